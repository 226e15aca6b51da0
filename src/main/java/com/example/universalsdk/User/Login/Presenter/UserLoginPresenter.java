/*
 * Entry points for password login and for quick registration followed by login.
 */
package com.example.universalsdk.User.Login.Presenter;

public interface UserLoginPresenter {
    //账号密码登录，isRegister为刚注册完成后的登录
    void startPassLogin(String account, String pass, boolean isRegister);

    //快速注册并登录
    void startRapidLogin();
}
