/*
 * Shows the agreement line of the login screen: a check box whose state lives in the public
 * isAgree flag, and a text with two tappable ranges that open agreement pages in the host. The
 * flag starts from the init setting login_pact_status and flips on each tap of the box. The
 * hosting login fragment reads it before it allows a login.
 */
package com.example.universalsdk.User.Login.UI;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

import java.util.Objects;

public class LoginAgreementView extends Fragment {
    /**
     * Public so the parent fragment can read it; it stays false until the init setting or a tap
     * sets it.
     */
    public Boolean isAgree=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout",
                "universal_login_agreement_view_fragment"),container,false);
        // Only the exact value "1" pre-checks the box; null or any other value leaves isAgree as
        // it was, so a recreated view keeps an earlier tap.
        String login_pact_status=CommonStatus.getInstance().getSdkResources().getInitMapper().getLogin_pact_status();
        if(login_pact_status!=null&&login_pact_status.equals("1")){
            isAgree=true;
        }
        setTextStyle(view);
        setCheckButton(view);
        return view;
    }
    /**
     * Picks the drawable that matches isAgree; it is called at setup and after every toggle, so
     * the image never shows a stale state.
     */
    private void setCheckLayout(ImageView image){
        if(!isAgree)
            image.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","unchecked")));
        else
            image.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","check")));
    }
    private void setCheckButton(View view){
        ImageView image=view.findViewById(MResource.getIdByName(getContext(),"id","agreement_check"));
        // The box is square at 3.5% of the universal width, truncated: a width of 1000 gives 35
        // pixels each way.
        image.getLayoutParams().height=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.035).intValue();
        image.getLayoutParams().width=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.035).intValue();
        setCheckLayout(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAgree)
                    isAgree=false;
                else
                    isAgree=true;
                setCheckLayout(image);
            }
        });
    }
    /**
     * Offsets 2 to 8 and 9 to 15 index into the agreeAgreement string, so that text must have at
     * least 15 characters with its two link words at those positions, or setSpan throws or marks
     * the wrong words.
     */
    private void setTextStyle(View view){
        TextView textview=view.findViewById(MResource.getIdByName(getContext(),"id","agreement_agree"));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
        SpannableString ss =new SpannableString(getResources().getText
                (MResource.getIdByName(getContext(),"string","agreeAgreement")));
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).toAgreementView(2,"用户协议");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips the default link color and underline, which is why the
                // color comes from the ForegroundColorSpan below instead.
                ds.setUnderlineText(false);
            }
        }, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((UniversalActivity) Objects.requireNonNull(getActivity())).toAgreementView(1,"隐私协议");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().
                getColor(MResource.getIdByName(getContext(),"color","universalColor"))), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().
                getColor(MResource.getIdByName(getContext(),"color","universalColor"))), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(ss);
        // Without LinkMovementMethod the TextView never routes taps to the ClickableSpans.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
