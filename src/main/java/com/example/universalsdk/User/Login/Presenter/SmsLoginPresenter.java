/*
 * Starts a login with a phone number and the code sent to it.
 */
package com.example.universalsdk.User.Login.Presenter;

public interface SmsLoginPresenter {
    void startSmsLogin(String phone, String code);
}
