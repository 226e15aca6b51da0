/*
 * Collects an account name and a password typed twice, and registers only when the agreement box
 * is ticked and both passwords match. The presenter is created in onCreate with this fragment as
 * its RegisterModelView, so it reports back through showError, showSavePictureDialog and
 * onRegisterAndLoginSuccess. Each of those moves to the UI thread before it touches a dialog or
 * the activity. On success the host activity is finished and SubAccountOutController continues
 * with the returned account, user id and token.
 */
package com.example.universalsdk.User.Register.UI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.User.Register.Presenter.Impl.UserRegisterPresenterImpl;
import com.example.universalsdk.User.Register.Presenter.UserRegisterPresenter;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;

/**
 * 使用账号注册
 */
public class AccountRegisterFragment extends Fragment implements RegisterModelView {

    /**
     * Inner EditText of a commonView_edit child fragment; null until onCreateView has run
     * setAccountEditLayout.
     */
    private EditText accountEdit;
    private EditText passEdit;
    private EditText passAgainEdit;
    /**
     * Built in onCreate, which runs before onCreateView, so it exists by the time the register
     * button can be clicked.
     */
    private UserRegisterPresenter presenter;

    public AccountRegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets both the activity and this view, and answers through the
        // RegisterModelView overrides below rather than through a return value.
        presenter=new UserRegisterPresenterImpl(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_account_register_view"), container, false);

        ((LinearLayout.LayoutParams)view.getLayoutParams()).setMargins((int)( CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),0,(int)(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),0);
        // These helpers read the child fragments declared in the inflated layout, so they must run
        // after inflate; each one keeps a field the click handler reads later.
        setAccountEditLayout(view);
        setPassEditLayout(view);
        setPassAgainEditLayout(view);
        setRegisterButtonLayout(view);
        return view;
    }

    private void setAccountEditLayout(View view){
        // A missing child fragment gives a NullPointerException here, and a child of another type
        // gives a ClassCastException.
        accountEdit=((commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "accountRegister_accountEdit"))).getEditView();
        accountEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterAccount")));
    }

    private void setPassEditLayout(View view){
        passEdit=((commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "accountRegister_passEdit"))).getEditView();
        passEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPass")));
    }

    private void setPassAgainEditLayout(View view){
        passAgainEdit=((commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "accountRegister_passAgainEdit"))).getEditView();
        passAgainEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPassAgain")));
    }

    private void setRegisterButtonLayout(View view){
        // Text size is in dip, and getTextSize scales the base value 16 to the SDK's layout.
        Button registerButton = (Button) view.findViewById(MResource.getIdByName(getContext(), "id", "accountRegister_registerButton"));
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement child is looked up at click time, so its current isAgree value
                // counts, including any tick the user changed after the view opened.
                AgreementView fragment=(AgreementView)getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","accountRegister_agreement"));
                // An unticked agreement returns before the password check, so only one error
                // dialog appears per click.
                if(!fragment.isAgree){
                    showError("请勾选协议");
                    return;
                }
                // The comparison is an exact string match. Two empty fields are equal and pass on
                // to the presenter, which is left to judge the values.
                if(!passEdit.getText().toString().equals(passAgainEdit.getText().toString())){
                    showError(getContext().getResources().getString(MResource.getIdByName(getContext(),"string","notice_secondDifferentPass")));
                }else{
                    // Arguments go in a fixed order: account, password, the shared user id held in
                    // CommonStatus, and the Android release string.
                    presenter.startAccountRegister(accountEdit.getText().toString(),passEdit.getText().toString(), CommonStatus.getInstance().getUserStatus().getShareUserId(),String.valueOf(Build.VERSION.RELEASE));
                }
            }
        });
    }

    @Override
    public void showError(String err) {
        // The presenter may call this from a worker thread, so the dialog is shown through
        // runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog.getInstance().showDialog(getContext(), err,null);
            }
        });
    }

    @Override
    public void showSavePictureDialog(CommonBoolCallback callback) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog callback ignores result and trigger, so the caller always receives
                // true. It runs on the shared single-thread executor, which keeps the caller's
                // work off the UI thread.
                NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(),"string","notice_saveMap")), new CommonCallback() {
                    @Override
                    public void callback(String result,String trigger) {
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
    public void onRegisterAndLoginSuccess(final String account,final String user_id, final String token) {
        // The activity is read once and kept. When the fragment is detached it is null, and
        // nothing happens on success.
        Activity activity=getActivity();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity finishes first, then the fade animations replace the default
                    // transition, then the sub-account login starts with the values from the
                    // presenter.
                    activity.finish();
                    activity.overridePendingTransition(MResource.getIdByName(getActivity(),"anim","fade_in"),MResource.getIdByName(getActivity(),"anim","fade_out"));
                    new SubAccountOutController().startSubAccountLoginLogic(account,user_id,token);
                }
            });

        }
    }
}
