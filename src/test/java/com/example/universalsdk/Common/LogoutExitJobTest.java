/*
 * Tests that logging out clears the SDK login state, so a later payment is refused. Tests also
 * that the game's exit button and the back key on an SDK page both ask for confirmation before the
 * process exits. SdkTestSupport.exits catches each exit and reports whether System.exit was
 * requested.
 */
package com.example.universalsdk.Common;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.nordevik.android.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutExitJobTest {
    @Test
    public void logoutClearsLoginSoPayIsRefused() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.addUser("player01", "pass1234", "");
        MainActivity game = SdkTestSupport.loginMain("player01", "pass1234");
        SdkTestSupport.tapGame(game, "注销");
        // The login state lives in the CommonStatus singleton, which fresh cleared before this
        // test.
        assertFalse(CommonStatus.getInstance().getUserStatus().getHasLogin());
        SdkTestSupport.tapGame(game, "支付6元");
        assertEquals("支付失败 用户未登录", SdkTestSupport.gameText(game));
    }

    //退出要确认：取消留在应用，确认结束进程；SDK页面的返回键同样
    @Test
    public void exitAndBackAskToConfirm() throws Exception {
        SdkTestSupport.fresh();
        final MainActivity game = SdkTestSupport.startGame();
        final UniversalActivity login = SdkTestSupport.nextActivity();
        // Cancel must close the dialog without exiting. The run ends when confirm triggers the
        // exit, whose SecurityException leaves the Runnable at once.
        assertTrue(SdkTestSupport.exits(new Runnable() {
            @Override
            public void run() {
                SdkTestSupport.tapGame(game, "退出游戏");
                assertFalse(confirm(game, "cancel_button"));
                SdkTestSupport.tapGame(game, "退出游戏");
                confirm(game, "confirm_button");
            }
        }));
        assertTrue(SdkTestSupport.exits(new Runnable() {
            @Override
            public void run() {
                // The login page is the activity the SDK started at game launch. Back on it opens
                // the same dialog, and cancel leaves the page running.
                login.onBackPressed();
                SdkTestSupport.drain();
                assertFalse(confirm(login, "cancel_button"));
                assertFalse(login.isFinishing());
                login.onBackPressed();
                SdkTestSupport.drain();
                confirm(login, "confirm_button");
            }
        }));
    }

    //点确认框的按钮，返回框是否还开着
    private static boolean confirm(android.app.Activity a, String id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(MResource.getIdByName(a, "id", id)).performClick();
        return d.isShowing();
    }
}
