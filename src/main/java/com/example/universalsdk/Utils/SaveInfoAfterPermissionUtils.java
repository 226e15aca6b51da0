/*
 * Holds one pending bitmap in a shared instance and saves it once storage permission is granted.
 */
package com.example.universalsdk.Utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.example.universalsdk.Common.CommonStatus;

//获得存储权限后再保存之前等待的账号图片
public class SaveInfoAfterPermissionUtils {
    private static SaveInfoAfterPermissionUtils instance;
    private Bitmap bitmap;//等待保存的图片

    public static SaveInfoAfterPermissionUtils getInstance() {
        if (instance == null) {
            instance = new SaveInfoAfterPermissionUtils();
        }
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void startAfterPermission() {
        if (ContextCompat.checkSelfPermission(CommonStatus.getInstance().getSdkResources().getUniversalContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If permission is still denied, the bitmap is kept so a later call can try again.
            return;
        }
        new SaveBitMap().saveBitmap(CommonStatus.getInstance().getSdkResources().getUniversalContext(), bitmap);
        // Clearing the bitmap after the attempt stops the same picture from being saved twice.
        bitmap = null;
    }
}
