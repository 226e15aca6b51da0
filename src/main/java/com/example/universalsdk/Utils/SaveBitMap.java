/*
 * Renders a view into a bitmap and writes it as a PNG to the public Pictures directory. Without
 * storage permission, SaveBitmapFromView parks the bitmap in SaveInfoAfterPermissionUtils and asks
 * for permission. The save then happens later through startAfterPermission.
 */
package com.example.universalsdk.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.universalsdk.Common.CommonStatus;

import java.io.File;
import java.io.FileOutputStream;

//将快速注册的账号信息界面保存为图片
public class SaveBitMap {

    /**
     * 有存储权限时保存到相册目录并返回true；否则申请权限，授权后再保存，返回false
     */
    public boolean SaveBitmapFromView(View view, Activity activity) {
        // Both sizes are raised to at least 1 because createBitmap rejects a zero width or height,
        // which a view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            SaveInfoAfterPermissionUtils.getInstance().setBitmap(bitmap);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CommonStatus.getInstance().getStorePermission());
            return false;
        }
        return saveBitmap(activity, bitmap);
    }

    public boolean saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp keeps repeated saves from overwriting each other.
        File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            //通知相册更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            Log.v("yzh", "save bitmap failed: " + e);
            return false;
        }
    }
}
