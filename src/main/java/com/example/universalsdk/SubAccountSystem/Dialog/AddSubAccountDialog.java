/*
 * Shows a modal dialog where the user types a name for a new sub-account, sends it with the given
 * pid to SubAccountSystemController, and closes the dialog once the controller calls back.
 * showDialog inflates the layout and wires the name field through setTextLayout. It then styles
 * and wires the confirm and cancel buttons and the title before it shows and sizes the window. The
 * nameEdit field is shared between setTextLayout and the confirm listener, so setTextLayout must
 * run before any click can read it.
 */
package com.example.universalsdk.SubAccountSystem.Dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;

public class AddSubAccountDialog {

    /**
     * Created with the dialog object; every confirm click in any dialog shown by this object goes
     * through this one controller.
     */
    private SubAccountSystemController controller = new SubAccountSystemController();

    /**
     * Assigned in setTextLayout and read only when confirm is clicked, so it holds the field of
     * the most recently shown dialog.
     */
    private EditText nameEdit;

    /**
     * The caller's callback is used only on the confirm path; cancelling the dialog never calls
     * it.
     */
    public void showDialog(String pid,Context context, CommonCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context,"layout","universal_add_sub_account_dialog_layout"),null);

        CommonDialog commonDialog = new CommonDialog(context,view,false,false);

        setTextLayout(context,view);

        Button confirmButton = view.findViewById(MResource.getIdByName(context,"id","addAccountDialog_confirmButton"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read at click time, so it is whatever is typed then. The caller's
                // callback gets two empty strings whatever data or errorMsg the controller
                // returns. The dialog is cancelled only inside the controller's callback, so it
                // stays open until the request answers.
                controller.startRegisterSubAccountLogic(nameEdit.getText().toString(),pid, context, new CommonCallback() {
                    @Override
                    public void callback(String data, String errorMsg) {
                        callback.callback("","");

                        commonDialog.cancel();
                    }
                });
            }
        });

        Button cancelButton = view.findViewById(MResource.getIdByName(context,"id","addAccountDialog_cancelButton"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });


        TextView textView = view.findViewById(MResource.getIdByName(context,"id","addSubDialog_title"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(18));

        // The window is resized after show(). With a universal width of 1000 and height of 600 it
        // becomes 780 by 480 pixels, because intValue() truncates 1000*0.78 and 600*0.8.
        commonDialog.show();

        commonDialog.getWindow().setLayout(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.78).intValue(),
                Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.8).intValue());
    }



    private void setTextLayout(Context context, View dialogView){
        // Also stores the field in nameEdit for the confirm listener, so this call has to happen
        // before the dialog can be used.
        nameEdit = dialogView.findViewById(MResource.getIdByName(context,"id","addSUbAccountDialog_edit"));
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(14));
        nameEdit.setHint(context.getResources().getString(MResource.getIdByName(context,"string","placeEnterSubAccountName")));
        nameEdit.setHintTextColor(context.getResources().getColor(MResource.getIdByName(context,"color","hintGray")));
        // The hint turns transparent when the field first gains focus. Nothing sets it back on
        // losing focus, so the hint stays hidden for the rest of the dialog's life.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    nameEdit.setHintTextColor(context.getResources().getColor(MResource.getIdByName(context,"color","transparent")));
                }
            }
        });
    }
}
