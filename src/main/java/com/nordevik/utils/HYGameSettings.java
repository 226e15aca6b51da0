/*
 * A lazily created, process-wide settings object that holds the callback the game sets to receive
 * the WeChat authorization login result.
 */
package com.nordevik.utils;

public class HYGameSettings {
    private static HYGameSettings instance = null;

    //微信授权登录的回调，由游戏设置
    public WXLoginCallBack wxLoginCallBack;

    public static HYGameSettings instance() {
        if (instance == null) {
            instance = new HYGameSettings();
        }
        return instance;
    }

    /**
     * On success the callback gets the authorization code, and on failure it gets a message.
     */
    public interface WXLoginCallBack {
        void onLoginSuccess(String code);

        void onLoginFail(String message);
    }
}
