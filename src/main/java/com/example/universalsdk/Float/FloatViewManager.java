/*
 * Adds and removes the floating button inside the shared float window stored in CommonStatus.
 * addFloatView downloads the icon on the SDK's single-thread executor, then continues on the UI
 * thread of the universal context, which must be an Activity. There it creates a FloatImage, may
 * show a corner badge, sizes the image, adds it to the float view, and wires a click that clears
 * the badge and opens the user center. Finally it shows the window at floatPercent.
 * removeFloatView undoes this by emptying the float view, clearing the stored image and hiding the
 * window.
 */
package com.example.universalsdk.Float;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.UserCenter.UserCenterDialog;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;

public class FloatViewManager {
    /**
     * Vertical position handed to FloatWindowLayout.setPosition. 50 centers the ball, 0 puts it at
     * the top and 100 at the bottom.
     */
    public static float floatPercent=50;

    public static void addFloatView() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The download runs here, off the UI thread; the bitmap is only set on the image
                // inside the UI runnable below.
                Bitmap httpBitmap = new LoadUrlBitMap().getHttpBitmap(CommonStatus.getInstance().getSdkResources().getInitMapper().getIcon());
                ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {



                        //创建悬浮窗口
                        CommonStatus.getInstance().getSdkResources().setFloatImage(new FloatImage(CommonStatus.getInstance().getSdkResources().getUniversalContext().getApplicationContext()));

                        //角标管理
                        if (WeiXinController.isShowCorner && SaveInfoUtils.getInstance().isTodayShowCorner()){
                            // The badge shows only when WeiXinController allows it and
                            // SaveInfoUtils approves it for today. isFirstCorner records that it
                            // is showing so the first click can hide it.
                            WeiXinController.isFirstCorner = true;
                            CommonStatus.getInstance().getSdkResources().getFloatImage().showCorner();
                        }

                        //悬浮按钮大小
                        CommonStatus.getInstance().getSdkResources().getFloatImage().setLayoutParams(new ViewGroup.LayoutParams(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.14).intValue(),
                                Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.14).intValue()));

                        CommonStatus.getInstance().getSdkResources().getFloatImage().setScaleType(ImageView.ScaleType.FIT_XY);//悬浮窗内容自适应

                        // The float view must already exist (see initFloatWindow), or
                        // this throws.
                        CommonStatus.getInstance().getSdkResources().getFloatView().addView(CommonStatus.getInstance().getSdkResources().getFloatImage());//添加到floatwindow中

                        CommonStatus.getInstance().getSdkResources().getFloatImage().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //角标管理
                                if (WeiXinController.isFirstCorner == true){
                                    WeiXinController.isFirstCorner = false;
                                    CommonStatus.getInstance().getSdkResources().getFloatImage().hideCorner();
                                }

                                // Each click builds a new UserCenterDialog.
                                new UserCenterDialog().showBaseUserCenterUrl();
                            }
                        });
                        CommonStatus.getInstance().getSdkResources().getFloatImage().setImageBitmap(httpBitmap);//设置要显示的位图
                        // The window is made visible before setPosition moves it to floatPercent.
                        CommonStatus.getInstance().getSdkResources().getFloatView().setVisibility(View.VISIBLE);
                        CommonStatus.getInstance().getSdkResources().getFloatView().setPosition(floatPercent);

                    }
                });
            }
        });


    }

    /**
     * Runs on the Activity that FloatWindowLifecycle last stored in UserCenterDialog.context. Once
     * the image is set to null, the dimming loop in FloatWindowLayout skips its work, because it
     * checks for null.
     */
    public static void removeFloatView() {
        ((Activity) UserCenterDialog.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonStatus.getInstance().getSdkResources().getFloatView().removeAllViews();
                CommonStatus.getInstance().getSdkResources().setFloatImage(null);

                CommonStatus.getInstance().getSdkResources().getFloatView().setVisibility(View.GONE);
            }
        });

    }
}
