/*
 * Runs the launch step that comes before the game screen. onCreate drops duplicate launches,
 * detects an arm64 build on an arm64 device and picks the external files folder. After
 * checkPermissions finds nothing to request, or the request returns, control goes through getCDN
 * to enterGame, which clears a cached hu.bin and starts MainActivity with mode and path extras.
 * Most error dialogs end the process; the parse-error dialog instead offers a repair that deletes
 * cached folders and runs getCDN again. Dialogs and the launch go through runOnUiThread, so
 * callers may be on any thread.
 */
package com.nordevik.android.platform;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.android.platform.utils.SDKUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseUpdateActivity extends Activity {
    protected String cdnPath = "";
    /**
     * The parse-error repair resets this counter to 0 before getCDN runs again.
     */
    private int errorNums = 0;
    protected int maxTryTimes = 3;
    private Button fixBtn = null;
    protected Boolean isSkipCDN = false;
    protected int httpTimeOut = 8;
    private String cachedPath = "";
    protected TextView labTip;
    private Runnable runnable;

    /**
     * Chooses the launch mode. While it is false, MainActivity gets Il2cpp true plus the install
     * and cache paths, and repair also clears the il2cpp and hu folders.
     */
    private Boolean isDllMode = false;

    /**
     * Set in onCreate only when the app build includes arm64; the device check then decides the
     * value, and it stays false otherwise.
     */
    private Boolean isArm64 = false;

    protected String devopsUrl = "";

    public BaseUpdateActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        int launchFlags = getIntent().getFlags();
        // 被带到前台的重复启动直接结束
        if (((launchFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)){
            // Returning here skips the arm64 check and the cache-path setup, so this instance is
            // not used further.
            finish();
            return;
        }

        if(SDKUtils.IsBuildArm64(getApplicationInfo()))
        {
            isArm64 = SDKUtils.checkIsArm64();
        }

        // Base folder for hu.bin, Bundles/Android, il2cpp and hu, and also the cachedpath extra.
        // The empty type gives the app's root external files folder.
        cachedPath = getApplication().getExternalFilesDir("").toString();
    }

    protected void SetMaxTryTime(int maxTryTimes){
        this.maxTryTimes = maxTryTimes;
    }

    /**
     * Only permissions not yet granted are requested. If none are missing the launch continues at
     * once; otherwise onRequestPermissionsResult continues it.
     */
    public void checkPermissions() {
        List<String> permissions = new LinkedList<String>();
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissions, Manifest.permission.CAMERA);
        addPermission(permissions, Manifest.permission.RECORD_AUDIO);
        addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            getCDN();
        }
    }

    private void addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    /**
     * Request code for the permission request; onRequestPermissionsResult does not check it.
     */
    int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.LogInfo("权限结果：" + permissions);
        // The launch continues whether the permissions were granted or denied.
        getCDN();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SDKUtils.LogInfo("onBackPressed");
    }


    protected void hideBottomUIMenu() {
        // Sticky immersive mode hides the status and navigation bars. A swipe shows them briefly,
        // and then they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Overridable launch step. This version goes straight to enterGame through OnPreEnterGame.
     */
    protected void getCDN() {
        OnPreEnterGame();
    }

    private void OnPreEnterGame() {
        enterGame();
    }


    /**
     * Deletes a single file, or a folder tree depth first so each folder is empty before its own
     * delete. A null or missing path does nothing.
     */
    private void deleteDirWithFile(File dir) {
        if (dir != null && dir.isFile()){
            dir.delete();
            return;
        }
        if (dir == null){
            return;
        }
        if (!dir.exists() || !dir.isDirectory()){
            return;
        }
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWithFile(file);
        }
        // File.delete fails on a folder that is not empty, which is why the children are removed
        // first.
        dir.delete();
    }

    private void deleteDir(String dir) {
        File file = new File(dir);
        deleteDirWithFile(file);
    }

    private void OnDllDownloadFailed() {

        showDownloadDLLErrorMessage();
    }

    protected void enterGame(){
        // hu.bin is removed before every launch, whether it is a file or a folder.
        String huPath = cachedPath + "/hu.bin";
        deleteDir(huPath);

        // runOnUiThread runs the block at once when already on the main thread, and otherwise
        // posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseUpdateActivity.this, MainActivity.class);
                // Il2cpp is the inverse of isDllMode, and the path extras are added only in that
                // mode.
                intent.putExtra("Il2cpp", !isDllMode);
                if (!isDllMode) {
                    // 传入安装目录与缓存目录
                    intent.putExtra("installpath", getApplication().getApplicationContext().getFilesDir().getPath());
                    intent.putExtra("cachedpath", cachedPath);
                }
                startActivity(intent);
                // Passing zero for both resources turns off the transition animation. finish
                // removes this screen so that Back does not return to it.
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    /**
     * Shows a dialog that cannot be dismissed. Its only button ends the whole process with
     * System.exit(0), not just this activity.
     */
    protected void showCDNErrorMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(BaseUpdateActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("获取CDN地址出错,请检查网络重新进入游戏");
                dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        System.exit(0);
                    }
                });
                dialog.setCancelable(false);
                dialog.create().show();
            }
        });
    }

    /**
     * Called by OnDllDownloadFailed. Like the CDN notice, it cannot be dismissed and its one
     * button exits the process.
     */
    protected void showDownloadDLLErrorMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(BaseUpdateActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("游戏校验失败,是否修复");
                dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        System.exit(0);
                    }
                });
                dialog.setCancelable(false);
                dialog.create().show();
            }
        });
    }

    protected void showSvrDllVersionErrorMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(BaseUpdateActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("服务器版本文件错误,请联系客服");
                dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        System.exit(0);
                    }
                });
                dialog.setCancelable(false);
                dialog.create().show();
            }
        });
    }

    /**
     * The same non-cancelable, exit-only dialog, here for a CDN that is not configured.
     */
    protected void ShowConfigCDNMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(BaseUpdateActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("CDN资源未配置,请联系客服");
                dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        System.exit(0);
                    }
                });
                dialog.setCancelable(false);
                dialog.create().show();
            }
        });
    }

    /**
     * Unlike the other dialogs this one stays cancelable, so dismissing it leaves this screen open
     * with neither exit nor repair run.
     */
    private void showParseErrorMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(BaseUpdateActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("解析配置文件错误,是否修复");
                dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        System.exit(0);
                    }
                });
                dialog.setPositiveButton("修复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Repair clears the cached bundles and, outside dll mode, the il2cpp and
                        // hu folders. It then resets errorNums and restarts the launch through
                        // getCDN.
                        String bundlePath = cachedPath + "/Bundles/Android/";
                        deleteFolder(bundlePath);
                        if (!isDllMode) {
                            String il2cppPath = cachedPath + "/il2cpp";
                            deleteDir(il2cppPath);
                            String huPath = cachedPath + "/hu";
                            deleteDir(huPath);
                        }
                        errorNums = 0;

                        getCDN();
                    }
                });
                dialog.create().show();
            }
        });
    }

    /**
     * Empties the folder and then deletes it. Any exception is printed and not passed on.
     */
    private void deleteFolder(String filePath) {
        try {
            delAllFile(filePath);
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when at least one subfolder was found. A missing path, a plain file, or a
     * folder holding only files gives false.
     */
    private boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Adds a separator only when path lacks one, so "Bundles/Android/" plus "a.ab" gives
            // "Bundles/Android/a.ab".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // These calls always add "/", so a path that already ends in a separator gets a
                // double slash, which java.io.File collapses.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                deleteFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }
}
