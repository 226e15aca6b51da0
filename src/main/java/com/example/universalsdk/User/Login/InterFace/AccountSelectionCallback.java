/*
 * Receives a saved account and its password once the user picks one.
 */
package com.example.universalsdk.User.Login.InterFace;

//选择已保存的账号
public interface AccountSelectionCallback {
    void selectAccount(String account, String pass);
}
