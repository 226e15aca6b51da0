/*
 * Builds the SMS registration screen: four input fields come from child edit fragments, a
 * send-code button is tied to the phone field, and a register button checks the agreement box
 * before passing all input to the register presenter. The presenter is created in onCreate with
 * this fragment as its RegisterModelView, and it reports back through showError,
 * showSavePictureDialog and onRegisterAndLoginSuccess. Each of those callbacks posts its UI work
 * to the activity's UI thread. A successful registration closes the activity and passes the
 * account, user id and token to the sub-account login flow.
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
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.User.Register.Presenter.Impl.UserRegisterPresenterImpl;
import com.example.universalsdk.User.Register.Presenter.UserRegisterPresenter;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;

public class SmsRegisterFragment extends Fragment implements RegisterModelView {
    private EditText phoneEdit;
    private EditText passEdit;
    private EditText passAgainEdit;
    private EditText codeEdit;
    private UserRegisterPresenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before the view exists, so the presenter is ready before any click
        // listener that uses it is attached.
        presenter=new UserRegisterPresenterImpl(getActivity(),this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_sms_register_view"), container, false);
        // Because the view is inflated with attachToRoot false, its layout params come from the
        // container; the cast needs that container to be a LinearLayout, and a null container
        // leaves no params to adjust.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)view.getLayoutParams();
        // Gives a side margin of 7% of the SDK width on both sides; for example, a width of 1000
        // gives (int)70.0 = 70 px left and right.
        layoutParams.setMargins((int)(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),0,(int)(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),0);
        // Runs before setCodeEditLayout so that phoneEdit is set before the send-code supplier can
        // read it.
        setPhoneEditLayout();
        setCodeEditLayout();
        setPassEditLayout();
        setPassAgainEditLayout();
        setRegisterButtonLayout(view);
        return view;
    }
    private void setPhoneEditLayout(){
        // Takes the EditText from the child commonView_edit fragment registered under this id,
        // rather than from the inflated view, so the fragment has to be present in the child
        // manager when onCreateView runs.
        commonView_edit editFragment = ( commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_phoneEdit"));
        phoneEdit=editFragment.getEditView();
        phoneEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPhone")));
    }
    private void setPassEditLayout(){
        commonView_edit editFragment = ( commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_passEdit"));
        passEdit=editFragment.getEditView();
        passEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPass")));
    }
    private void setPassAgainEditLayout(){
        commonView_edit editFragment = ( commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_passAgainEdit"));
        passAgainEdit=editFragment.getEditView();
        passAgainEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPassAgain")));
    }
    private void setCodeEditLayout(){
        commonView_edit editFragment = ( commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_codeEdie"));
        codeEdit=editFragment.getEditView();
        codeEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterCode")));
        // The first supplier reads the phone field only when it is asked, so the number typed at
        // that moment is used; the second always yields an empty string.
        editFragment.setRightSendSmsButton("register", new ReplyString() {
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
    }
    private void setRegisterButtonLayout(View view){
        Button registerButton=(Button)view.findViewById(MResource.getIdByName(getContext(),"id","smsRegister_registerButton"));
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                CommonStatus.getInstance().getSdkResources().getTextSize(16));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement fragment is looked up on every click, and its isAgree flag decides
                // whether registration may start.
                AgreementView agreementView=((AgreementView) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","smsRegister_agreement")));
                if(!agreementView.isAgree){
                    // The message asks the user to tick the agreement, and nothing is sent to the
                    // presenter.
                    NoticeDialog.getInstance().showDialog(getActivity(),"请勾选协议",null);
                }else{
                    // Passes the raw text of all four fields, the stored share user id and the OS
                    // release string, in that order; checks on the input are left to the
                    // presenter.
                    presenter.startSmsRegister(phoneEdit.getText().toString(),
                            passEdit.getText().toString(),passAgainEdit.getText().toString(),
                            codeEdit.getText().toString(),
                            CommonStatus.getInstance().getUserStatus().getShareUserId(),
                            String.valueOf(Build.VERSION.RELEASE));
                }
            }
        });
    }


    @Override
    public void showError(final String err) {
        // Posts to the UI thread, so the presenter can report an error from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog.getInstance().showDialog(getContext(),err,null);
            }
        });
    }

    @Override
    public void showSavePictureDialog(final CommonBoolCallback callback) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog.getInstance().showDialog(getContext(),
                        getContext().getResources().getString(MResource.getIdByName(getContext(),"string","notice_saveMap")),
                        new CommonCallback() {
                            @Override
                            public void callback(String result, String trigger) {
                                // Dismissing the notice always answers true, whatever result or
                                // trigger the dialog passes; the answer runs on the shared
                                // single-thread executor, off the UI thread.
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
    public void onRegisterAndLoginSuccess(final String account, final String user_id, final String token) {
        // The activity is captured once so that the runnable finishes the same instance that was
        // current when success was reported.
        final Activity activity=getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is finished and its fade transition set before the sub-account
                // login flow starts with the new account, user id and token.
                activity.finish();
                activity.overridePendingTransition(MResource.getIdByName(getActivity(),"anim","fade_in"),
                        MResource.getIdByName(getActivity(),"anim","fade_out"));
                SubAccountOutController subAccountOutController=new SubAccountOutController();
                subAccountOutController.startSubAccountLoginLogic(account,user_id,token);
            }
        });

    }
}
