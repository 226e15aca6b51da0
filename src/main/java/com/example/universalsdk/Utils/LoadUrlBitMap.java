/*
 * Downloads an image over HTTP with a 10 s connect timeout and a 15 s read timeout, then decodes
 * it; the call blocks the calling thread.
 */
package com.example.universalsdk.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载网络图片，失败返回null
public class LoadUrlBitMap {
    public Bitmap getHttpBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            // decodeStream gives null for data it cannot decode, and any exception also ends in
            // null, so callers only need to check for null.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
