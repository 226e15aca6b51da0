/*
 * Checks whether the installed package and the device are arm64, and logs info messages under one
 * tag.
 */
package com.nordevik.android.platform.utils;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

public class SDKUtils {
    //安装包是否为arm64版本
    public static boolean IsBuildArm64(ApplicationInfo info) {
        // A substring match on the native library path decides it; a null path counts as not
        // arm64.
        return info.nativeLibraryDir != null && info.nativeLibraryDir.contains("arm64");
    }

    //设备是否支持arm64
    public static boolean checkIsArm64() {
        return Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains("arm64-v8a");
    }

    public static void LogInfo(String msg) {
        Log.i("SDKUtils", msg);
    }
}
