// Stand-in for the VasDolly channel reader: no APK packer wrote a channel block under any id here, so there is none (null).
package com.sjjh.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context, int channelBlockId) {
        return null;
    }
}
