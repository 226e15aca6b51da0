// Stand-in for the Kwai Turbo channel reader: no APK packer wrote a channel into this APK, so there is none (null).
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
