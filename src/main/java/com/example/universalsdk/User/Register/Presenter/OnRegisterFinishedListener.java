/*
 * Reports a registration result: an error message, or the account, user id and token.
 */
package com.example.universalsdk.User.Register.Presenter;

public interface OnRegisterFinishedListener {
    void onError(String message);

    void onRegisterSuccess(String account, String user_id, String token);
}
