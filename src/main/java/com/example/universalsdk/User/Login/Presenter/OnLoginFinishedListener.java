/*
 * Reports a login result: an error message, or the account, user id and token.
 */
package com.example.universalsdk.User.Login.Presenter;

public interface OnLoginFinishedListener {
    void onError(String error);

    void onSuccess(String account, String userId, String token);
}
