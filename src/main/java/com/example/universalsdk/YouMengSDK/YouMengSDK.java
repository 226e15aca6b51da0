/*
 * Reads an analytics app key once, when the class loads, from a classpath resource, and runs every
 * analytics call only when that key is non-empty. The static block treats the resource text as
 * JSON and copies its "UMeng_AppKey" field. Any read or parse failure leaves the key empty, and
 * every method then does nothing. The instance methods set up the Umeng SDK (preInit, then init)
 * and report login, payment start, payment finish and currency exchange events.
 */
package com.example.universalsdk.YouMengSDK;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YouMengSDK {
    /**
     * Stays empty until the static block finds the key, and every method checks it with
     * TextUtils.isEmpty before calling the SDK.
     */
    public static String appKey = "";
    static {
        try{
            String mchInfo = YouMengSDK.getAutoGenerationInfo();
            Log.v("yzh",mchInfo);
            if(!TextUtils.isEmpty(mchInfo)){
                // The resource content is parsed as JSON even though the file is named
                // .properties, so text that is not JSON throws here and leaves appKey empty.
                JSONObject object = new JSONObject(mchInfo);
                if(object.has("UMeng_AppKey")){
                    appKey = object.getString("UMeng_AppKey");
                }
                Log.v("youMeng", "appKey"+appKey);
            }
        }catch (Exception e){
        }
    }
    public void YouMengPrInit(Context context){
        Log.v("youMeng", "appKey"+appKey);
        if(!TextUtils.isEmpty(appKey)){
            UMConfigure.preInit(context, appKey, "default");
            UMConfigure.setLogEnabled(true);
            UMConfigure.setProcessEvent(true);
        }
    }
    public void YouMengInit(Context context){
        if(!TextUtils.isEmpty(appKey)){
            UMConfigure.init(context, appKey, "default", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }
    public void YouMengSubmitPaymentInfo(Context context,String orderId,String user_id,String item,String totalPrice){
        if(!TextUtils.isEmpty(appKey)){
            Map map = new HashMap();
            map.put("userid",user_id);
            map.put("orderid",orderId);
            map.put("item",item);
            // The regex removes the first dot and everything after it, so the amount is truncated,
            // not rounded: "12.99" becomes "12", and "12" stays "12".
            map.put("amount",totalPrice.replaceAll("[.](.*)",""));
            MobclickAgent.onEvent(context, "__finish_payment", map);
        }
    }
    public void YouMengSubmitExchangeInfo(double totalPrice,double usdToIceDiamond,String item){
        if(!TextUtils.isEmpty(appKey)){
            UMGameAgent.pay(totalPrice, totalPrice, 2);
            UMGameAgent.exchange(totalPrice, "", usdToIceDiamond, 9, item);
            Log.v("yzh","发送订单2");
        }
    }
    public void YouMengSubmitLogin(Context context,String user_id){
        if(!TextUtils.isEmpty(appKey)){
            Map map = new HashMap();
            map.put("userid",user_id);
            MobclickAgent.onEvent(context, "__login", map);
        }
    }
    public void UMengSubmitStartPay(Context context,String orderId,String user_id,String item,String totalPrice){
        if(!TextUtils.isEmpty(appKey)){
            Map map = new HashMap();
            map.put("userid",user_id);
            map.put("orderid",orderId);
            map.put("item",item);
            // Uses the same truncation as the finish-payment event, so the start and finish
            // amounts match for the same price string.
            map.put("amount",totalPrice.replaceAll("[.](.*)",""));
            MobclickAgent.onEvent(context, "__submit_payment", map);
        }
    }
    //获取meta信息
    private static String getAutoGenerationInfo() {
        InputStream ins = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            // If the resource is absent the stream is null, the InputStreamReader constructor
            // throws, the catch absorbs it, and the method returns "".
            ins = YouMengSDK.class.getResourceAsStream("/META-INF/mch.properties");
            reader = new BufferedReader(new InputStreamReader(ins));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line keeps a trailing newline, which the JSON parser in the static block
                // treats as whitespace.
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (Exception e) {
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Log.v("yzh",e.getMessage());
                    Log.v("yzh",e.getLocalizedMessage());
                }
            }
        }
        return "";
    }
}
