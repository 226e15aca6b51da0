// Stand-in for the Hume channel reader: no APK packer wrote a channel into this APK, so there is none (null).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
