/*
 * Hosts the SMS and account registration forms as two child fragments in one container and
 * switches between them with two tab labels. register_status from the SDK init mapper decides the
 * starting form and which tabs are shown; only 2 starts on the account form. Both children are
 * added once, when there is no saved state, and after that they are only shown or hidden.
 * registerFun records the visible form, so the tab handlers act only on a real change and keep
 * colors, underlines and fragments in step.
 */
package com.example.universalsdk.User.Register.UI;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

public class BaseRegisterView extends Fragment {
    private enum EnumRegisterFun{
        PassFun,
        SmsFun
    }

    /**
     * Set in setRegisterFunLayout and changed only by the two tab click handlers.
     */
    private EnumRegisterFun registerFun;

    private SmsRegisterFragment smsRegisterView;
    private AccountRegisterFragment accountRegisterView;


    public BaseRegisterView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_base_register_view"), container, false);
        view.getLayoutParams().width= Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()).intValue();
        view.getLayoutParams().height= Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue();
        // The instances are created once per fragment object and reused when the view is inflated
        // again. On re-creation the FragmentManager has restored them, and they are found by tag.
        if(savedInstanceState!=null){
            accountRegisterView=(AccountRegisterFragment)getChildFragmentManager().findFragmentByTag("accountRegister");
            smsRegisterView=(SmsRegisterFragment)getChildFragmentManager().findFragmentByTag("smsRegister");
        }
        // Without saved state, or when a tag isn't found, a fresh child is built here.
        if(accountRegisterView==null){
            accountRegisterView=new AccountRegisterFragment();
        }
        if(smsRegisterView==null){
            smsRegisterView=new SmsRegisterFragment();
        }

        FragmentManager manager=getChildFragmentManager();
        FragmentTransaction mTransaction=manager.beginTransaction();
        // Children restored from saved state are already added, and add() on an already added
        // fragment throws IllegalStateException, so they are added only on first creation. Both
        // share one container, and one is hidden below.
        if(savedInstanceState==null){
            mTransaction.add(MResource.getIdByName(getContext(),"id","baseRegister_Content"),smsRegisterView,"smsRegister");
            mTransaction.add(MResource.getIdByName(getContext(),"id","baseRegister_Content"),accountRegisterView,"accountRegister");
        }


        // Any value but 2 hides the account form, in line with the switch below where every other
        // case picks SMS. On restore this reapplies the configured default, not the tab the user
        // chose before.
        if(CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_status()!=2){
            mTransaction.hide(accountRegisterView);
        }else{
            mTransaction.hide(smsRegisterView);
        }

        // commit only schedules the transaction; the hide and show take effect after onCreateView
        // returns.
        mTransaction.commit();

        setRegisterFunLayout(view);

        return view;
    }

    private void setRegisterFunLayout(final View view){
        //设置注册选择
        final int register_status=CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_status();
        // 1 shows both tabs with SMS active, 2 shows the account form only, and 3 shows the SMS
        // form only. Any other value shows both tabs with SMS active, as 1 does.
        switch (register_status){
            case 1:
                //手机注册
                registerFun=EnumRegisterFun.SmsFun;
                break;
            case 2:
                //账号注册
                registerFun=EnumRegisterFun.PassFun;
                // With the phone tab and the center space gone, the account label is the only tab
                // left.
                view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneRegister")).setVisibility(View.GONE);
                view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_centerSpace")).setVisibility(View.GONE);
                break;
            case 3:
                //手机注册，无账号注册
                registerFun=EnumRegisterFun.SmsFun;
                view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountRegister")).setVisibility(View.GONE);
                view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_centerSpace")).setVisibility(View.GONE);
                break;
            default:
                registerFun=EnumRegisterFun.SmsFun;
                break;
        }

        // Both underlines are 15% of universal width; a width of 1000 gives 150 px.
        view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneLine")).getLayoutParams().width=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.15).intValue();
        view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountLine")).getLayoutParams().width=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.15).intValue();




        final TextView smsRegister=(TextView)view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneRegister"));
        smsRegister.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(17));

        final TextView passRegister=(TextView)view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountRegister"));
        passRegister.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(17));

        // Only the active tab keeps its underline; the other is set to GONE, and the click
        // handlers swap them.
        if(registerFun==EnumRegisterFun.PassFun){
            //默认账号注册
            passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
            smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));

            view.findViewById(MResource.getIdByName(getContext(), "id", "baseRegister_phoneLine")).setVisibility(View.GONE);
        }else{
            passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
            smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
            view.findViewById(MResource.getIdByName(getContext(), "id", "baseRegister_accountLine")).setVisibility(View.GONE);

        }








        // In mode 2 this label is GONE, and a GONE view gets no clicks, so this handler can only
        // fire where the SMS tab is shown.
        smsRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap on the tab that is already active do nothing, so no extra
                // transaction is committed.
                if(registerFun==EnumRegisterFun.PassFun){
                    registerFun=EnumRegisterFun.SmsFun;
                    smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
                    view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountLine")).setVisibility(View.GONE);
                    passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
                    view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneLine")).setVisibility(View.VISIBLE);

                    FragmentManager manager=getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    // Hide and show go into one transaction, so the two forms switch together.
                    fragmentTransaction.hide(accountRegisterView);
                    fragmentTransaction.show(smsRegisterView);
                    fragmentTransaction.commit();
                }
            }
        });

        // In mode 3 the account label is GONE, so this handler is never reached there.
        passRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the SMS handler: colors, underlines and fragments swap only when
                // leaving SMS mode.
                if(registerFun==EnumRegisterFun.SmsFun){
                    registerFun=EnumRegisterFun.PassFun;
                    passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
                    view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountLine")).setVisibility(View.VISIBLE);
                    smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
                    view.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneLine")).setVisibility(View.GONE);

                    FragmentManager manager=getChildFragmentManager();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.hide(smsRegisterView);
                    fragmentTransaction.show(accountRegisterView);
                    fragmentTransaction.commit();
                }
            }
        });
    }
}
