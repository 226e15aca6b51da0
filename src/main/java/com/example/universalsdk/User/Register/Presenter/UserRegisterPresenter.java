/*
 * Starts account registration, or phone registration, which takes the password twice and an SMS
 * code.
 */
package com.example.universalsdk.User.Register.Presenter;

public interface UserRegisterPresenter {
    void startAccountRegister(String account, String pass, String user_id, String mobile_serial);

    void startSmsRegister(String phone, String pass, String pass_confirm, String code, String user_id, String mobile_serial);
}
