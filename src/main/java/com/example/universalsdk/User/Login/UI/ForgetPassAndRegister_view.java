/*
 * Builds the login screen's row with a register button and a forgot-password button. Each button
 * is sized through the SDK's text-size scaling and hands navigation to the host activity. Before
 * navigating, the forgot-password path hides any visible tips popup so it does not stay over the
 * next view.
 */
package com.example.universalsdk.User.Login.UI;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class ForgetPassAndRegister_view extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resource ids are looked up by name at runtime, so the layout and both button ids must
        // exist under these exact names.
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout",
                "fragment_forget_pass_and_register_view"),container,false);
        Button registerButton=view.findViewById(MResource.getIdByName(getContext(),"id","registerButton"));
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                CommonStatus.getInstance().getSdkResources().getTextSize(12));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UniversalActivity) getActivity()).loginViewToRegisterView();
            }
        });
        Button forgetPassButton=view.findViewById(MResource.getIdByName(getContext(),"id","forgetPassButton"));
        forgetPassButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonStatus.getInstance().getSdkResources().getTextSize(13));
        forgetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips object may be null when none has been created, hence the check before
                // hide.
                if(CommonStatus.getInstance().getSdkResources().getTips()!=null)
                    CommonStatus.getInstance().getSdkResources().getTips().hide();
                ((UniversalActivity) getActivity()).loginViewToForgetPassView();
            }
        });

        return view;
    }
}
