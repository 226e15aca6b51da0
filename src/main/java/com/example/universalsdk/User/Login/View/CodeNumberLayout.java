/*
 * Lays out six single-digit number fields in a row and reports the joined code once all six hold a
 * digit. Each field's watcher moves focus to the next field after a digit is typed, then rescans
 * every field. The scan stops at the first empty field, so the listener fires only when the last
 * gap is filled, whatever the order of typing.
 */
package com.example.universalsdk.User.Login.View;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 六位验证码输入框，六位都输入后回调onSuccess
 */
public class CodeNumberLayout extends LinearLayout {
    private final EditText[] editTexts = new EditText[6];
    private OnInputListener onInputListener;

    public interface OnInputListener {
        void onSuccess(String str);
    }

    public CodeNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < editTexts.length; i++) {
            final int index = i;
            EditText editText = new EditText(context);
            editText.setGravity(Gravity.CENTER);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last field has no successor, so focus stays where it is. Deleting a
                    // digit leaves length 0 and never moves focus back.
                    if (s.length() == 1 && index < editTexts.length - 1) {
                        editTexts[index + 1].requestFocus();
                    }
                    checkInput();
                }
            });
            editTexts[i] = editText;
            addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    //六位都已输入时回调
    private void checkInput() {
        // Example: fields holding 1,2,3,4,5,6 yield "123456". If field 4 is empty, the scan stops
        // and nothing is reported. Once all six are full, every further change that keeps them
        // full reports the code again.
        StringBuilder code = new StringBuilder();
        for (EditText editText : editTexts) {
            if (editText.getText().length() == 0) {
                return;
            }
            code.append(editText.getText());
        }
        onInputListener.onSuccess(code.toString());
    }
}
