/*
 * Runs game start-up against the backend and follows what init does. It checks the saved init
 * response, the clipboard invite, activation, and the page that opens next. It also covers the two
 * update modes that the backend's version_code selects. The game's result text is read to see
 * whether, and how, init reported back to the game.
 */
package com.example.universalsdk.init;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.nordevik.android.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

//初始化与版本更新
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void initKeepsMapperLoadsLogoAndOpensLogin() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("invite", "{\"user_id\":\"4242\"}"));
        MainActivity game = SdkTestSupport.startGame();
        SDKResources res = CommonStatus.getInstance().getSdkResources();
        assertEquals("初始化成功", SdkTestSupport.gameText(game));
        assertEquals(1, res.getInitMapper().getStatus());
        assertNotNull(res.getInitMapper().getHttpBitmap());
        assertNotNull(res.getFloatView());
        assertEquals("4242", CommonStatus.getInstance().getUserStatus().getShareUserId());
        // A first start sends exactly one activation.
        assertEquals(1, server.activations.size());
        UniversalActivity page = SdkTestSupport.nextActivity();
        assertNotNull(SdkTestSupport.edit(page, "userLogin_accountEdit"));
    }

    @Test
    public void failingInitReachesFailWithMessage() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.init.put("status", 0);
        server.init.put("return_msg", "游戏已停止运营");
        MainActivity game = SdkTestSupport.startGame();
        assertEquals("初始化失败 游戏已停止运营", SdkTestSupport.gameText(game));
        // On failure the init mapper is never stored, and no SDK page opens.
        assertNull(CommonStatus.getInstance().getSdkResources().getInitMapper());
        assertNull(SdkTestSupport.nextActivity());
    }

    @Test
    public void forcedUpdateHasNoExitAndDownloadOpensUrl() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        // version_code 1 gives a forced update: there is no exit button and init never reports
        // back, so the game text stays empty.
        server.init.put("version_code", 1);
        MainActivity game = SdkTestSupport.startGame();
        UniversalActivity page = SdkTestSupport.nextActivity();
        assertEquals(View.GONE, SdkTestSupport.view(page, "updateExitButton").getVisibility());
        SdkTestSupport.click(page, "updateDownloadButton");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Download opens the package URL in an external viewer through ACTION_VIEW.
        assertEquals(StandInServer.SDK + "download/game.apk", open.getDataString());
        assertEquals("", SdkTestSupport.gameText(game));
    }

    @Test
    public void optionalUpdateExitClosesPageThenSucceeds() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        // version_code 2 gives an optional update: init's result is held back until the page is
        // closed.
        server.init.put("version_code", 2);
        MainActivity game = SdkTestSupport.startGame();
        UniversalActivity page = SdkTestSupport.nextActivity();
        assertEquals("", SdkTestSupport.gameText(game));
        SdkTestSupport.click(page, "updateExitButton");
        assertTrue(page.isFinishing());
        // Closing the update page releases the init success and then opens the login page.
        assertEquals("初始化成功", SdkTestSupport.gameText(game));
        UniversalActivity login = SdkTestSupport.nextActivity();
        assertNotNull(SdkTestSupport.edit(login, "userLogin_accountEdit"));
    }
}
