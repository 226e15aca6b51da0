/*
 * Hosts two login methods as child fragments in one container and switches between them with hide
 * and show: password login (UserLoginFragment) and SMS login/register
 * (SmsLoginAndRegisterFragment). Two tab buttons mark the active method by colour. The init
 * mapper's login_status decides which method starts active and whether both tabs are visible.
 * loginFun is the only record of which child is showing. The click handlers act only when they
 * change it, so a tap on the already active tab does nothing.
 */
package com.example.universalsdk.User.Login.UI;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class BaseLoginView extends Fragment {
    /**
     * Stays null until onCreateView either recovers it by tag or creates it.
     */
    private UserLoginFragment userLoginView = null;
    private SmsLoginAndRegisterFragment smsLoginFragment = null;
    private enum EnumLoginFun {
        PassFun,
        SmsFun
    }
    /**
     * Stays null if login_status is not 1 to 3; every check compares against PassFun only, so null
     * behaves like SmsFun.
     */
    private EnumLoginFun loginFun;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_base_login_view"), container, false);
        // The root is sized to the universal width and height, truncated from double to int.
        view.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()).intValue();
        view.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue();
        view.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_logo")).getLayoutParams();
        if (savedInstanceState != null) {
            //界面重建时子页面已由FragmentManager恢复，按标签取回
            userLoginView = (UserLoginFragment) getChildFragmentManager().findFragmentByTag("userLogin");
            smsLoginFragment = (SmsLoginAndRegisterFragment) getChildFragmentManager().findFragmentByTag("smsLogin");
        }
        // A fresh instance is created when there is no saved state, or when the tag lookup found
        // nothing.
        if (userLoginView == null) {
            userLoginView = new UserLoginFragment();
        }
        if (smsLoginFragment == null) {
            smsLoginFragment = new SmsLoginAndRegisterFragment();
        }

        //设置登录方式
        setLoginFunLayout(view);
        ImageView image = view.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_logo"));
        image.setImageBitmap(CommonStatus.getInstance().getSdkResources().getInitMapper().getHttpBitmap());

        // setLoginFunLayout must run before this transaction, because the loginFun value it sets
        // decides which child is hidden.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Children are added only on first creation; after recreation the FragmentManager already
        // holds the restored instances under these tags.
        if (savedInstanceState == null) {
            ft.add(MResource.getIdByName(getContext(), "id", "baseLogin_Content"), userLoginView, "userLogin");
            ft.add(MResource.getIdByName(getContext(), "id", "baseLogin_Content"), smsLoginFragment, "smsLogin");
        }
        // Both children share one container, so hiding one leaves the other visible.
        if(loginFun == EnumLoginFun.PassFun){
            ft.hide(smsLoginFragment);
        }
        else{
            ft.hide(userLoginView);
        }
        ft.commit();
        ((UniversalActivity) getActivity()).showAgeAppropriateView();
        return view;
    }

    //设置登录的样式
    private void setLoginFunLayout(View view) {
        // A login_status of 1 shows both tabs with SMS first; 2 shows only the password tab; 3
        // shows only the SMS tab; in 2 and 3, the remaining button is stretched to fill the row.
        switch (CommonStatus.getInstance().getSdkResources().getInitMapper().getLogin_status()) {
            //账号密码短信登录都有
            case 1: {
                loginFun = EnumLoginFun.SmsFun;
                break;
            }
            //密码登录
            case 2: {
                loginFun = EnumLoginFun.PassFun;
                view.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchSmsLogin")).setVisibility(View.GONE);
                // MATCH_PARENT with weight 1 lets the one remaining button take the whole row.
                view.findViewById(MResource.getIdByName(getContext(), "id","baseLogin_switchPassLogin")).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1));
                break;
            }
            //短信登录
            case 3: {
                loginFun = EnumLoginFun.SmsFun;
                view.findViewById(MResource.getIdByName(getContext(), "id","baseLogin_switchPassLogin")).setVisibility(View.GONE);
                view.findViewById(MResource.getIdByName(getContext(), "id","baseLogin_switchSmsLogin")).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1));
                break;
            }
            default:
                break;
        }
        final Button smsLogin = (Button) view.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchSmsLogin"));
        smsLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(17));
        final Button passLogin = (Button) view.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchPassLogin"));
        passLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(17));

        // The active tab gets universalColor and the other tab black; later clicks keep this
        // pairing.
        if(loginFun == EnumLoginFun.PassFun){
            passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
            smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));
        }else{
            passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));
            smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
        }
        smsLogin.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Acts only when switching away from password login, so repeated taps on the SMS
                // tab start no transaction.
                if(loginFun == EnumLoginFun.PassFun){
                    loginFun = EnumLoginFun.SmsFun;
                    smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
                    passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));
                    // Each switch uses a new transaction that hides one child and shows the other;
                    // neither is removed, so both keep their views.
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.hide(userLoginView);
                    ft.show(smsLoginFragment);
                    ft.commit();
                }
            }

        });

        passLogin.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Mirror of the SMS tab: acts only when switching away from SMS login.
                if(loginFun == EnumLoginFun.SmsFun){
                    loginFun = EnumLoginFun.PassFun;
                    passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
                    smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.hide(smsLoginFragment);
                    ft.show(userLoginView);
                    ft.commit();
                }
            }

        });
    }
}
