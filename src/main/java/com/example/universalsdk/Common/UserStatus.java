/*
 * Tracks the login session: the game's login, payment and ID-verification callbacks, the current
 * user's info and token, the main account, locally stored accounts, and flags for login state and
 * sub-account selection. It is a plain mutable holder with no locking, reached through
 * CommonStatus, so the executor thread and the UI thread read and write the same fields. logout
 * clears only the login flag and the user info.
 */
package com.example.universalsdk.Common;

import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;

import java.util.ArrayList;

//用户登录状态
public class UserStatus {
    private UniversalLoginCallback loginCallback;//登录回调
    private UniversalPaymentCallback paymentCallback;//支付回调
    private UniversalLoginCallback verifyIDCallback;//实名认证回调
    private UserInfoMapper userInfo = new UserInfoMapper();//当前用户信息
    private String userToken = "";//登录token
    private String mainUserId = "";//主账号ID
    private String mainAccount = "";//主账号
    private ArrayList<StoreUserInfoMapper> accountsList = new ArrayList<>();//本地保存的账号
    private boolean hasLogin = false;//是否已登录
    private boolean subAccountLogin = false;//下次登录进入小号选择
    private String shareUserId = "";//分享者ID

    public UniversalLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(UniversalLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public UniversalPaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    public void setPaymentCallback(UniversalPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public UniversalLoginCallback getVerifyIDCallback() {
        return verifyIDCallback;
    }

    public void setVerifyIDCallback(UniversalLoginCallback verifyIDCallback) {
        this.verifyIDCallback = verifyIDCallback;
    }

    public UserInfoMapper getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoMapper userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setMainUserInfo(String mainUserId, String mainAccount) {
        this.mainUserId = mainUserId;
        this.mainAccount = mainAccount;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public ArrayList<StoreUserInfoMapper> getAccountsList() {
        return accountsList;
    }

    public void setAccountsList(ArrayList<StoreUserInfoMapper> accountsList) {
        // A null list is replaced by an empty one so getAccountsList never returns null. A
        // non-null list is kept by reference, so later changes to it by the caller show up here.
        this.accountsList = accountsList == null ? new ArrayList<StoreUserInfoMapper>() : accountsList;
    }

    public boolean getHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public boolean isSubAccountLogin() {
        return subAccountLogin;
    }

    public void setSubAccountLogin(boolean subAccountLogin) {
        this.subAccountLogin = subAccountLogin;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    //退出登录（保留主账号信息与token，供切换小号时使用）
    public void logout() {
        // Token, main account fields, callbacks, stored accounts and the sub-account flag are left
        // as they were, so a following sub-account login can reuse them.
        hasLogin = false;
        // A fresh empty UserInfoMapper rather than null, so getUserInfo().getId() returns an empty
        // string after logout instead of throwing.
        userInfo = new UserInfoMapper();
    }
}
