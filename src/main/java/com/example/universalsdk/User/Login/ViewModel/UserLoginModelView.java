/*
 * Callbacks the password login screen exposes: a dialog whose answer comes back through the
 * callback, login success, and the toRemoteLoginFragment step with the user's details.
 */
package com.example.universalsdk.User.Login.ViewModel;

import com.example.universalsdk.InterFace.CommonBoolCallback;

//账号密码登录界面回调
public interface UserLoginModelView {
    void showDialog(String content, CommonBoolCallback callback);

    void onUserLoginSuccess(String account, String user_id, String token);

    void toRemoteLoginFragment(String userId, String token, String account, String phone, CommonBoolCallback callback);
}
