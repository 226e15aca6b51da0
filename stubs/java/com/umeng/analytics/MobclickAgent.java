// Stand-in for the Umeng analytics SDK's MobclickAgent: the analytics service is not reached here, each call is only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.v("UMeng", "onEvent " + eventId + " " + map);
    }
}
