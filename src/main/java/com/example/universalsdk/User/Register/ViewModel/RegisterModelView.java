/*
 * Callbacks for the registration screen: show an error, offer to save the account picture, and
 * report registration plus login.
 */
package com.example.universalsdk.User.Register.ViewModel;

import com.example.universalsdk.InterFace.CommonBoolCallback;

//注册界面回调
public interface RegisterModelView {
    void showError(String err);

    void showSavePictureDialog(CommonBoolCallback callback);

    void onRegisterAndLoginSuccess(String account, String user_id, String token);
}
