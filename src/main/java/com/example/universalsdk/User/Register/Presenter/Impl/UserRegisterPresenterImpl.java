/*
 * Registers a user either by account name or by phone plus SMS code, then logs that user in with
 * the same credentials. Input is checked on the calling thread, and the registration request runs
 * on the shared single-thread executor. After a successful registration, a card with the
 * credentials and an init-mapper bitmap is built on the UI thread and passed to SaveBitMap once it
 * has been laid out. The save result goes back to the executor, which then starts the login. Every
 * failure goes to the view's showError, and only a successful login reaches
 * onRegisterAndLoginSuccess.
 */
package com.example.universalsdk.User.Register.Presenter.Impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Presenter.Impl.UserLoginPresenterImpl;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelView;
import com.example.universalsdk.User.Register.Model.Impl.RegisterModelImpl;
import com.example.universalsdk.User.Register.Model.RegisterModel;
import com.example.universalsdk.User.Register.Presenter.OnRegisterFinishedListener;
import com.example.universalsdk.User.Register.Presenter.UserRegisterPresenter;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;
import com.example.universalsdk.Utils.SaveBitMap;
import com.example.universalsdk.Utils.VerifyStringUtils;

/**
 * Acts as its own OnRegisterFinishedListener, so every stage reports through onError and
 * onRegisterSuccess to the same view.
 */
public class UserRegisterPresenterImpl implements UserRegisterPresenter, OnRegisterFinishedListener {

    //界面变更
    RegisterModelView modelView;
    //activity基类
    Activity activity;
    //model对象
    final RegisterModel registerModel = new RegisterModelImpl();

    /**
     * The activity supplies the string resources for validation messages and is the context the
     * credential card is inflated into.
     */
    public UserRegisterPresenterImpl(Activity appCompatActivity, RegisterModelView modelView) {
        activity = appCompatActivity;
        this.modelView = modelView;
    }

    @Override
    public void startAccountRegister(String account, String pass, String user_id, String mobile_serial) {
        // Each check returns null when the input passes and a message otherwise; the first message
        // is shown and no request is sent.
        String tips = VerifyStringUtils.verifyAccount(account);
        if (tips != null) {
            onError(tips);
            return;
        }
        tips = VerifyStringUtils.verifyPass(pass);
        if (tips != null) {
            onError(tips);
            return;
        }
        // Being single-threaded, the executor runs this request before any callback that
        // saveRapidView queues later, so the steps stay in order.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseMapper baseMapper = registerModel.getUserRegisterMapper(account, pass,user_id,mobile_serial);
                // Only status 1 counts as success; for any other status the server's return
                // message is shown and no card or login follows.
                if (baseMapper.getStatus()!=1){
                    onError(baseMapper.getReturn_msg());
                }else {
                    saveRapidView(activity, account, pass, new CommonBoolCallback() {
                        @Override
                        public void callback(boolean b) {
                            if (b){
                                // Login waits until the user closes the save-notice dialog, and it
                                // goes ahead whatever boolean that dialog reports.
                                modelView.showSavePictureDialog(new CommonBoolCallback() {
                                    @Override
                                    public void callback(boolean b) {
                                        registerStep2(account,pass);
                                    }
                                });
                            }else {
                                System.out.println("没保存截图");
                                // A failed save does not stop registration; the login step still
                                // runs.
                                registerStep2(account,pass);
                            }
                        }
                    });
                }

            }
        });

    }

    @Override
    public void startSmsRegister(final String phone, final String pass, String pass_confirm,final String code, final String user_id, final String mobile_serial) {
        // Only lengths are checked, so phone and code must be non-null: a 10-digit phone or a
        // 5-digit code is rejected before any request, but the characters themselves are not
        // checked.
        if (phone.length() != 11) {
            onError(activity.getResources().getString(MResource.getIdByName(activity,"string","notice_rightPhone")));
            return;
        }
        if (code.length() != 6) {
            onError(activity.getResources().getString(MResource.getIdByName(activity,"string","notice_rightCode")));
            return;
        }
        String tips = VerifyStringUtils.verifyPass(pass);
        if (tips != null) {
            onError(tips);
            return;
        }
        // Compared only after the password passes its rules, so a weak password is reported before
        // a mismatch; pass_confirm must be non-null.
        if (!pass_confirm.equals(pass)){
            onError(activity.getResources().getString(MResource.getIdByName(activity,"string","notice_secondDifferentPass")));
            return;
        }
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The SMS path then continues like the account path, with the phone number used as
                // the login name.
                BaseMapper baseMapper = registerModel.getSmsRegisterMapper(phone,pass,code,user_id,mobile_serial);
                if (baseMapper.getStatus()!=1){
                    onError(baseMapper.getReturn_msg());
                }else {
                    saveRapidView(activity, phone, pass, new CommonBoolCallback() {
                        @Override
                        public void callback(boolean b) {
                            if (b){
                                modelView.showSavePictureDialog(new CommonBoolCallback() {
                                    @Override
                                    public void callback(boolean b) {
                                        registerStep2(phone,pass);
                                    }
                                });
                            }else {
                                System.out.println("没保存截图");
                                registerStep2(phone,pass);
                            }

                        }
                    });
                }
            }
        });
    }
    /**
     * Logs in with the credentials just registered, through a new login presenter whose view
     * adapter sends dialog messages to onError (ignoring their callback) and login success to
     * onRegisterSuccess; remote-login redirection is ignored.
     */
    public void registerStep2(String userName,String pass){
        UserLoginPresenterImpl userLoginPresenter = new UserLoginPresenterImpl(new UserLoginModelView() {
            @Override
            public void showDialog(String message, CommonBoolCallback callback) {
                onError(message);
            }

            @Override
            public void onUserLoginSuccess(String account, String user_id, String token) {
                onRegisterSuccess(account, user_id, token);
            }

            @Override
            public void toRemoteLoginFragment(String userId, String token, String account, String phone, CommonBoolCallback callback) {

            }
        }, activity);
        userLoginPresenter.startPassLogin(userName,pass,true);

    }

    @Override
    public void onError(String message) {
        modelView.showError(message);
    }

    @Override
    public void onRegisterSuccess(String account,String user_id,String token) {
        modelView.onRegisterAndLoginSuccess(account,user_id,token);
    }

    /**
     * The UI work runs on the UI thread of the SDK's universal context, which must be an Activity.
     * The given context is also cast to Activity for the save, and the callback always fires
     * exactly once, with the save result.
     */
    private void saveRapidView(final Context context, final String account, final String pass, final CommonBoolCallback callback){
        ((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","rapid_user_info_dialog"), null);
                ImageView imageView = contentView.findViewById(MResource.getIdByName(context,"id","rapidView_image"));
                // The image is sized from getUniversalFloat: with a value of 1000 it becomes 400
                // wide by 200 high, and the dialog below becomes 750 by 600.
                imageView.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.4).intValue();
                imageView.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.2).intValue();
                TextView account_tv = contentView.findViewById(MResource.getIdByName(context,"id","rapidView_account"));
                account_tv.setText(context.getResources().getString(MResource.getIdByName(context,"string","accountII"))+account);
                account_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(18));
                TextView pass_tv = contentView.findViewById(MResource.getIdByName(context,"id","rapidView_pass"));
                pass_tv.setText(context.getResources().getString(MResource.getIdByName(context,"string","passII"))+pass);
                pass_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
                // Looks up the same id as imageView, so this is the view sized above, now given
                // the bitmap.
                ImageView imageViewQR = contentView.findViewById(MResource.getIdByName(context, "id", "rapidView_image"));
                Bitmap qrCodeBit = CommonStatus.getInstance().getSdkResources().getInitMapper().getHttpBitmap();
                imageViewQR.setImageBitmap(qrCodeBit);
                CommonDialog commonDialog = new CommonDialog(context,contentView,false,false);
                // The dialog must be showing before its content is laid out and captured below.
                commonDialog.show();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // 获取屏幕大小
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.75).intValue();
                int height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.6).intValue();
                // The window size is set after show(), because setting it before show() would let
                // the dialog's default window setup override it.
                commonDialog.getWindow().setLayout(width,height);
                // Posting delays the capture until the view has been laid out, so the saved image
                // has its real size; the dialog is closed right after the capture.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean b = new SaveBitMap().SaveBitmapFromView(contentView, (Activity) context);
                        commonDialog.cancel();
                        // The result is handed back to the executor, so showSavePictureDialog and
                        // the login run off the UI thread, queued after any executor work.
                        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(b);
                            }
                        });
                    }
                });
            }
        });

    }
}
