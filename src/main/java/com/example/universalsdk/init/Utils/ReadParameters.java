/*
 * Fills the local parameter map from BuildParameters with channel and game identifiers.
 * setParametersNew reads a channel value through ChannelReaderUtil on a worker thread and stores
 * it as promote_id. setParameters writes the caller's identifiers and a fixed platform value. It
 * also stores a salt recovered by Base64 decoding followed by a repeating-key XOR.
 */
package com.example.universalsdk.init.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.example.universalsdk.Utils.BuildParameters;
import com.sjjh.vasdolly.helper.ChannelReaderUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ReadParameters {

    //本地写入渠道参数
    public void setParametersNew(final Context context) {

        try {

            Log.v("渠道参数", "1");

            /**
             * 多线程读取渠道参数
             */
            //1.创建一个实现Callable接口的对象
            Callable<String> callable = new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return getChannelNew(context);
                }
            };

            //2.把Callable接口实现类的实例传递给FutureTask
            FutureTask<String> futureTask = new FutureTask<>(callable);

            //3.把FutureTask对象作为Thread对象的target传递，
            // FutureTask是一个RunnableFuture接口，
            // 而RunnableFuture接口继承了Runnable接口和Future接口
            new Thread(futureTask).start();
            //4.调用FutureTask的方法获取子线程执行结束的返回值
            String result = futureTask.get();

            Log.v("渠道参数", result);

            // A null or empty channel leaves any earlier promote_id in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(result)) {
                HashMap<String, String> parameter_local = BuildParameters.getInstance().getLocalMap();
                parameter_local.put("promote_id", result);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Writes five caller values under fixed keys, with promote_code stored under promote_account,
     * and sets sdk_platform to "2". The salt is stored only after secToNor has decoded it.
     */
    public void setParameters(String promote_id, String game_appid, String game_id, String game_name, String promote_code, String encrypted_salt) {

        HashMap<String, String> parameter_local = BuildParameters.getInstance().getLocalMap();

        parameter_local.put("promote_id", promote_id);
        parameter_local.put("promote_account", promote_code);
        parameter_local.put("game_id", game_id);
        parameter_local.put("game_appid", game_appid);
        parameter_local.put("game_name", game_name);
        parameter_local.put("sdk_platform", "2");

        BuildParameters.getInstance().setSalt(secToNor(encrypted_salt));

    }

    /**
     * Runs on the worker thread started by setParametersNew, and its result becomes promote_id.
     */
    private String getChannelNew(Context context) {

        return ChannelReaderUtil.getChannel(context, -2012129794);
    }

    /**
     * Returns the whole file with a "\n" after every line, or "" when the resource is missing or a
     * read fails, because content is only assigned after the loop ends.
     */
    private String getAutoGenerationInfo() {

        InputStream in = null;
        String content = "";
        BufferedReader reader;

        StringBuilder buffer = new StringBuilder();
        String line = "";

        try {

            //读取META-INF目录下的mch.properties文件
            in = this.getClass().getResourceAsStream("/META-INF/mch.properties");

            // A missing resource gives a null stream, so this constructor throws and the catch
            // leaves content empty.
            reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }

            content = buffer.toString();

        } catch (Exception ignored) {

        } finally {

            // in is null when the resource is missing, so this check avoids a second exception
            // while closing.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

        }

        return content;
    }


    //解密
    private String secToNor(String str) {

        String decodeStr = "";
        byte[] byte_2 = Base64.decode(str, Base64.DEFAULT);

        try {

            byte[] salt = "gnauhcgnem".getBytes("UTF-8");
            int len = salt.length;
            int len_data = byte_2.length;
            byte[] byte_data = new byte[len_data];

            int x = 0;
            int y = 0;

            while (x < len_data) {

                // 密钥下标越界时回到开头，且下一位仍从开头取
                int next_y;
                // For a 10-byte key, data indexes 0 to 9 use key bytes 0 to 9. At x = 10, y has
                // reached 10, so it wraps and key byte 0 is used. At x = 11, y is 0 again, so key
                // byte 0 is used a second time before bytes 1, 2 and onward follow.
                if (y >= len) {
                    y = 0;
                    next_y = 0;
                } else {
                    next_y = y + 1;
                }

                // XOR with the same key sequence gives back the original byte, so one routine
                // serves both directions.
                byte_data[x] = (byte) ((byte_2[x]) ^ (salt[y]));
                x++;
                y = next_y;

            }

            decodeStr = new String(byte_data, "UTF-8");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodeStr = "";
        }

        return decodeStr;
    }

}
