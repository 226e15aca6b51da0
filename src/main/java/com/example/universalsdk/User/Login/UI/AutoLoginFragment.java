/*
 * Shows a short auto-login screen for a remembered account: a spinning avatar and a three-second
 * countdown. When the countdown ends, a password login starts through UserLoginPresenterImpl on
 * the shared executor. Before that, the user can tap change account to go back to the base login.
 * As the UserLoginModelView, the fragment receives presenter callbacks for notice dialogs, for
 * success (close the activity and hand off to the sub-account logic) and for remote login. Because
 * those callbacks can arrive off the UI thread, UI work is posted through runOnUiThread.
 */
package com.example.universalsdk.User.Login.UI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Presenter.Impl.UserLoginPresenterImpl;
import com.example.universalsdk.User.Login.Presenter.UserLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.util.Objects;

public class AutoLoginFragment extends Fragment implements UserLoginModelView {
    private UserLoginPresenter presenter;//UserLoginPresenter接口对象
    private String account;//记录登录账号
    /**
     * Read from the arguments in onCreate and kept in memory until the timed login uses it.
     */
    private String pass;//记录登录账号密码
    private TextView timeText;//用于显示秒数
    private CountDownTimer timer;//秒计时器
    private View autoLayout;//自动登录时显示此view
    private ObjectAnimator objectAnimator;//旋转动画

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view, so all login callbacks below come from it.
        presenter = new UserLoginPresenterImpl(this, getActivity());
        // Without arguments, account and pass stay null and are passed to the presenter as they
        // are.
        if (getArguments() != null) {
            account = getArguments().getString("account");
            pass = getArguments().getString("pass");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_auto_login_view"), container, false);
        setLayout(view);
        setImage(view);
        setTextLayout(view);
        setButtonLayout(view);
        // Counts 3000 ms in 1000 ms ticks; the seconds shown use integer division, so 2999 ms
        // remaining displays 2, followed by the secondLogin string.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {//每秒执行一次
                // requireNonNull throws if a tick fires while the fragment has no context;
                // onDestroy cancels the timer so ticks stop with the fragment.
                timeText.setText(millisUntilFinished / 1000 + Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(), "string", "secondLogin")));
            }

            @Override
            public void onFinish() {//倒计时结束后自动登录
                // The countdown panel is hidden before the login starts.
                autoLayout.setVisibility(View.GONE);
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the shared executor, off the UI thread, so presenter callbacks
                        // into this fragment may arrive on that thread.
                        presenter.startPassLogin(account, pass,false);
                    }
                });
            }
        }.start();
        return view;
    }

    //设置背景
    private void setLayout(View view) {
        autoLayout = view.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_layout"));
        // Sizes are fractions of the universal float: height 15% and side padding 5%; with a value
        // of 1000, that gives a height of 150 and padding of 50.
        autoLayout.getLayoutParams().height = Double.valueOf(0.15 * CommonStatus.getInstance().getSdkResources().getUniversalFloat()).intValue();
        autoLayout.setPadding(Double.valueOf(0.05 * CommonStatus.getInstance().getSdkResources().getUniversalFloat()).intValue(), 0, Double.valueOf(0.05 * CommonStatus.getInstance().getSdkResources().getUniversalFloat()).intValue(), 0);
    }


    //设置头像
    public void setImage(View view) {
        View image = view.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_image"));
        image.getLayoutParams().height = Double.valueOf(0.12 * CommonStatus.getInstance().getSdkResources().getUniversalFloat()).intValue();
        image.getLayoutParams().width = Double.valueOf(0.12 * CommonStatus.getInstance().getSdkResources().getUniversalFloat()).intValue();
        // One full turn every 1500 ms at constant speed, repeating until onDestroy cancels it.
        objectAnimator = ObjectAnimator.ofFloat(image, "rotation", 0f, 360.0f);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    //文本设置
    private void setTextLayout(View view) {
        TextView accountText = view.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_accountText"));
        accountText.setText(account);
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
        timeText = view.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_timeText"));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
    }

    //按钮设置
    private void setButtonLayout(View view) {
        Button changeAccountButton = view.findViewById(MResource.getIdByName(getContext(), "id", "autoLogin_changeAccountButton"));
        changeAccountButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
        // Sends the host back to the base login screen; the cast requires the host activity to be
        // UniversalActivity.
        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).autoLoginToBaseLogin();
            }
        });
    }

    @Override
    public void onDestroy() {//取消计时器并停止动画
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (objectAnimator.isRunning()) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    /**
     * When a callback is given, dismissing the notice always reports true; without one, the user
     * is sent to the base login on the UI thread.
     */
    @Override
    public void showDialog(String content, final CommonBoolCallback remindLoginCallback) {//调用提示框
        NoticeDialog.getInstance().showDialog(getContext(), content, new CommonCallback() {
            @Override
            public void callback(String result, String trigger) {
                if (remindLoginCallback != null) {
                    remindLoginCallback.callback(true);
                } else {
                    // getActivity can return null once the fragment has been detached, so the
                    // exception that follows is caught and dropped.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((UniversalActivity) Objects.requireNonNull(getActivity())).autoLoginToBaseLogin();
                            }
                        });
                    } catch (Exception exc) {
                        //无需处理
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the fragment is detached; otherwise, all activity work is posted to the UI
     * thread, because the presenter may call from the executor.
     */
    @Override
    public void onUserLoginSuccess(final String account, final String userId, final String token) {//登录回调
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finishes the activity first, then sets the fade transition, then starts the
                    // sub-account logic with the login result.
                    activity.finish();//登录完成关闭activity
                    activity.overridePendingTransition(MResource.getIdByName(getActivity(), "anim", "fade_in"), MResource.getIdByName(getActivity(), "anim", "fade_out"));
                    new SubAccountOutController().startSubAccountLoginLogic(account, userId, token);
                }
            });
        }
    }

    @Override
    public void toRemoteLoginFragment(final String userId, final String token, final String account, final String phone, final CommonBoolCallback callback) {
        // With a null or blank phone there is no number to verify, so a notice is shown instead,
        // and login continues after it is dismissed.
        if (phone == null || phone.trim().length() == 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "remoteLoginNoPhone")), new CommonCallback() {
                        @Override
                        public void callback(String result, String trigger) {
                            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The remote-login record is saved on the executor, and the
                                    // callback then resumes the presenter's login on that same
                                    // thread.
                                    SaveInfoUtils.getInstance().SaveRemoteLogin(userId);//保存异地登录记录
                                    callback.callback(true);
                                }
                            });
                        }
                    });

                }
            });

        } else {//跳转界面
            // With a phone, the activity switches to the remote-login screen; the callback is not
            // passed on, so this login chain does not resume from here.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((UniversalActivity) getActivity()).autoLoginViewToRemoteLogin(userId, token, account, phone);
                }
            });
        }
    }
}
