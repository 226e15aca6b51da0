/*
 * Second recovery step: collects the SMS code and the new password twice, then submits them
 * together with the user id and phone received as arguments. onCreate reads the arguments.
 * onCreateView configures three embedded edit fragments, keeps their EditTexts, and wires the back
 * and confirm buttons. Confirm validates on the UI thread, runs the controller request on the
 * shared single-thread executor, and posts the outcome back to the UI thread. Both buttons cast
 * the parent fragment to BaseForgetPassView, so this fragment must live inside it.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;
import com.example.universalsdk.Utils.VerifyStringUtils;

import java.util.Objects;

/**
 *忘记密码第二步，输入手机收到的验证码和要修改的密码
 */
public class RetrievePassSetPass extends Fragment {
    /**
     * Filled from the "userId" and "phone" arguments set by BaseForgetPassView; both stay null
     * when there are no arguments.
     */
    private String userId,phone;
    /**
     * Taken from the embedded edit fragments in setEditLayout and read later by the confirm
     * handler.
     */
    private EditText codeEdit,passEdit,passAgainEdit;
    /**
     * Each instance has its own controller, used only from the executor thread.
     */
    private ForgetPassController controller = new ForgetPassController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            phone=getArguments().getString("phone");
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_retrieve_pass_set_pass"), container, false);

        //设置输入框
        setEditLayout();
        //设置按钮
        setButtonLayout(view);


        return view;
    }
    /**
     * Looks up the three edit fragments by id in the child fragment manager, so the inflated
     * layout must already have registered them there. A missing one yields null before its setters
     * are called.
     */
    private void setEditLayout(){
        //设置校验码输入框
        commonView_edit codeView=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_codeEdit"));

        codeView.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterCode")));
        codeView.setLeftImage(MResource.getIdByName(getContext(),"drawable","lock"));
        codeEdit=codeView.getEditView();
        // The SMS button receives "findpwd" plus two ReplyString suppliers. They return the phone
        // and userId fields when called, so they always reflect the values read in onCreate.
        codeView.setRightSendSmsButton("findpwd", new ReplyString(){

            @Override
            public String getString() {
                return phone;
            }
        },new ReplyString(){

            @Override
            public String getString() {
                return userId;
            }
        });

        //第二个输入框,密码
        commonView_edit passEditView=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_passEdit"));
        passEditView.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterNewPass")));
        passEditView.setLeftImage(MResource.getIdByName(getContext(),"drawable","lock"));
        passEdit=passEditView.getEditView();

        //第三个输入框,再次输入密码
        commonView_edit passAgainEditView=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_passAgainEdit"));
        passAgainEditView.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterPassAgain")));
        passAgainEditView.setLeftImage(MResource.getIdByName(getContext(),"drawable","lock"));
        passAgainEdit=passAgainEditView.getEditView();
    }
    private void setButtonLayout(View view){
        // The parent removes this step and restores step one, discarding this instance.
        view.findViewById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_lastButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击后返回上一步
                ((BaseForgetPassView)(getParentFragment())).setPassLastStepCallback();
            }
        });
        view.findViewById(MResource.getIdByName(getContext(),"id","retrievePassSetPass_confirmButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证码以及密码合法性校验
                if (codeEdit.getText().toString().isEmpty()) {
                    // Checks run in order and the first failure stops the submit: the code must be
                    // non-empty, the password must pass verifyPass, and both password entries must
                    // match.
                    Toast.makeText(getContext(), getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterCode")), 2).show();
                    return;
                }
                // verifyPass returns null for an acceptable password, otherwise the message to
                // show. That message appears both as a toast and in the notice dialog.
                String message = VerifyStringUtils.verifyPass(passEdit.getText().toString());
                if(message !=null){
                    Toast.makeText(getContext(),message,2).show();
                    NoticeDialog.getInstance().showDialog(getContext(),message,null);
                    return;
                }

                // The comparison is exact and case-sensitive, so "abc" against "abc " is rejected.
                if(!passEdit.getText().toString().equals(passAgainEdit.getText().toString())){
                    Toast.makeText(getContext(),Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext(),"string","notice_secondDifferentPass")),2).show();
                    return;
                }
                // The request runs off the UI thread on the shared single-thread executor, so it
                // queues behind any other task submitted there.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // The texts are read on the worker thread; passAgainEdit is sent as the
                        // password, and it equals passEdit after the check above.
                        BaseMapper baseMapper=controller.sendForgetPass(userId,phone,codeEdit.getText().toString(),passAgainEdit.getText().toString());

                        // 请求期间离开了页面，不再显示结果
                        Activity activity=getActivity();
                        if(activity==null){
                            return;
                        }
                        // The toasts and the parent callback touch the UI, so they are posted back
                        // to the main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only status 1 counts as success and closes the flow; any other
                                // status shows the server's return_msg and leaves the form as it
                                // is.
                                if (baseMapper.getStatus() == 1) {
                                    Toast.makeText(getContext(), "修改成功", 2).show();
                                    ((BaseForgetPassView)(getParentFragment())).successCallback();

                                } else {
                                    Toast.makeText(getContext(), baseMapper.getReturn_msg(), 2).show();

                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
