/*
 * Reads one string meta-data value from this app's own manifest entry.
 */
package com.nordevik.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class HYGameAppInfo {
    //读取清单文件中的meta-data，读取失败返回空字符串
    public static String getMetaData(Context context, String name) {
        try {
            // A failed lookup or a null meta-data bundle yields an empty string, but a key that is
            // absent from the bundle still returns null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (Exception e) {
            return "";
        }
    }
}
