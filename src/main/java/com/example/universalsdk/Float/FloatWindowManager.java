/*
 * Keeps float window layouts keyed by their uniqueStr() and attaches or detaches them through the
 * system WindowManager. addWindowLayout must come first. bindWindowLayout then attaches a layout
 * to the window owning a token, and unbindWindowLayout removes it, each keeping the layout's added
 * flag in step.
 */
package com.example.universalsdk.Float;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import java.util.HashMap;

//管理悬浮窗口：按uniqueStr()保存，作为当前界面的子窗口添加或移除
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private final WindowManager windowManager;
    private final HashMap<String, FloatWindowLayout> layouts = new HashMap<>();

    private FloatWindowManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the WindowManager is not tied to the calling
            // Activity, and later calls ignore their context argument.
            instance = new FloatWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addWindowLayout(FloatWindowLayout layout) {
        layouts.put(layout.uniqueStr(), layout);
    }

    //绑定到窗口口令所属的界面
    public void bindWindowLayout(String key, IBinder windowToken) {
        FloatWindowLayout layout = layouts.get(key);
        if (layout == null) {
            return;
        }
        // Removing first keeps a layout from being added twice when it is rebound to a new token.
        // An unknown key has already returned above.
        unbindWindowLayout(key);
        try {
            windowManager.addView(layout, FloatWindowUtils.getInstance().updateLayoutParams((WindowManager.LayoutParams) layout.getLayoutParams(), windowToken));
            layout.setAddToWindowManager(true);
        } catch (Exception e) {
            Log.v("wanNengTest", "bind float window failed: " + e);
        }
    }

    public void unbindWindowLayout(String key) {
        FloatWindowLayout layout = layouts.get(key);
        if (layout == null || !layout.getAddToWindowManager()) {
            return;
        }
        try {
            windowManager.removeViewImmediate(layout);
        } catch (Exception e) {
            Log.v("wanNengTest", "unbind float window failed: " + e);
        }
        layout.setAddToWindowManager(false);
    }
}
