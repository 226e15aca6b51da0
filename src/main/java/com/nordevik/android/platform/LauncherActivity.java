/*
 * Launch screen that runs checkPermissions after BaseUpdateActivity's setup, unless the activity
 * is already finishing.
 */
package com.nordevik.android.platform;

import android.os.Bundle;

//启动页：申请权限后进入游戏
public class LauncherActivity extends BaseUpdateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            checkPermissions();
        }
    }
}
