/*
 * Dialog that hosts a view supplied by the caller, using the BaseDialog style with a transparent
 * window background. The view and both flags are fixed in the constructor and applied once in
 * onCreate. When isWrapContent is false, the window goes full screen and matches its parent, and
 * on API 28 and later it keeps content out of any display cutout. When it is true, the window is
 * eight tenths of the SDK's universal width wide and as tall as its content. canceled only
 * controls whether touching outside dismisses it.
 */
package com.example.universalsdk.CommonUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

/**
 * <h3>处理对话框的基类</h3>
 */
public class CommonDialog extends Dialog {
    private View view;
    private boolean canceled;
    private boolean isWrapContent;
    public CommonDialog(Context context, View view, boolean canceled, boolean isWrapContent) {
        // The style resource is looked up by name at runtime, not through generated resource
        // constants.
        super(context, MResource.getIdByName(context, "style", "BaseDialog"));
        this.view = view;
        this.canceled = canceled;
        this.isWrapContent = isWrapContent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        Window win = this.getWindow();
        // A transparent background lets the supplied view's own shape show instead of the default
        // dialog frame.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(canceled);
        if(!isWrapContent) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //将属性设置给窗体
            getWindow().setAttributes(lp);
            //添加窗体属性设置
            Window window = getWindow();
            if (window != null) {
                //去除状态栏,并且进入全屏状态
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //设置padding
                window.getDecorView().setPadding(0, 0, 0, 0);
                // Width and height are set on this attributes object, but they only take effect
                // when it is passed to setAttributes after the cutout block.
                WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                //刘海屏幕处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    //设置控件是否填充刘海屏
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                    window.setAttributes(params);
                    View decorView = window.getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(option);
                }
                //将属性重新设置给窗体
                window.setAttributes(windowLayoutParams);
            }
        }else {
            // Example: a universal width of 1000 gives an 800 pixel wide window whose height
            // follows its content.
            this.getWindow().setLayout(Double.valueOf(CommonStatus.getInstance()
                    .getSdkResources().getUniversalWidth() *
                    0.8).intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
