// Stand-in for androidx.core:core's ContextCompat: only checkSelfPermission, handed to the platform.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Platform call only, without AndroidX's pre-API-23 fallback.
        return context.checkSelfPermission(permission);
    }
}
