/*
 * Wraps the WeChat Open SDK. initWeiXin builds one static IWXAPI from the static weiXinAppId, and
 * shareWeiXinContent builds a text or webpage message and sends it.
 */
package com.example.universalsdk.WeiXin.Controller;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信注册与分享
public class WeiXinController {
    public static boolean isShowCorner = false;//是否显示浮标角标
    public static boolean isFirstCorner = false;//角标已显示，首次点击后隐藏
    public static String weiXinAppId = "";//微信AppId
    private static IWXAPI api;

    //初始化微信
    public void initWeiXin(Context context) {
        // weiXinAppId must be set before this runs. The api is rebuilt only when it is null, so a
        // later change to the id is not picked up by sharing.
        api = WXAPIFactory.createWXAPI(context, weiXinAppId, true);
        api.registerApp(weiXinAppId);
    }

    /**
     * 微信分享
     * @param type      2为文本，其他为网页
     * @param shareType 0好友，1朋友圈，2收藏
     */
    public void shareWeiXinContent(Context context, Double type, Double shareType, String content, String title, String url) {
        if (api == null) {
            initWeiXin(context);
        }
        WXMediaMessage message;
        if (type.intValue() == 2) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = content;
            message = new WXMediaMessage(textObject);
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            message = new WXMediaMessage(webpageObject);
            message.title = title;
        }
        // content is used as the description for both kinds of message.
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond suffix makes each transaction id distinct between shares.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // shareType is truncated to int and used as the scene, so 1.0 becomes 1.
        req.scene = shareType.intValue();
        api.sendReq(req);
    }
}
