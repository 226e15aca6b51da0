/*
 * Implemented by the game to receive login success and logout events.
 */
package com.example.universalsdk.InterFace;

//游戏实现的登录回调
public interface UniversalLoginCallback {
    void LoginSuccess(String account, String token, String user_id);

    void Logout();
}
