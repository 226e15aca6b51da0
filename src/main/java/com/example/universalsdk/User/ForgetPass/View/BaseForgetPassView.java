/*
 * Hosts the two-step password recovery flow as a container whose content slot holds one step
 * fragment at a time. onCreateView inflates and sizes the page, then setStyle wires the back
 * button and adds the account-verification step. The step fragments call back into this class.
 * verifyAccountCallback swaps step one for the set-password step, passing the user id and phone as
 * arguments. setPassLastStepCallback swaps back, and successCallback returns to login through the
 * hosting UniversalActivity. The two fields keep the step instances, so swaps reuse the same
 * step-one fragment.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

/**
 *控制页面跳转
 */
public class BaseForgetPassView extends Fragment {

    /**
     * Created once in setStyle and kept for the fragment's life, so going back to step one re-adds
     * this same instance and keeps its state.
     */
    private RetrievePassVerifyAccount retrievePassVerifyAccount=null;
    /**
     * Null until the first forward swap; setPassLastStepCallback clears it so the next forward
     * swap builds a new instance with fresh arguments.
     */
    private RetrievePassSetPass retrievePassSetPass=null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout id is looked up by name at runtime through MResource, as are all resource ids
        // in this flow.
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_forget_pass_view"), container, false);

        //页面比例
        view.getLayoutParams().width= Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()).intValue();
        // Width and height are set from the SDK's universal dimensions, truncated by intValue;
        // e.g. 720.6 becomes 720.
        view.getLayoutParams().height=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue();

        setStyle(view);

        return view;
    }
    /**
     * 得到fragment后对fragment进行设置
     * @param view 父fragment
     */
    private void setStyle(View view) {

        //标题栏
        Button backButton = view.findViewById(MResource.getIdByName(getContext(), "id", "baseForgetPass_backButton"));
        // The back button is a square whose side is 4% of the universal height; e.g. a height of
        // 1000 gives 40 by 40.
        backButton.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.04).intValue();
        backButton.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.04).intValue();
        // Back leaves the whole recovery flow, not just the current step; the cast requires the
        // host activity to be UniversalActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UniversalActivity) getActivity()).forgetPassViewToLoginView();
            }
        });
        TextView title = view.findViewById(MResource.getIdByName(getContext(), "id", "baseForgetPass_title"));
        // The title size comes from the SDK's scaled size for 20 and is applied in dip units.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(20));
        //把content控制的页面改为忘记密码第一页
        if(retrievePassVerifyAccount ==null){
            retrievePassVerifyAccount =new RetrievePassVerifyAccount();
        }

        // Step one is added to the content slot each time the view is created; commit applies it
        // asynchronously.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseForgetPass_content"), retrievePassVerifyAccount);
        fragmentTransaction.commit();

    }
    /**
     * Called by step one once an account is accepted. userId and phone only reach the set-password
     * step when that fragment is newly built here; an existing instance keeps its earlier
     * arguments.
     */
    public void verifyAccountCallback(String userId,String phone){
        //移除第一页，并且添加第二页
        //如果retrievePassVerifyAccount不为空，说明当前就是第一页
        if(retrievePassVerifyAccount !=null){
            FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(retrievePassVerifyAccount);
            if(retrievePassSetPass ==null){
                Bundle args=new Bundle();
                args.putString("userId",userId);
                args.putString("phone",phone);
                retrievePassSetPass=new RetrievePassSetPass();
                retrievePassSetPass.setArguments(args);
            }
            fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseForgetPass_content"), retrievePassSetPass);
            fragmentTransaction.commit();
        }
    }
    /**
     * Back from step two removes it and drops its reference, then re-adds the kept step-one
     * fragment in one transaction. It does nothing if step two is not present.
     */
    public void setPassLastStepCallback(){
        if(retrievePassSetPass !=null){
            FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(retrievePassSetPass);
            retrievePassSetPass=null;
            fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseForgetPass_content"), retrievePassVerifyAccount);
            fragmentTransaction.commit();
        }
    }
    /**
     * Called by step two after a successful reset; it navigates the same way as the back button.
     */
    public void successCallback(){
        ((UniversalActivity) getActivity()).forgetPassViewToLoginView();
    }
}
