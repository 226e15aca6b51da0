/*
 * Tests the launcher activity that runs before the game. It requests whichever of four permissions
 * are missing and, after any answer, starts MainActivity with path extras, deletes the cached
 * hu.bin tree and finishes. A relaunch that is only brought to the front finishes at once. Its
 * error dialogs cannot be cancelled and end the process from their button.
 */
package com.nordevik.android.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.example.universalsdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();

    //缺权限：先申请，得到答复（拒绝也一样）后删掉hu.bin、带路径进入游戏并结束
    @Test
    public void missingPermissionsAreRequestedThenGameOpens() throws Exception {
        File cached = app.getExternalFilesDir("");
        File hu = new File(cached, "hu.bin");
        // hu.bin is a directory holding a nested file, so its removal must delete recursively.
        assertTrue(new File(hu, "sub").mkdirs());
        assertTrue(new File(hu, "sub/a.bin").createNewFile());
        assertTrue(new File(hu, "b.bin").createNewFile());
        // CAMERA is granted in advance, so the request holds only the other three.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(new String[]{PERMISSIONS[0], PERMISSIONS[2], PERMISSIONS[3]}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Until the answer arrives, the game must not be started and the launcher must stay open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(launcher.isFinishing());

        // Every permission is denied, yet the launcher carries on the same as when they are
        // granted.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("Il2cpp", false));
        assertEquals(app.getFilesDir().getPath(), game.getStringExtra("installpath"));
        assertEquals(cached.toString(), game.getStringExtra("cachedpath"));
        assertFalse(hu.exists());
        // Only hu.bin is removed; its parent cache directory stays, and its path is passed on as
        // cachedpath.
        assertTrue(cached.exists());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void allGrantedGoesStraightIn() throws Exception {
        File hu = new File(app.getExternalFilesDir(""), "hu.bin");
        assertTrue(hu.createNewFile());
        shadowOf(app).grantPermissions(PERMISSIONS);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With all four already granted, no request is made and the game starts during setup.
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(hu.exists());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void relaunchBroughtToFrontJustFinishes() {
        Intent intent = new Intent(app, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // The brought-to-front flag makes the launcher finish without requesting permissions or
        // starting anything.
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    //CDN、DLL校验、服务器版本、CDN配置的错误框不能取消，按钮退出进程
    @Test
    public void errorDialogsExitOnTheirButton() {
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Runnable[] shows = {
                new Runnable() { public void run() { launcher.showCDNErrorMessage(); } },
                new Runnable() { public void run() { launcher.showDownloadDLLErrorMessage(); } },
                new Runnable() { public void run() { launcher.showSvrDllVersionErrorMessage(); } },
                new Runnable() { public void run() { launcher.ShowConfigCDNMessage(); } },
        };
        for (Runnable show : shows) {
            show.run();
            shadowOf(Looper.getMainLooper()).idle();
            final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            // exits reports whether the runnable ended the process; the positive button must do
            // so.
            assertTrue(SdkTestSupport.exits(new Runnable() {
                @Override
                public void run() {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }));
            // The dialog is dismissed by hand before the next one is shown, since the button did
            // not close it.
            dialog.dismiss();
        }
    }
}
