/*
 * Runs SMS-code login off the UI thread. The phone and code are checked first, then the model
 * exchanges them for a user id, password and token. The result then passes through an optional
 * remote-login check before user info is loaded and the logged-in state is written to
 * CommonStatus. The presenter is its own OnLoginFinishedListener: errors come back through
 * onError, which switches to the UI thread, while success goes to the view unchanged, on whichever
 * thread produced it. All the steps start on CommonStatus's shared single-thread executor, so they
 * run in sequence with other tasks posted there.
 */
package com.example.universalsdk.User.Login.Presenter.Impl;

import android.app.Activity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Mapper.SmsLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.User.Login.Model.LoginModel;
import com.example.universalsdk.User.Login.Presenter.OnLoginFinishedListener;
import com.example.universalsdk.User.Login.Presenter.SmsLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.SmsLoginModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.Utils.VerifyStringUtils;

public class SmsLoginPresenterImpl implements SmsLoginPresenter, OnLoginFinishedListener {
    private final SmsLoginModelView smsLoginView;
    private final LoginModel loginModel;
    private final Activity activity;

    public SmsLoginPresenterImpl(SmsLoginModelView smsLoginView, Activity activity) {
        this.smsLoginView = smsLoginView;
        this.activity = activity;
        this.loginModel = new LoginModelImpl();
    }

    @Override
    public void onError(final String error) {
        // Validation and server errors are raised on the executor thread, so the view update is
        // posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smsLoginView.showLoginError(error);
            }
        });
    }

    @Override
    public void onSuccess(String account, String userId, String token) {
        // No thread switch here; the view is called on the executor thread, or on the thread that
        // ran the remote-login callback, and must move UI work itself.
        smsLoginView.onSmsLoginSuccess(account, userId, token);
    }

    @Override
    public void startSmsLogin(String phone, String code) {
        // The presenter passes itself as the listener, so outcomes return through onError and
        // onSuccess above.
        smsLogin(phone, code, this, activity);
    }

    //短信登录
    private void smsLogin(final String phone, final String code, final OnLoginFinishedListener listener, final Activity activity) {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null result means the phone passed verifyPhone; any other value is an error
                // message shown to the user unchanged.
                String verifyInfoError = VerifyStringUtils.verifyPhone(phone);
                if (verifyInfoError != null) {
                    listener.onError(verifyInfoError);
                } else if (code == null || code.length() != 6) {
                    // The code must be exactly six characters, and its content is not checked; for
                    // example, null or "12345" is rejected with the notice_rightCode string, while
                    // "abcdef" passes on.
                    listener.onError(activity.getResources().getString(MResource.getIdByName(activity, "string", "notice_rightCode")));
                } else {
                    // The app's version string resource is sent along with the phone and code;
                    // this model call runs on the executor thread.
                    SmsLoginMapper smsLoginMapper = loginModel.getSmsLoginMapper(phone, code, activity.getResources().getString(MResource.getIdByName(activity, "string", "version")));
                    //短信登录成功
                    if (smsLoginMapper.getStatus() == 1) {
                        // A status of 1 counts as success and continues with the phone number as
                        // the account; any other status passes the server's return_msg to onError.
                        commonLoginStep2(phone, smsLoginMapper.getUser_id(), smsLoginMapper.getPassword(), smsLoginMapper.getToken(), listener);
                    } else {
                        listener.onError(smsLoginMapper.getReturn_msg());
                    }
                }
            }
        });
    }

    //登录回调
    private void commonLoginStep2(final String account, final String userId, final String password, final String token, final OnLoginFinishedListener loginListener) {
        // The phone number is saved as the account, with the server-issued password, before any
        // further check, so it stays stored even if later steps fail.
        SaveInfoUtils.getInstance().SaveAccountInfo(account, password);
        //需要手机号校验
        if (CommonStatus.getInstance().getSdkResources().getInitMapper().getVerification_status() != 0) {
            // This branch is reached only when verification_status is non-zero; a value of zero
            // skips the remote-login check entirely.
            if (SaveInfoUtils.getInstance().isRemoteLogin(userId)) {//异地登录，跳转到异地登录界面
                // Fetches the account name and phone bound to this user id, for the view to show
                // on the remote-login screen.
                UserPhoneMapper userPhoneMapper = loginModel.getUserPhone(userId);
                // Login pauses here and step 3 runs only when the view calls this callback; the
                // boolean is ignored, so any answer continues the login.
                smsLoginView.toRemoteLoginFragment(userId, token, userPhoneMapper.getAccount(), userPhoneMapper.getPhone(), new CommonBoolCallback() {//异地登录提示对话框
                    @Override
                    public void callback(boolean flag) {
                        //异地检测完成后继续登录
                        commonLoginStep3(userId, account, token, loginListener);
                    }
                });
            }else{//不用提示异地登录
                commonLoginStep3(userId, account, token, loginListener);
            }
        } else {//不需要手机号校验
            commonLoginStep3(userId, account, token, loginListener);
        }
    }

    /**
     * Loads the user profile and commits it, together with the id, main account and token, to the
     * shared user status; onSuccess fires last, so listeners see the complete state.
     */
    public void commonLoginStep3(String userId, String account, String token, OnLoginFinishedListener loginListener) {
        UserInfoMapper userInfoMapper = loginModel.getUserInfo(userId, account);
        if (userInfoMapper.getStatus() != 1) {
            // A profile status other than 1 stops the login, and nothing is written to the user
            // status.
            loginListener.onError(userInfoMapper.getReturn_msg());
        } else {//保存用户状态
            CommonStatus.getInstance().getUserStatus().setUserInfo(userInfoMapper);
            // The id is set on the stored profile after setUserInfo, so it replaces whatever id
            // the profile carried.
            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(userId);
            CommonStatus.getInstance().getUserStatus().setHasLogin(true);
            CommonStatus.getInstance().getUserStatus().setMainUserInfo(userId, account);//修改为当前账号
            CommonStatus.getInstance().getUserStatus().setUserToken(token);
            loginListener.onSuccess(account, userId, token);
        }
    }
}
