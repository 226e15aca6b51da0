/*
 * Runs the phone-number and SMS-code login page. onCreate builds a presenter that holds this
 * fragment as its view. onCreateView inflates the layout, finds the agreement, phone and code
 * child fragments, and wires the login button. The phoneEdit and codeEdit fields are read later by
 * the send-code supplier and the login click. A tap passes both texts to the presenter only when
 * the agreement is ticked. The presenter answers through the overridden view methods, which show a
 * notice, close the activity and start the sub-account flow, or move to remote login.
 */
package com.example.universalsdk.User.Login.UI;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Presenter.Impl.SmsLoginPresenterImpl;
import com.example.universalsdk.User.Login.Presenter.SmsLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.SmsLoginModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class SmsLoginFragment extends Fragment implements SmsLoginModelView {
    /**
     * Created in onCreate, which runs before onCreateView wires the click that uses it.
     */
    private SmsLoginPresenter presenter;
    /**
     * Found among the child fragments after inflation; its isAgree flag gates the login tap.
     */
    private LoginAgreementView loginAgreementView;
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new SmsLoginPresenterImpl(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = MResource.getIdByName(getContext(), "layout", "fragment_sms_login_view");
        // With attachToRoot false and a container given, the root gets layout params from the
        // container but is not added to it, so getLayoutParams below is not null.
        View rootView = inflater.inflate(layoutId, container, false);
        // The cast requires the container to be a LinearLayout, since the params come from it.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        // Both side margins are 7% of the universal width, truncated by the int cast: a width of
        // 1080 gives 75.6, so 75 px on each side. This is the root's own params object, so no
        // setLayoutParams call is needed.
        linearLayoutParams.setMargins((int) (0.07 * CommonStatus.getInstance().getSdkResources().getUniversalWidth()), 0, (int) (0.07 * CommonStatus.getInstance().getSdkResources().getUniversalWidth()), 0);
        // These helpers run after inflation because they look up child fragments and views by id
        // in the inflated layout.
        setAgreementLayout();
        setPhoneViewLayout();
        setCodeViewLayout();
        setLoginButton(rootView);
        return rootView;
    }

    private void setPhoneViewLayout() {
        int accountEditViewId = MResource.getIdByName(getContext(), "id", "smsLogin_accountEdit");
        commonView_edit accountView = (commonView_edit) getChildFragmentManager().findFragmentById(accountEditViewId);
        // Kept in a field so the send-code supplier and the login click can read the current text
        // later.
        phoneEdit = accountView.getEditView();
        phoneEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPhone")));
    }

    private void setCodeViewLayout() {
        int passEditViewId = MResource.getIdByName(getContext(), "id", "smsLogin_passEdit");
        commonView_edit passEdit = (commonView_edit) getChildFragmentManager().findFragmentById(passEditViewId);
        // The first supplier reads the phone field each time it is asked, so it returns whatever
        // number is typed at that moment, not the text at setup.
        passEdit.setRightSendSmsButton("phone_login", new ReplyString() {
            @Override
            public String getString() {
                return phoneEdit.getText().toString();
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return "";
            }
        });

        codeEdit = passEdit.getEditView();
        passEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterCode")));
    }

    private void setLoginButton(View rootView) {
        Button loginButton = rootView.findViewById(MResource.getIdByName(getContext(), "id", "smsLogin_LoginButton"));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked, the tap only shows a notice and the presenter is not
                // called.
                if (!loginAgreementView.isAgree) {
                    String check = getResources().getString(MResource.getIdByName(getContext(), "string", "noticeCheckAgreement"));
                    NoticeDialog.getInstance().showDialog(getContext(), check, null);
                    return;
                }
                // Both texts go to the presenter exactly as typed, without trimming.
                presenter.startSmsLogin(phoneEdit.getText().toString(), codeEdit.getText().toString());
            }
        });
    }

    private void setAgreementLayout() {
        int agreementViewId = MResource.getIdByName(getContext(), "id", "smsLogin_agreementView");
        loginAgreementView = (LoginAgreementView) getChildFragmentManager().findFragmentById(agreementViewId);
    }

    @Override
    public void showLoginError(String content) {
        // No callback is given, so closing the notice triggers nothing further.
        NoticeDialog.getInstance().showDialog(getContext(), content, null);
    }

    @Override
    public void onSmsLoginSuccess(String account, String user_id, String token) {
        // If the fragment is no longer attached, getActivity() returns null, and neither the close
        // nor the sub-account hand-off happens.
        Activity activity = getActivity();
        if (activity != null) {
            // runOnUiThread keeps the activity calls on the UI thread, whatever thread the
            // presenter reports from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    // The fade pair is set right after finish so that it applies to this closing
                    // transition.
                    activity.overridePendingTransition(MResource.getIdByName(activity, "anim", "fade_in")
                            , MResource.getIdByName(activity, "anim", "fade_out"));

                    // The sub-account flow starts after finish, with the same account, user id and
                    // token the presenter supplied.
                    new SubAccountOutController().startSubAccountLoginLogic(account, user_id, token);
                }
            });
        }
    }

    @Override
    public void toRemoteLoginFragment(final String userId, String token, String account, String phone, final CommonBoolCallback callback) {
        // With a null or blank phone the user only gets a notice. When its callback fires, the
        // user id is saved on the single-thread executor, and callback receives true on that
        // thread, not the UI thread.
        // After the user has left the page there is nothing to show or switch to.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Whitespace-only input such as "  " trims to length 0 and takes the notice path.
        if (phone == null || phone.trim().length() == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String content = getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "remoteLoginNoPhone"));
                    NoticeDialog.getInstance().showDialog(getContext(), content, new CommonCallback() {
                        @Override
                        public void callback(String result, String trigger) {
                            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                                    callback.callback(true);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // This branch never invokes callback. The host activity must be a UniversalActivity
            // for the cast to succeed, and it performs the switch with all four values.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniversalActivity universalActivity = (UniversalActivity) activity;
                    universalActivity.baseLoginViewToRemoteLogin(userId, token, account, phone);
                }
            });
        }
    }
}
