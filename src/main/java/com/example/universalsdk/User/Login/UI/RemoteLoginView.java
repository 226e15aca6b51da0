/*
 * Shows the extra verification step for a remote login: the masked phone number, a code field with
 * an SMS send button, and a confirm button. Phone, user id, account and token arrive as fragment
 * arguments and feed both the send button and the verification request. Confirming posts the code
 * on the shared single-thread executor. Any status other than 1 shows the server message. Status 1
 * saves the remote login, loads and stores the user info and token, closes the activity and starts
 * the sub-account login flow.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonSendSms;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class RemoteLoginView extends Fragment {
    /**
     * These four stay null when no arguments are supplied, and setTextLayout needs phone.
     */
    private String phone;
    private String userId;
    private String account;
    private String token;
    private EditText codeEdit;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            phone=getArguments().getString("phone");
            userId=getArguments().getString("user_id");
            account=getArguments().getString("account");
            token=getArguments().getString("token");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout",
                "fragment_remote_login_view"),container,false);
        // The root is made square, with both sides taken from getUniversalFloat and truncated to
        // int.
        view.getLayoutParams().height= Double.valueOf(CommonStatus.getInstance().getSdkResources().
                getUniversalFloat()).intValue();
        view.getLayoutParams().width= Double.valueOf(CommonStatus.getInstance().getSdkResources().
                getUniversalFloat()).intValue();
        setTextLayout(view);
        setEditLayout(view);
        setButtonLayout(view);
        return view;
    }
    private void setTextLayout(View view){
        // Keeps the first three characters and everything from index 7, so phone needs at least
        // seven characters: 12345678901 becomes 123****8901.
        String maskedPhone=phone.substring(0, 3)+"****"+phone.substring(7);
        TextView tips=view.findViewById(MResource.getIdByName(getContext(),"id","remoteLogin_text"));
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonStatus.getInstance().getSdkResources().
                getTextSize(16));
        // The message is the remoteLoginText string, then the masked phone, then the verify
        // string, joined with no separators.
        tips.setText(
                getResources().getString(MResource.getIdByName(getContext(),"string","remoteLoginText"))+maskedPhone
                +getResources().getString(MResource.getIdByName(getContext(),"string","verify")));
    }
    private void setEditLayout(View view){
        View edit=view.findViewById(MResource.getIdByName(getContext(),"id","remoteLogin_edit"));
        // The code field lives inside the reusable edit view included as remoteLogin_edit, so it
        // is looked up in that subtree.
        codeEdit=edit.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_edit"));
        codeEdit.setHint(getResources().getString(MResource.getIdByName(getContext(),"string","placeEnterCode")));
        View layout=edit.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_rightLayout"));
        ViewGroup.LayoutParams params=layout.getLayoutParams();
        // The send button area is 10% by 25% of the universal float; for example, 400 gives 40 by
        // 100 pixels.
        params.height=  Double.valueOf(CommonStatus.getInstance().
                getSdkResources().getUniversalFloat()*0.1).intValue();
        params.width= Double.valueOf(CommonStatus.getInstance().
                getSdkResources().getUniversalFloat()*0.25).intValue();
        CommonSendSms sendSms=new CommonSendSms();
        sendSms.setType("verification");
        // The suppliers are read when the send button asks for them, and return this fragment's
        // phone and user id.
        sendSms.setReplyString(new ReplyString() {
            @Override
            public String getString() {
                return phone;
            }
        },new ReplyString() {
            @Override
            public String getString() {
                return userId;
            }
        });
        FragmentManager fragmentManager= getChildFragmentManager();
        // remoteLogin_edit is also a child fragment here; the send button goes into its right-hand
        // container through that fragment's own child manager, replacing whatever the container
        // held.
        Fragment fragment=fragmentManager.findFragmentById(MResource.getIdByName(getContext(),"id","remoteLogin_edit"));
        FragmentTransaction transaction =fragment.getChildFragmentManager().beginTransaction();
        transaction.replace(MResource.getIdByName(getContext(),"id","commonEdit_rightLayout"),sendSms);
        transaction.commit();
    }
    private void setButtonLayout(View view){
        Button button=view.findViewById(MResource.getIdByName(getContext(),"id","remoteLogin_confirmButton"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs off the main thread because verifySms blocks on the network call.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The code is whatever the field holds at tap time; empty text is sent as
                        // is.
                        BaseMapper data = verifySms(phone,codeEdit.getText().toString(),userId);
                        // Only status 1 counts as verified; the dialog is posted to the UI thread
                        // because this code runs on the executor.
                        if (data.getStatus()!=1) {
                            // 验证期间离开了页面，不再提示
                            Activity activity=getActivity();
                            if(activity==null){
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NoticeDialog.getInstance().showDialog(getContext(),data.getReturn_msg(),null);
                                }
                            });
                            return;
                        }
                        // Order: the remote login for this user id is recorded and the user info
                        // is fetched before the activity closes. Token and main user info are set
                        // afterwards, and the sub-account flow starts last with the account, id
                        // and token from the arguments.
                        SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                        CommonStatus.getInstance().getUserStatus().setUserInfo(new LoginModelImpl().getUserInfo(userId,account));
                        // The id is set explicitly from the arguments, over whatever the fetched
                        // info carries.
                        CommonStatus.getInstance().getUserStatus().getUserInfo().setId(userId);
                        Activity activity=getActivity();
                        if(activity!=null){
                            activity.finish();
                            activity.overridePendingTransition(MResource.getIdByName(getContext(),"anim","fade_in"),
                                    MResource.getIdByName(getContext(),"anim","fade_out"));
                        }
                        CommonStatus.getInstance().getUserStatus().setUserToken(token);
                        CommonStatus.getInstance().getUserStatus().setMainUserInfo(userId,account);
                        new SubAccountOutController().startSubAccountLoginLogic(account,userId,token);
                    }
                });
            }
        });
    }
    /**
     * Posts phone, code and user id through BuildParameters to the sms_ver URL and maps the JSON
     * reply onto BaseMapper with Gson; the caller reads its status and return_msg.
     */
    private BaseMapper verifySms(String phone,String code,String user_id){
        JSONObject jsonObject=
                SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("sms_ver"),
                        BuildParameters.getInstance().startBuild(new HashMap<String,String>(){{
                            put("phone",phone);
                            put("code",code);
                            put("user_id",user_id);
                        }}));
        Gson gson=new Gson();
        //验证结果
        return gson.fromJson(jsonObject.toString(),BaseMapper.class);
    }


}
