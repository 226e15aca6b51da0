/*
 * Builds a reusable input row from layout resources looked up by name: an EditText, an underline
 * view, an optional left icon and a right slot. onCreateView sizes the text, colors the hint, sets
 * a left margin, and switches the underline's thickness and drawable as focus changes. The public
 * methods restyle or fill the row afterwards. Most of them look up child views again in the root
 * stored by onCreateView, so they can only be called after that has run. The right slot takes
 * either a plain view or a CommonSendSms child fragment added through the child fragment manager.
 */
package com.example.universalsdk.CommonUI;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Resource.MResource;

//编辑框使用方法
public class commonView_edit extends Fragment {
    /**
     * Root view returned by onCreateView. It stays null until then, so the view-based setters
     * below throw a NullPointerException if called earlier.
     */
    private View inflate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "common_view_edit"), container, false);
        EditText editText = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));

        // The value from getTextSize(15) is applied in dp units.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(15));


        editText.setHintTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "hintGray")));
        // Focused draws a 2 px underline with the text_edit_gradient drawable, and unfocused draws
        // a 1 px gray one. Setting height directly on the existing LayoutParams does not trigger a
        // relayout, which is why each branch ends with requestLayout.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_line")).getLayoutParams().height = 2;
                    inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_line")).setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "text_edit_gradient")));
                    inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_line")).requestLayout();
                } else {
                    inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_line")).getLayoutParams().height = 1;
                    // A color resource id passed to getDrawable yields a plain color drawable, so
                    // the line becomes a solid gray bar.
                    inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_line")).setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "color", "gray")));
                    inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_line")).requestLayout();
                }
            }
        });

        // The cast requires the EditText's parent to be a LinearLayout. The left margin is 2.3% of
        // the universal width, truncated by intValue: for example 1080 gives 24.84, which becomes
        // 24 px.
        LinearLayout.LayoutParams editLayoutParams = (LinearLayout.LayoutParams) inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit")).getLayoutParams();
        editLayoutParams.setMargins(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.023).intValue(), 0, 0, 0);

        return inflate;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Swaps the underline for a rounded gray background and pads the row by 15 on each side,
     * converted through dpToPx.
     */
    public void setEdging(){
        inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_line")).setVisibility(View.GONE);
        inflate.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "round_shape_gray")));
        LinearLayout linearLayout=inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_baseLayout"));
        linearLayout.setPadding(CommonStatus.getInstance().getSdkResources().dpToPx(15.0),0,CommonStatus.getInstance().getSdkResources().dpToPx(15.0),0);
    }
    /**
     * drawableId must be a drawable resource id. The icon is a square 6.5% of the universal float, so
     * 1000 gives 65 px. The 15 and 10 margins are raw pixels.
     */
    public void setLeftImage(int drawableId) {
        ImageView leftImage = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_leftImage"));
        leftImage.setBackground(getResources().getDrawable(drawableId));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftImage.getLayoutParams();
        layoutParams.width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.065).intValue();
        layoutParams.height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.065).intValue();
        // The margins are changed on the live params object without requestLayout, so they show on
        // the next layout pass.
        layoutParams.setMargins(15,0,10,0);
    }

    /**
     * Makes the right container a square 6% of the universal float (1000 gives 60 px) and appends
     * view. A second call adds another child instead of replacing the first.
     */
    public void setRightImage(View view){
        LinearLayout linearLayout=inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.06).intValue();
        layoutParams.width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.06).intValue();
        linearLayout.addView(view);
    }
    /**
     * Only the height changes; the width keeps its earlier value. Fractions are truncated, so 48.9
     * becomes 48 px.
     */
    public void setRightImageHeight(double linSize){
        LinearLayout linearLayout=inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        layoutParams.height = Double.valueOf(linSize).intValue();
    }
    public void setHint(CharSequence charSequence) {
        EditText editText = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        editText.setHint(charSequence);

    }

    public void setText(CharSequence charSequence) {
        EditText editText = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        editText.setText(charSequence);

    }

    /**
     * Looks the EditText up on every call rather than caching it.
     */
    public EditText getEditView() {
        EditText editText = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        return editText;
    }

    /**
     * Replaces any fragment already in the right container with a new CommonSendSms that gets type
     * and both callbacks. commit() is asynchronous, so the button appears once the transaction
     * runs, and it throws IllegalStateException if the host has already saved its state.
     */
    public void setRightSendSmsButton(String type, ReplyString getPhone, ReplyString getUserId) {
        CommonSendSms commonSendSms = new CommonSendSms();
        commonSendSms.setType(type);
        commonSendSms.setReplyString(getPhone, getUserId);

        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.replace(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"), commonSendSms);
        beginTransaction.commit();
    }

    /**
     * Same as setRightSendSmsButton, but the button text color is set to universalColor before the
     * fragment is added.
     */
    public void setRightSendSmsButtonWithBlue(String type, ReplyString getPhone, ReplyString getUserId) {
        CommonSendSms commonSendSms = new CommonSendSms();
        commonSendSms.setType(type);
        commonSendSms.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
        commonSendSms.setReplyString(getPhone, getUserId);
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.replace(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"), commonSendSms);
        beginTransaction.commit();
    }
}
