/*
 * Popup window wrapping a view, placed at a position given as fractions of the Activity's decor
 * view size.
 */
package com.example.universalsdk.Juhe.View;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

//聚合 健康游戏忠告图标，按比例位置显示在界面上
public class JuHeAgeTips extends PopupWindow {
    private final Activity activity;
    private final double pos_x;
    private final double pos_y;

    /**
     * The context must be an Activity, since it is cast here and later used by show.
     */
    public JuHeAgeTips(Context context, View view, double pos_x, double pos_y) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = (Activity) context;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
    }

    public void show() {
        View parent = activity.getWindow().getDecorView();
        // Fractions become pixels from the top-start corner. For example, pos_x 0.1 on a 1080-wide
        // decor view gives x = 108.
        showAtLocation(parent, Gravity.TOP | Gravity.START,
                (int) (parent.getWidth() * pos_x), (int) (parent.getHeight() * pos_y));
    }

    public void hide() {
        dismiss();
    }
}
