/*
 * Wires the password login page in onCreateView. After inflation it sets side margins and finds
 * the agreement, account and password child fragments. It adds a dropdown button and a show/hide
 * button to their right slots, then configures the login button, rapid link, saved-account list
 * and prefill, in that order. The accountEdit and passEdit fields are shared state: the
 * saved-account list and the prefill write into them, and the login click reads them. Both the
 * login button and the rapid link check the agreement view's isAgree before they call the
 * presenter. On success the activity closes and the account, user id and token go to the
 * sub-account flow.
 */
package com.example.universalsdk.User.Login.UI;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Adapter.AccountSelectionAdapter;
import com.example.universalsdk.User.Login.InterFace.AccountSelectionCallback;
import com.example.universalsdk.User.Login.Presenter.Impl.UserLoginPresenterImpl;
import com.example.universalsdk.User.Login.Presenter.UserLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

/**
 * Account-and-password login screen with a saved-account picker and a rapid-login link. Presenter
 * results come back through the UserLoginModelView methods below.
 */
public class UserLoginFragment extends Fragment implements UserLoginModelView {

    /**
     * Created in onCreate with this fragment as its view, which happens before onCreateView wires
     * any click that uses it.
     */
    private UserLoginPresenter presenter;
    private EditText accountEdit;
    private EditText passEdit;
    /**
     * Starts false to match the masked input type set in setPassViewLayout; each tap of the toggle
     * flips it.
     */
    private Boolean isShowPass = false;
    /**
     * Its isAgree flag gates both the login button and the rapid link.
     */
    private LoginAgreementView loginAgreementView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new UserLoginPresenterImpl(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = MResource.getIdByName(getContext(), "layout", "fragment_user_login_view");
        View rootView = inflater.inflate(layoutId, container, false);
        // The cast requires the container to be a LinearLayout, since the inflated root takes its
        // layout params from it.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        // Both side margins are 7% of the universal width, truncated by the int cast: 0.07 × 720 =
        // 50.4, so 50 px on each side.
        linearLayoutParams.setMargins((int) (0.07 * CommonStatus.getInstance().getSdkResources().getUniversalWidth()), 0, (int) (0.07 * CommonStatus.getInstance().getSdkResources().getUniversalWidth()), 0);
        // The account and password helpers run before setChooseAccountLayout and setHintInfo,
        // because those two write into the EditText fields the helpers store. All of these run
        // after inflation because they look up views and child fragments in the inflated layout.
        setAgreementLayout();
        setAccountViewLayout(rootView);
        setPassViewLayout();
        setLoginButtonLayout(rootView);
        setRapidLayout(rootView);
        setChooseAccountLayout(rootView);
        setHintInfo();
        return rootView;
    }

    private void setAccountViewLayout(View rootView) {
        int accountEditViewId = MResource.getIdByName(getContext(), "id", "userLogin_accountEdit");
        commonView_edit accountView = (commonView_edit) getChildFragmentManager().findFragmentById(accountEditViewId);
        Button accountsButton = new Button(getContext());
        accountsButton.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "drap_accounts")));
        // The button fills the right-hand slot it is placed in.
        accountsButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        accountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved accounts, the button does nothing, so an empty list is never
                // shown.
                if (CommonStatus.getInstance().getUserStatus().getAccountsList().size() <= 0) {
                    return;
                }
                // Each tap flips the list between VISIBLE and GONE. It starts GONE, as set in
                // setChooseAccountLayout.
                if (rootView.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView")).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView")).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView")).setVisibility(View.VISIBLE);
                }
            }
        });
        accountView.setRightImage(accountsButton);
        accountView.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterAccount")));
        accountEdit = accountView.getEditView();
    }

    private void setPassViewLayout() {
        int passEditViewId = MResource.getIdByName(getContext(), "id", "userLogin_passEdit");
        commonView_edit passView = (commonView_edit) getChildFragmentManager().findFragmentById(passEditViewId);
        Button isShowPassButton = new Button(getContext());
        isShowPassButton.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "showpass")));
        isShowPassButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.passEdit = passView.getEditView();
        this.passEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPass")));
        // Starts masked; the toggle below switches between this type and the visible-password
        // type.
        this.passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        isShowPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The showpass drawable goes with masked text and hidepass with visible text, so
                // the icon and input type change together on each tap.
                if (isShowPass) {
                    isShowPass = false;
                    isShowPassButton.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "showpass")));
                    UserLoginFragment.this.passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isShowPass = true;
                    isShowPassButton.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "hidepass")));
                    UserLoginFragment.this.passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        passView.setRightImage(isShowPassButton);
    }

    private void setLoginButtonLayout(View rootView) {
        Button loginButton = rootView.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_loginButton"));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked, the tap only shows a notice and no login starts.
                if (!loginAgreementView.isAgree) {
                    String check = getResources().getString(MResource.getIdByName(getContext(), "string", "noticeCheckAgreement"));
                    NoticeDialog.getInstance().showDialog(getContext(), check, null);
                    return;
                }

                // The account and password go to the presenter exactly as typed, with false as the
                // third argument.
                presenter.startPassLogin(accountEdit.getText().toString(), passEdit.getText().toString(), false);
            }
        });
    }

    private void setRapidLayout(View rootView) {
        TextView rapidView = rootView.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_rapidButton"));
        // setFlags replaces the whole flag set with underline alone, so the next line turns
        // anti-aliasing back on.
        rapidView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rapidView.getPaint().setAntiAlias(true);
        rapidView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(12));
        rapidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginAgreementView.isAgree) {
                    String check = getResources().getString(MResource.getIdByName(getContext(), "string", "noticeCheckAgreement"));
                    NoticeDialog.getInstance().showDialog(getContext(), check, null);
                    return;
                }
                // Rapid login needs no typed account or password, only the ticked agreement.
                presenter.startRapidLogin();
            }
        });
        // When the register status equals 3, the link is hidden with INVISIBLE. It still takes its
        // space in the layout but can no longer be tapped.
        if (CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_status() == 3) {
            rapidView.setVisibility(View.INVISIBLE);
        }
    }

    private void setChooseAccountLayout(View rootView) {
        // These are FrameLayout params, so the list's parent must be a FrameLayout; the list spans
        // the full width and wraps its content in height.
        FrameLayout.LayoutParams listLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The side margins are 4% of the universal float and the top margin is 11.5% of the
        // universal height, each truncated by intValue(). For example, a height of 800 gives 92
        // and a float of 1000 gives 40.
        listLayoutParams.setMargins(
                Double.valueOf(0.04 * CommonStatus.getInstance().getSdkResources().getUniversalFloat()).intValue()
                , Double.valueOf(0.115 * CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue()
                , Double.valueOf(0.04 * CommonStatus.getInstance().getSdkResources().getUniversalFloat()).intValue()
                , 0);
        ListView listView = rootView.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView"));
        // Hidden at first; only the accounts button and a selection change its visibility.
        listView.setVisibility(View.GONE);
        listView.setLayoutParams(listLayoutParams);
        // When an account is picked, the callback closes the list and fills both fields with that
        // account's saved pair. It does not start a login.
        listView.setAdapter(new AccountSelectionAdapter(getContext(), new AccountSelectionCallback() {
            @Override
            public void selectAccount(String account, String pass) {
                listView.setVisibility(View.GONE);
                accountEdit.setText(account);
                passEdit.setText(pass);
            }
        }));
    }

    private void setHintInfo() {
        // Prefill happens only when getFirstApp() is false and at least one saved account exists.
        // The first entry, at index 0, supplies both fields.
        if (!CommonStatus.getInstance().getSdkResources().getFirstApp()) {
            if (CommonStatus.getInstance().getUserStatus().getAccountsList().size() > 0) {
                // onCreateView runs on the UI thread, so runOnUiThread runs this block at once and
                // the fields are filled before the view is returned.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accountEdit.setText(CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getUsername());
                        passEdit.setText(CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getPassword());
                    }
                });
            }
        }
    }


    private void setAgreementLayout() {
        int agreementViewId = MResource.getIdByName(getContext(), "id", "userLogin_agreementView");
        loginAgreementView = (LoginAgreementView) getChildFragmentManager().findFragmentById(agreementViewId);
    }

    @Override
    public void showDialog(String content, final CommonBoolCallback callback) {
        // Whatever result and trigger the notice reports, a non-null callback always receives
        // true. A null callback is allowed and skipped.
        NoticeDialog.getInstance().showDialog(getContext(), content, new CommonCallback() {
            @Override
            public void callback(String result, String trigger) {
                if (callback != null) {
                    callback.callback(true);
                }
            }
        });
    }

    @Override
    public void onUserLoginSuccess(String account, String user_id, String token) {
        // If the fragment is no longer attached, getActivity() returns null, and neither the close
        // nor the sub-account hand-off happens.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish comes first and the fade pair right after, so the fades apply to this
                    // closing transition. The sub-account flow then starts with the presenter's
                    // account, user id and token.
                    activity.finish();
                    activity.overridePendingTransition(MResource.getIdByName(activity, "anim", "fade_in")
                            , MResource.getIdByName(activity, "anim", "fade_out"));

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
