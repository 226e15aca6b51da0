/*
 * First recovery step: takes an account name or phone number, looks the user up, and hands the id
 * and phone to the parent BaseForgetPassView so it can open step two. onCreateView configures the
 * embedded edit fragment and then sizes and wires the verify button. A click rejects empty input,
 * runs controller.getUserInfo on the shared single-thread executor, and returns to the UI thread
 * to decide whether to proceed.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;

/**
 *忘记密码第一步，输入账号或者手机号
 */
public class RetrievePassVerifyAccount extends Fragment {

    //账号编辑框
    private EditText accountEdit=null;

    /**
     * Each instance has its own controller, called only from the executor thread.
     */
    private ForgetPassController controller=new ForgetPassController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_retrieve_pass_verify_account"), container, false);

        //设置输入框
        setLayout();
        //设置按钮
        setButtonLayout(view);


        return view;
    }
    /**
     * 设置输入框
     */
    public void setLayout(){
        //第一个输入框，账号或者手机号

        commonView_edit accountView=(commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassVerifyAccount_accountEdit"));
        // The edit fragment must already be registered in the child fragment manager by the
        // inflated layout; otherwise the lookup gives null before the setters run.
        accountView.setHint(getResources().getString(MResource.getIdByName(getContext(),"string","placeEnterAccountOrPhone")));
        accountView.setLeftImage(MResource.getIdByName(getContext(),"drawable","phone"));
        accountEdit=accountView.getEditView();
    }

    /**
     * 设置“验证身份”按钮
     */
    public void setButtonLayout(View view){
        // The button text size comes from the SDK's scaled size for 16, in dip units.
        Button sendMessageButton=(Button) view.findViewById(MResource.getIdByName(getContext(),"id","retrievePassVerifyAccount_Button"));

        sendMessageButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //账号合法性校验
                if(accountEdit.getText().toString().isEmpty()){
                    // Only empty input is rejected here; a value made only of spaces is still sent
                    // to the lookup.
                    Toast.makeText(getContext(),getResources().getString(MResource.getIdByName(getContext(),"string","placeEnterAccountOrPhone")),2).show();
                    return;
                }
                // The lookup runs off the UI thread on the shared executor, queued behind any
                // earlier task.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //根据账号获得用户信息，当验证通过时，返回用户ID和手机号
                        String account=accountEdit.getText().toString();
                        // The account is read once into a local, so the UI-thread decision below
                        // uses the same value that was queried.
                        UserInfoMapper userInfo=controller.getUserInfo(account);
                        // 查询期间离开了页面，不再继续
                        Activity activity=getActivity();
                        if(activity==null){
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 forwards the returned id and phone. Otherwise an
                                // account of exactly 11 characters still moves to step two, with
                                // an empty id and phone. Any other length, e.g. the 5 characters
                                // of "alice", only shows the server's return_msg.
                                if(userInfo.getStatus()==1){
                                    ((BaseForgetPassView)(getParentFragment())).verifyAccountCallback(userInfo.getId(),userInfo.getPhone());
                                }else{
                                    if(account.length()==11){
                                        ((BaseForgetPassView)(getParentFragment())).verifyAccountCallback("","");
                                    }
                                    else
                                        Toast.makeText(getContext(),userInfo.getReturn_msg(),2).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
