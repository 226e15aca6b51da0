// Stand-in for the Umeng common SDK's UMConfigure: the analytics service is not reached here, each call is only logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
        Log.v("UMeng", "preInit " + appKey + " " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.v("UMeng", "setLogEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.v("UMeng", "setProcessEvent " + enabled);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.v("UMeng", "init " + appKey + " " + channel + " " + deviceType);
    }
}
