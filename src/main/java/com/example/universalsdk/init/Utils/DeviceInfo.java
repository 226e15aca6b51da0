/*
 * Reads device details: the saved device ID, the user-set device name from global settings, and
 * the Android release string.
 */
package com.example.universalsdk.init.Utils;

import android.os.Build;
import android.provider.Settings;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

//设备信息
public class DeviceInfo {
    //设备号（初始化时保存的设备ID）
    public String getUUID() {
        return SaveInfoUtils.getInstance().getDeviceId();
    }

    //设备自定义名称
    public String getDeviceUserName() {
        // Settings.Global returns null when no name is set. The SDK context must exist before this
        // call.
        return Settings.Global.getString(CommonStatus.getInstance().getSdkResources()
                .getUniversalContext().getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    //系统版本
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
