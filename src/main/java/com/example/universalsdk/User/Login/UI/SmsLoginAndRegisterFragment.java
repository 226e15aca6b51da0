/*
 * Hosts the SMS login form and acts as the view side of SmsLoginPresenter: it gathers the phone
 * and the entered code, checks the agreement box, and hands both to the presenter. The presenter
 * reports back through three callbacks. An error is shown in a dialog. Success closes the activity
 * and starts the sub-account login flow. The remote-login case either routes to the remote login
 * view or, when there is no phone on file, records the remote login after a dialog. The agreement
 * and phone fields are child fragments found by id during view creation.
 */
package com.example.universalsdk.User.Login.UI;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import com.example.universalsdk.User.Login.View.CodeNumberLayout;
import com.example.universalsdk.User.Login.ViewModel.SmsLoginModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class SmsLoginAndRegisterFragment extends Fragment implements SmsLoginModelView {
    private EditText phoneEdit;
    private String code;
    private LoginAgreementView loginAgreementView;
    private SmsLoginPresenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view, so the callbacks below always have a presenter; it gets the
        // activity attached at onCreate.
        presenter=new SmsLoginPresenterImpl(this,getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout",
                "fragment_sms_login_and_register"),container,false);
        // The cast requires the parent container to be a LinearLayout; the left and right margins
        // are 7% of the universal width, so 1000 gives 70 pixels on each side.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins((int)(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),
                0,(int)(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),0);
        // Both lookups use the child fragment manager right after inflation, so the agreement and
        // phone fragments must be declared in this layout.
        setAgreementLayout();
        setPhoneViewLayout();
        setCodeViewLayout(view);
        setLoginButton(view);
        return view;
    }
    private void setCodeViewLayout(View view){
        CodeNumberLayout codeNumberLayout=view.findViewById(
                MResource.getIdByName(getContext(),"id","smsLoginAndRegister_codeEdit"));
        codeNumberLayout.setOnInputListener(new CodeNumberLayout.OnInputListener() {
            @Override
            public void onSuccess(String str) {
                Log.v("UniversalSdk","输入完成");
                // code stays null until the layout reports a complete entry, and each later
                // completion overwrites it.
                code=str;
            }
        });
    }
    private void setAgreementLayout(){
        loginAgreementView=(LoginAgreementView) getChildFragmentManager().
                findFragmentById(MResource.getIdByName(getContext(),"id","smsLogin_agreementView"));
    }
    private void setPhoneViewLayout(){
        commonView_edit view_edit=(commonView_edit)
                getChildFragmentManager().
                        findFragmentById(MResource.getIdByName(getContext(),"id","smsLoginAndRegister_phoneEdit"));
        phoneEdit=view_edit.getEditView();
        phoneEdit.setHint(getResources().getText(
                MResource.getIdByName(getContext(),"string","placeEnterPhone")));
        // The send button reads the phone text at tap time; the second supplier always returns an
        // empty string.
        view_edit.setRightSendSmsButtonWithBlue("phone_login", new ReplyString() {
            @Override
            public String getString() {
                return  phoneEdit.getText().toString();
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return "";
            }
        });
        view_edit.setLeftImage(MResource.getIdByName(getContext(),"drawable","phone"));
        view_edit.setEdging();
    }
    private void setLoginButton(View view){
       Button button= view.findViewById(MResource.getIdByName(getContext(),"id","smsLogin_LoginButton"));
       button.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
       button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The agreement is checked first; without it a dialog explains why and no request
               // is made.
               if (!loginAgreementView.isAgree){
                   NoticeDialog.getInstance().showDialog(getContext(),
                           getResources().getString(MResource.getIdByName(getContext(),"string","noticeCheckAgreement"))
                           ,null);
                   return;
               }
               // The presenter receives the current phone text and the last completed code, which
               // may still be null.
               presenter.startSmsLogin(phoneEdit.getText().toString(),code);
           }
       });
    }

    @Override
    public void showLoginError(String message) {
        // Unlike the success path, this method does not switch to the UI thread itself.
        NoticeDialog.getInstance().showDialog(getContext(),message,null);
    }

    @Override
    public void onSmsLoginSuccess(String account,String user_id,String token) {
        // A null activity means the user already left, so nothing is finished or started.
        Activity activity=getActivity();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The sub-account flow starts after the activity is told to finish, within the
                    // same UI-thread task.
                    activity.finish();
                    activity.overridePendingTransition(MResource.getIdByName(activity,"anim","fade_in"),
                            MResource.getIdByName(activity,"anim","fade_out"));
                    new SubAccountOutController().startSubAccountLoginLogic(account,user_id,token);
                }
            });
        }
    }

    @Override
    public void toRemoteLoginFragment(String userId,String token,String account,String phone,CommonBoolCallback callback) {
        // A null or blank phone cannot receive a code. The dialog's callback records the remote
        // login for this user on the executor and then reports true. Any other phone goes on to
        // the remote login view.
        // After the user has left the page there is nothing to show or switch to.
        Activity activity=getActivity();
        if(activity==null){
            return;
        }
        if (phone==null||phone.trim().length()==0){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result and trigger that the dialog passes are ignored; any callback from
                    // it leads to the save.
                    NoticeDialog.getInstance().showDialog(getContext(),
                            getContext().getResources().getString(MResource.getIdByName(getContext(),"string","remoteLoginNoPhone")),
                            new CommonCallback() {
                                @Override
                                public void callback(String result, String trigger) {
                                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                                            // Reports true only after the save finishes, on the
                                            // executor thread rather than the UI thread.
                                            callback.callback(true);
                                        }
                                    });
                                }
                            });
                }
            });
            return;
        }
        // The host must be a UniversalActivity for this cast; the activity performs the switch to
        // the remote login view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((UniversalActivity)activity).baseLoginViewToRemoteLogin(userId,token,account,phone);
            }
        });
    }

}
