/*
 * Shows the agreement tick box and a line of text with two tappable links, and keeps the tick
 * state in the public isAgree field that AccountRegisterFragment reads before registering. The
 * starting state comes from register_pact_status in the SDK init mapper. The links open
 * UniversalActivity's agreement view with types 2 and 1, which AgreementFullView uses to load each
 * document, and the back button returns to the login view.
 */
package com.example.universalsdk.User.Register.UI;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

import java.util.Objects;

public class AgreementView extends Fragment {
    /**
     * onCreateView only ever sets this to true, so when the view is rebuilt a status of "1" ticks
     * it again. With any other status the previous value stays.
     */
    public Boolean isAgree=false;
    public AgreementView() {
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
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_agreement_view"), container, false);

        //获取协议默认选中状态
        String register_pact_status=CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_pact_status();
        // The null check comes before equals; only the exact string "1" starts ticked.
        if(register_pact_status!=null){
            if(register_pact_status.equals("1")){
                isAgree=true;
            }
        }

        // The helpers only style views and attach listeners, and setCheckButton draws the box from
        // isAgree after the config has set it.
        setTextStyle(view);

        setBackLoginButtonStyle(view);
        setCheckButton(view);
        return view;
    }

    /**
     * The box is drawn as a background drawable picked from isAgree, so it has to be called again
     * after every change.
     */
    private void setCheckLayout(ImageView imageView){
        if(!isAgree){
            imageView.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","unchecked")));
        }else{
            imageView.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","check")));
        }
    }

    private void setCheckButton(View view){
        final ImageView imageView=(ImageView)view.findViewById(MResource.getIdByName(getContext(),"id","agreement_check"));
        // The box is a square 3.5% of universal width on each side; a width of 1000 gives 35 px.
        imageView.getLayoutParams().height=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.035).intValue();
        imageView.getLayoutParams().width=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.035).intValue();
        //初始化勾选栏状态
        setCheckLayout(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click flips isAgree and then redraws at once, so the picture always matches
                // the flag the register button reads.
                if(isAgree){
                    isAgree=false;
                }else{
                    isAgree=true;
                }
                setCheckLayout(imageView);
            }
        });
    }

    private void setTextStyle(View view){
        TextView agreeText=(TextView)view.findViewById(MResource.getIdByName(getContext(),"id","agreement_agree"));
        agreeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
        SpannableString ss = new SpannableString(getResources().getText(MResource.getIdByName(getContext(),"string","agreeAgreement")));
        //设置用户协议点击事件，对字体中点击到的部分进行监听
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            // The click opens agreement type 2 with its title; UniversalActivity handles the
            // switch of views.
            @Override
            public void onClick(@NonNull View view) {
                //跳转协议详情
                ((UniversalActivity)Objects.requireNonNull(getActivity())).toAgreementView(2,"用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);      //不显示下划线
            }
        };
        // Indexes 2 to 8 and 9 to 15 are character positions in the agreeAgreement string. Each
        // translation of that string must put the link words there, and a string shorter than 15
        // characters makes setSpan throw IndexOutOfBoundsException.
        ss.setSpan(clickableSpan1, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置隐私协议点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            // The second link opens agreement type 1, again through UniversalActivity.
            @Override
            public void onClick(@NonNull View view) {
                ((UniversalActivity)Objects.requireNonNull(getActivity())).toAgreementView(1,"隐私协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //不显示下划线
            }
        };
        // The character at index 8 belongs to neither range, so it stays plain, unclickable text
        // between the two links.
        ss.setSpan(clickableSpan2, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置链接颜色默认为universalColor
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
        // Each range gets its own ForegroundColorSpan, because setting one span object again on a
        // Spannable moves it instead of copying it.
        ss.setSpan(foregroundColorSpan1, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
        ss.setSpan(foregroundColorSpan2, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would not respond.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setBackLoginButtonStyle(View view){
        Button button=(Button)view.findViewById(MResource.getIdByName(getContext(),"id","agreement_backLoginButton"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
        // The button is looked up again by the same id; its click hands control back to
        // UniversalActivity to show the login view.
        view.findViewById(MResource.getIdByName(getContext(),"id","agreement_backLoginButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UniversalActivity)(getActivity())).registerViewToLoginView();
            }
        });
    }
}
