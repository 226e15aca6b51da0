// Stand-in for the Umeng game analytics SDK's UMGameAgent: the analytics service is not reached here, each call is only logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    public static void init(Context context) {
        Log.v("UMeng", "game init");
    }

    public static void onResume(Context context) {
        Log.v("UMeng", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.v("UMeng", "onPause " + context.getClass().getSimpleName());
    }

    public static void pay(double money, double coin, int source) {
        Log.v("UMeng", "pay " + money + " " + coin + " " + source);
    }

    public static void exchange(double currencyAmount, String currencyType, double virtualAmount, int channel, String orderId) {
        Log.v("UMeng", "exchange " + currencyAmount + " " + currencyType + " " + virtualAmount + " " + channel + " " + orderId);
    }
}
