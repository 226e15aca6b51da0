/*
 * Holds the state shared by the SDK's screens: which page to open next, base sizes, the app
 * context, the init result and the float-window views. Callers store values through setters and
 * other classes read them back later. dpToPx and getTextSize both read display density from the
 * stored context, so setUniversalContext must be called before either. getTextSize scales a font
 * size by the stored height and the device density, using rounded BigDecimal division.
 */
package com.example.universalsdk.Common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.example.universalsdk.Float.FloatWindowLayout;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.Juhe.View.JuHeAgeTips;
import com.example.universalsdk.init.Mapper.InitMapper;

import java.math.BigDecimal;

public class SDKResources {
    /**
     * Screens that a caller records with setPage just before starting UniversalActivity in the
     * login, verify-ID and pay flows.
     */
    public enum EnumPage {
        UpdatePage,
        LoginPage,
        RegisterPage,
        UserCenterPage,
        VerifyIdPage,
        PayPage,
        AutoLoginPage,
        SubAccountSystem
    }

    private EnumPage page = EnumPage.LoginPage;//页面
    /**
     * Public, so it can be changed directly as well as through its setter; it starts at 300 until
     * set.
     */
    public int universalFloat = 300;//基础大小
    private boolean isVertical = false;//是否为竖屏
    private Context universalContext;//APP全局应用
    public int universalHeight = 300;//长
    public int universalWidth = 300;//宽
    private InitMapper initMapper;//初始化结果
    /**
     * Boxed and starts at false; login code negates getFirstApp(), so storing null here would
     * throw there on unboxing.
     */
    private Boolean isFirstApp = false;//是否第一次打开APP
    private FloatWindowLayout floatView;//浮标
    private JuHeAgeTips tips;
    private FloatImage floatImage;//浮标状态

    /**
     * Multiplies by density and adds 0.5, then intValue truncates, which rounds half up for
     * positive input. For example, 10.0 at density 2.75 gives 27.5 + 0.5 = 28.0, so the result is
     * 28. A null argument throws on unboxing.
     */
    public int dpToPx(Double d) {
        Float density = this.getUniversalContext().getResources().getDisplayMetrics().density;
        BigDecimal value = new BigDecimal(String.valueOf(d * density + 0.5));
        return value.intValue();
    }

    /**
     * Divides through decimal strings, so the quotient is rounded to the given number of decimal
     * places with HALF_UP. A negative scale is rejected, and a zero divisor makes
     * BigDecimal.divide throw ArithmeticException.
     */
    private static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public Boolean getFirstApp() {
        return isFirstApp;
    }

    public void setFirstApp(Boolean firstApp) {
        this.isFirstApp = firstApp;
    }

    public int getUniversalFloat() {
        return universalFloat;
    }

    public void setUniversalFloat(int universalFloat) {
        this.universalFloat = universalFloat;
    }

    // 按基础高度615和密度2.45缩放字号
    public int getTextSize(int source) {
        // Example: with universalHeight 300 and density 2.45, div(300, 615, 2) is 0.49 and
        // div(2.45, 2.45, 2) is 1.00. A source of 20 then gives 20 × 0.49 × 0.80 × 1.00 = 7.84,
        // which the int cast truncates to 7. Taller stored heights or lower densities give larger
        // sizes.
        WindowManager wm = (WindowManager) this.getUniversalContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        float d = metric.density;
        return (int) (source * div(universalHeight, 615, 2) * 0.80 * div(2.45, d, 2));
    }

    public Context getUniversalContext() {
        return universalContext;
    }

    public void setUniversalContext(Context universalContext) {
        this.universalContext = universalContext;
    }

    public InitMapper getInitMapper() {
        return initMapper;
    }

    public void setInitMapper(InitMapper initMapper) {
        this.initMapper = initMapper;
    }

    public JuHeAgeTips getTips() {
        return tips;
    }

    public void setTips(JuHeAgeTips tips) {
        this.tips = tips;
    }

    public FloatImage getFloatImage() {
        return floatImage;
    }

    public void setFloatImage(FloatImage floatImage) {
        this.floatImage = floatImage;
    }

    public FloatWindowLayout getFloatView() {
        return floatView;
    }

    public void setFloatView(FloatWindowLayout floatView) {
        this.floatView = floatView;
    }

    public int getUniversalHeight() {
        return universalHeight;
    }

    public void setUniversalHeight(int universalHeight) {
        this.universalHeight = universalHeight;
    }

    public int getUniversalWidth() {
        return universalWidth;
    }

    public void setUniversalWidth(int universalWidth) {
        this.universalWidth = universalWidth;
    }

    public EnumPage getPage() {
        return page;
    }

    public void setPage(EnumPage page) {
        this.page = page;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }
}
