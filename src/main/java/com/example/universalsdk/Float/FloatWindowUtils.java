/*
 * Lazily created singleton that builds sub-window layout params, reads the screen width, and
 * forwards bind and unbind calls to FloatWindowManager under the key "float". initFloatWindow
 * creates the one sticky FloatWindowLayout, stores it in CommonStatus and registers it with
 * FloatWindowManager. bindFloatWindow later attaches it to an activity's window token.
 */
package com.example.universalsdk.Float;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;

public class FloatWindowUtils {
    private static FloatWindowUtils instance;
    public static FloatWindowUtils getInstance()
    {
        if (instance == null) instance = new FloatWindowUtils();
        return instance;
    }

    /**
     * With null params, it builds new ones: a non-focusable sub-window that passes outside touches
     * through, with a transparent pixel format and wrap-content size. Its origin is the left edge
     * at vertical center, which setPosition relies on. With existing params, only the token is
     * replaced, so x and y from dragging survive a rebind.
     */
    public WindowManager.LayoutParams updateLayoutParams(WindowManager.LayoutParams params, IBinder windowToken)
    {
        if (params == null)
        {
            params = new WindowManager.LayoutParams();
            params.token = windowToken;
            // A sub-window type needs the parent window's token; WindowManager rejects adding it
            // without a valid one.
            params.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;//子窗口

            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

            params.format = PixelFormat.RGBA_8888;//不处理背景
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;//左侧垂直居中处是原点

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.token = windowToken;
        }
        else
        {
            params.token = windowToken;
        }
        return params;
    }
    public int getScreenWidth(Context context)
    {
        // Pixel width used for edge snapping and for the dimming loop in FloatWindowLayout.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return  dm.widthPixels;
    }


    public void bindFloatWindow(Context context, IBinder windowToken)
    {
        FloatWindowManager.getInstance(context).bindWindowLayout("float", windowToken);
    }
    public void unbindFloatWindow(Context context)
    {
        FloatWindowManager.getInstance(context).unbindWindowLayout("float");
    }
    public void initFloatWindow(Context context)
    {
        // The null check makes repeat calls do nothing. FloatViewManager.addFloatView needs this
        // to have run first, because it adds the image to this view.
        if (CommonStatus.getInstance().getSdkResources().getFloatView() == null)
        {
            // Built on the application context, so the layout holds no activity.
            FloatWindowLayout tmpLayout = new FloatWindowLayout(context.getApplicationContext()) {
                @Override
                public String uniqueStr() {
                    return "float";
                }

                @Override
                public Boolean stickySide() {
                    return true;
                }


            };
            CommonStatus.getInstance().getSdkResources().setFloatView(tmpLayout);
            FloatWindowManager.getInstance(context.getApplicationContext()).addWindowLayout(tmpLayout);
        }
    }
}
