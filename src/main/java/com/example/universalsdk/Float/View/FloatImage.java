/*
 * Image view that can paint a red badge circle with a white count in its top-right corner.
 * showCorner and hideCorner turn the badge on and off. Both set the count and call invalidate, so
 * the change appears on the next onDraw pass, which sizes the badge from the current view width.
 */
package com.example.universalsdk.Float.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FloatImage extends ImageView {
    private float textSize;
    private float radius;
    private int paddingRight;
    private int paddingTop;
    /**
     * The badge is drawn only when this is above zero; showCorner sets 1 and hideCorner sets -10.
     */
    private int num = 0; //红点数



    public FloatImage(Context context) {
        super(context);
    }

    public FloatImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }



    /**
     * 显示提示圆点
     */
    public void showCorner() {
        num =1 ;
        invalidate();
    }

    /**
     * 隐藏提示圆点
     */
    public void hideCorner() {
        num = -10;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num > 0){ // 如果没有消息则不显示小圆点
            // getWidth()/5 is integer division before widening to float, so a 100 px wide view
            // gives radius 20 and, for a single digit, textSize 25.
            radius = getWidth()/5;
            textSize = (num < 10) ? radius + 5: radius;
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            // 画圆
            Paint p = new Paint();
            // 设置抗锯齿
            p.setAntiAlias(true);
            p.setColor(Color.RED);
            p.setStyle(Paint.Style.FILL);
            // 计算右上角的x,y坐标
            float x = this.getWidth() - radius -paddingRight / 2;
            float y = paddingTop / 2 + radius;
            canvas.drawCircle(x, y, radius, p);
            // 设置文本画笔的颜色
            p.setColor(Color.WHITE);
            // 设置文字大小
            p.setTextSize(textSize);

            String msg = "" + (num < 99 ? num : 99);// 如果数字超过99则显示99
            float x2 ;

            if (num < 10) {
                // Moving left by a quarter of the text size roughly centres one digit on the
                // circle; two digits move by half the text size.
                x2 = this.getWidth() - radius -  textSize/4 - paddingRight / 2;
            } else {
                x2 = this.getWidth() - radius -  textSize/2 - paddingRight / 2;
            }

            float y2 = radius + textSize/3 + paddingTop / 2;
            canvas.drawText(msg, x2, y2, p);

        }

    }
}
