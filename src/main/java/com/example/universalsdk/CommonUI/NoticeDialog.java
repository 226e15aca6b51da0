/*
 * Lazily created singleton that builds and shows two kinds of notice dialog, each on a
 * CommonDialog in full-screen mode. showDialog shows a title, scrollable content and one button
 * that runs the optional callback and then dismisses. showExitDialog adds a cancel button that
 * only dismisses. Both resize the window after show to eight tenths of the universal width and six
 * tenths of the universal height, replacing the match-parent size that CommonDialog.onCreate sets.
 * The context passed in must be able to host a dialog, such as an activity.
 */
package com.example.universalsdk.CommonUI;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;

public class NoticeDialog {
    private static NoticeDialog instance;

    private NoticeDialog() {
    }

    /**
     * Created on first use; every call in the code shown here is made on the UI thread.
     */
    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    /**
     * 显示dialog
     * @param context 上下文
     * @param content 需要显示的内容
     */
    public void showDialog(Context context, String content, CommonCallback callback) {
        // Inflated with a null parent, so the root's layout params are ignored and the window size
        // set below decides the dialog's size.
        View inflate = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "notify_dialog_layout"), null);
        // false, false means touching outside does not dismiss the dialog, and CommonDialog takes
        // its full-screen branch.
        final CommonDialog dialog = new CommonDialog(context, inflate, false, false);
        TextView title = inflate.findViewById(MResource.getIdByName(context, "id", "notifyTitleView"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        TextView contentView = inflate.findViewById(MResource.getIdByName(context, "id", "notifyContentView"));
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(13));
        // Lets long content scroll within the text view's bounds.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button sure = inflate.findViewById(MResource.getIdByName(context, "id", "notifyExitButton"));
        sure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        //设置关闭等方法
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; passing null makes the button only close the
                // dialog.
                if(callback!=null){
                    callback.callback("","");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // setLayout must come after show(), because show runs CommonDialog.onCreate, which would
        // otherwise overwrite the size with match parent. Example: a universal size of 1000 by
        // 2000 gives an 800 by 1200 pixel window.
        dialog.getWindow().setLayout(
                Double.valueOf(CommonStatus.getInstance()
                        .getSdkResources().getUniversalWidth() * 0.8).intValue(),
                Double.valueOf(CommonStatus.getInstance()
                        .getSdkResources().getUniversalHeight() * 0.6).intValue());
    }

    /**
     * 退出时dialog
     * @param context 上下文
     * @param content 需要显示的内容
     */
    public void showExitDialog(Context context, String content, CommonCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "notice_exit_dialog"), null);
        final CommonDialog dialog = new CommonDialog(context, inflate, false, false);
        TextView title = inflate.findViewById(MResource.getIdByName(context, "id", "notifyTitleView"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        TextView contentView = inflate.findViewById(MResource.getIdByName(context, "id", "notifyContentView"));
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(13));
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button sure = inflate.findViewById(MResource.getIdByName(context, "id", "confirm_button"));
        sure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        //设置关闭等方法
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null){
                    callback.callback("","");
                }
                dialog.dismiss();
            }
        });
        // Cancel skips the callback entirely, so only the confirm button reports back.
        Button cancel = inflate.findViewById(MResource.getIdByName(context, "id", "cancel_button"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(
                Double.valueOf(CommonStatus.getInstance()
                        .getSdkResources().getUniversalWidth() * 0.8).intValue(),
                Double.valueOf(CommonStatus.getInstance()
                        .getSdkResources().getUniversalHeight() * 0.6).intValue());
    }
}
