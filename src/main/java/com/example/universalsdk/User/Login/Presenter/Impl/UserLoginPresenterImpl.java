/*
 * Drives password login and quick-registration login for the login view. All work runs on the
 * shared single-thread executor, errors reach the view as a dialog on the UI thread, and success
 * ends in onSuccess with the account, user ID and token. Password login validates input, calls the
 * model and saves the credentials. It may pass through a remote-login screen before the final step
 * borrowed from SmsLoginPresenterImpl. Quick login fetches a generated account and hands it to the
 * register presenter.
 */
package com.example.universalsdk.User.Login.Presenter.Impl;

import android.app.Activity;
import android.os.Build;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Mapper.RapidAccountMapper;
import com.example.universalsdk.User.Login.Mapper.SmsLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.User.Login.Model.LoginModel;
import com.example.universalsdk.User.Login.Presenter.OnLoginFinishedListener;
import com.example.universalsdk.User.Login.Presenter.UserLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelView;
import com.example.universalsdk.User.Register.Presenter.Impl.UserRegisterPresenterImpl;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.Utils.VerifyStringUtils;

public class UserLoginPresenterImpl implements UserLoginPresenter, OnLoginFinishedListener {
    private final UserLoginModelView userLoginView;
    private final LoginModel loginModel;
    private final Activity activity;

    public UserLoginPresenterImpl(UserLoginModelView userLoginView, Activity activity) {
        this.userLoginView = userLoginView;
        this.activity = activity;
        this.loginModel = new LoginModelImpl();
    }

    @Override
    public void onError(final String error) {
        // onError is called from the executor thread, so showing the dialog is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userLoginView.showDialog(error, null);
            }
        });
    }

    @Override
    public void onSuccess(String account, String userId, String token) {
        // Unlike onError, this calls the view on whatever thread delivers success, with no switch
        // to the UI thread.
        userLoginView.onUserLoginSuccess(account, userId, token);
    }

    //账号密码登录
    @Override
    public void startPassLogin(final String account, final String pass, final boolean isRegister) {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The account is checked first, and the password only if the account passes, so
                // only the first failure reaches the user. Null means valid.
                String verifyInfoError = VerifyStringUtils.verifyAccount(account);
                if (verifyInfoError == null) {
                    verifyInfoError = VerifyStringUtils.verifyPass(pass);
                }
                if (verifyInfoError != null) {
                    onError(verifyInfoError);
                    return;
                }
                SmsLoginMapper loginMapper = loginModel.getUserLoginMapper(account, pass, activity.getResources().getString(MResource.getIdByName(activity, "string", "version")));
                // Any status other than 1 shows the server message and stops before anything is
                // saved locally.
                if (loginMapper.getStatus() != 1) {
                    onError(loginMapper.getReturn_msg());
                    return;
                }
                SaveInfoUtils.getInstance().SaveAccountInfo(account, pass);
                final String userId = loginMapper.getUser_id();
                final String token = loginMapper.getToken();
                // With isRegister true, the verification status and isRemoteLogin are never
                // consulted.
                if (isRegister) {//刚在本机注册，记为本机登录过
                    SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                    loginStep3(userId, account, token);
                } else if (CommonStatus.getInstance().getSdkResources().getInitMapper().getVerification_status() != 0
                        && SaveInfoUtils.getInstance().isRemoteLogin(userId)) {//异地登录，跳转到异地登录界面
                    // This path applies only when the init data's verification status is not 0 and
                    // isRemoteLogin is true for this user ID. The phone lookup runs on the
                    // executor before the view switches screens.
                    UserPhoneMapper userPhoneMapper = loginModel.getUserPhone(userId);
                    // The callback ignores flag and always continues to loginStep3 with the
                    // original user ID, account and token.
                    userLoginView.toRemoteLoginFragment(userId, token, userPhoneMapper.getAccount(), userPhoneMapper.getPhone(), new CommonBoolCallback() {
                        @Override
                        public void callback(boolean flag) {
                            loginStep3(userId, account, token);
                        }
                    });
                } else {
                    loginStep3(userId, account, token);
                }
            }
        });
    }

    //获取用户信息并保存用户状态，与短信登录共用
    private void loginStep3(String userId, String account, String token) {
        // A new SmsLoginPresenterImpl with a null view is built only to reuse commonLoginStep3,
        // and this presenter is passed in as the finished listener.
        new SmsLoginPresenterImpl(null, activity).commonLoginStep3(userId, account, token, this);
    }

    //快速注册：获取生成的账号，按账号注册流程注册（账号卡片、保存截图）后登录
    @Override
    public void startRapidLogin() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RapidAccountMapper rapidAccountMapper = loginModel.getRapidAccountMapper();
                // A failed account fetch shows the server message and registers nothing.
                if (rapidAccountMapper.getStatus() != 1) {
                    onError(rapidAccountMapper.getReturn_msg());
                    return;
                }
                // Runs the normal account registration with the generated account and password,
                // the stored share user ID, and the Android release string as the last argument.
                new UserRegisterPresenterImpl(activity, new RegisterModelView() {
                    @Override
                    public void showError(String err) {
                        onError(err);
                    }

                    @Override
                    public void showSavePictureDialog(final CommonBoolCallback callback) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The notice_saveMap text is shown, and whichever answer sets
                                // flag, the register flow resumes with true.
                                userLoginView.showDialog(activity.getResources().getString(MResource.getIdByName(activity, "string", "notice_saveMap")), new CommonBoolCallback() {
                                    @Override
                                    public void callback(boolean flag) {
                                        // The flow is resumed on the executor rather than the
                                        // dialog's UI thread, so registration continues on the
                                        // same worker thread as the rest of the login work.
                                        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.callback(true);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onRegisterAndLoginSuccess(String account, String user_id, String token) {
                        onSuccess(account, user_id, token);
                    }
                }).startAccountRegister(rapidAccountMapper.getAccount(), rapidAccountMapper.getPassword(), CommonStatus.getInstance().getUserStatus().getShareUserId(), String.valueOf(Build.VERSION.RELEASE));
            }
        });
    }
}
