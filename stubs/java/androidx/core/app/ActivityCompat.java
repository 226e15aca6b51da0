// Stand-in for androidx.core:core's ActivityCompat: only requestPermissions, handed to the platform.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform directly, without the pre-API-23 fallback that AndroidX has.
        activity.requestPermissions(permissions, requestCode);
    }
}
