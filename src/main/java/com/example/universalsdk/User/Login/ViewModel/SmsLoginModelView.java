/*
 * Callbacks the SMS login screen exposes: show an error, finish a successful login, or open the
 * toRemoteLoginFragment step with the user's details and a callback.
 */
package com.example.universalsdk.User.Login.ViewModel;

import com.example.universalsdk.InterFace.CommonBoolCallback;

//短信登录界面回调
public interface SmsLoginModelView {
    void showLoginError(String content);

    void onSmsLoginSuccess(String account, String user_id, String token);

    void toRemoteLoginFragment(String userId, String token, String account, String phone, CommonBoolCallback callback);
}
