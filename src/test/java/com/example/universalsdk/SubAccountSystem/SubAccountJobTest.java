/*
 * Tests the sub-account page shown after password login. loginToSubPage starts a fresh server with
 * a chosen sdk_notice_type, logs in and opens the page. The tests cover adding a sub-account and
 * logging in with it as the default, the explain and default-login overlays, toggling the default
 * mark, and a refused child login. They also cover ad notices that hold back the game's login
 * result, shown either on every login or once a day.
 */
package com.example.universalsdk.SubAccountSystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.nordevik.android.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SubAccountJobTest {
    /**
     * Set again by each loginToSubPage; relogin also replaces page.
     */
    private StandInServer server;
    private MainActivity game;
    private UniversalActivity page;

    private void loginToSubPage(int noticeType) throws Exception {
        server = SdkTestSupport.fresh();
        // Put into the server's init data before the game starts and initializes.
        server.init.put("sdk_notice_type", noticeType);
        server.addUser("player01", "pass1234", "");
        game = SdkTestSupport.login("player01", "pass1234");
        page = SdkTestSupport.nextActivity();
    }

    private ListView list() {
        ListView list = SdkTestSupport.view(page, "baseSubAccount_listView");
        // Running the main looper for 100 ms lets list updates posted by the SDK land before any
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    //列表可能只显示前几行，行视图向列表的适配器要
    private View row(int i) {
        ListView list = list();
        return list.getAdapter().getView(i, null, list);
    }

    private View inRow(int i, String id) {
        return row(i).findViewById(MResource.getIdByName(page, "id", id));
    }

    private void dialogClick(String id) {
        ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(page, "id", id)).performClick();
        SdkTestSupport.drain();
    }

    @Test
    public void listAddChooseAndDefaultLogin() throws Exception {
        loginToSubPage(0);
        assertEquals("player01", ((TextView) SdkTestSupport.view(page, "baseSubAccount_accountLabel")).getText().toString());
        // Two rows: the add-button row and the main account.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("主账号（不可充值）", ((TextView) inRow(1, "singleSubAccount_mainText")).getText().toString());

        inRow(0, "addSubButton_button").performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Confirming with an empty name shows a notice and creates no account, and the add dialog
        // stays open for a retry.
        dialogClick("addAccountDialog_confirmButton");
        assertEquals("请输入小号名称", ((TextView) ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(page, "id", "notifyContentView"))).getText().toString());
        // The sub-account is named after the main account with a numeric suffix, as in player01_1.
        assertNull(server.findUser("player01_1"));
        ((EditText) add.findViewById(MResource.getIdByName(page, "id", "addSUbAccountDialog_edit"))).setText("战士");
        // The click goes to the saved add dialog, since the latest dialog is now the notice.
        add.findViewById(MResource.getIdByName(page, "id", "addAccountDialog_confirmButton")).performClick();
        SdkTestSupport.drain();
        assertFalse(add.isShowing());
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("战士", ((TextView) inRow(2, "singleSubAccount_mainText")).getText().toString());

        // The new sub-account is made the default before logging in with it, so the next login
        // goes straight to it.
        inRow(2, "singleSubAccount_defaultButton").performClick();
        row(2).performClick();
        SdkTestSupport.drain();
        String childId = server.findUser("player01_1").id;
        assertEquals("登录成功：player01_1 " + childId, SdkTestSupport.gameText(game));
        assertTrue(page.isFinishing());

        // Re-login shows an auto-login page. Advancing the clock four seconds lets it finish
        // without starting a sub-account page, and the game again gets the default child's login.
        SdkTestSupport.tapGame(game, "重新登录");
        UniversalActivity auto = SdkTestSupport.nextActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SdkTestSupport.drain();
        assertTrue(auto.isFinishing());
        assertNull(SdkTestSupport.nextActivity());
        assertEquals("登录成功：player01_1 " + childId, SdkTestSupport.gameText(game));
    }

    @Test
    public void overlaysOpenAndCloseAndChangeAccountGoesToLogin() throws Exception {
        loginToSubPage(0);
        SdkTestSupport.click(page, "baseSubAccount_subAccountExplainButton");
        assertEquals("小号之间数据互不相通，每个小号都是一个独立的游戏角色。", ((TextView) SdkTestSupport.view(page, "subAccountExplainView_text")).getText().toString());
        SdkTestSupport.click(page, "subAccountExplainView_confirmButton");
        assertNull(SdkTestSupport.view(page, "subAccountExplainView_text"));
        SdkTestSupport.click(page, "baseSubAccount_defaultLoginButton");
        assertNotNull(SdkTestSupport.view(page, "defaultLoginView_button"));
        SdkTestSupport.click(page, "defaultLoginView_button");
        assertNull(SdkTestSupport.view(page, "defaultLoginView_button"));

        // Changing account finishes this page and opens the login page, which has an account
        // field.
        SdkTestSupport.click(page, "baseSubAccount_changeAccountButton");
        assertTrue(page.isFinishing());
        UniversalActivity login = SdkTestSupport.nextActivity();
        assertNotNull(SdkTestSupport.edit(login, "userLogin_accountEdit"));
    }

    /**
     * Identifies the default mark by the drawable resource it was created from.
     */
    private int mark(int i) {
        return shadowOf(((ImageButton) inRow(i, "singleSubAccount_defaultButton")).getDrawable()).getCreatedFromResId();
    }

    //再点默认标记就取消默认；主账号令牌失效时小号登录失败：提示、页面留着，下次登录仍进小号页
    @Test
    public void defaultToggleAndFailedChildLogin() throws Exception {
        loginToSubPage(0);
        // Row 1 starts with the not-default image; one click changes it, and a second click
        // restores it.
        int grey = mark(1);
        inRow(1, "singleSubAccount_defaultButton").performClick();
        assertNotEquals(grey, mark(1));
        inRow(1, "singleSubAccount_defaultButton").performClick();
        assertEquals(grey, mark(1));

        // Changing the main account's token makes the server refuse the child login.
        server.findUser("player01").token = "expired";
        row(1).performClick();
        SdkTestSupport.drain();
        assertEquals("登录已失效，请重新登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(page, "id", "notifyContentView"))).getText().toString());
        assertFalse(page.isFinishing());
        assertFalse(SdkTestSupport.gameText(game).startsWith("登录成功"));
        // The double toggle leaves no default, so logging in again reaches the list.
        relogin();
        assertNotNull(SdkTestSupport.view(page, "baseSubAccount_listView"));
    }

    //广告公告在LoginSuccess之前：类型1每次登录都显示，类型2一天一次
    @Test
    public void adNoticeType1ShowsOnEveryLogin() throws Exception {
        loginToSubPage(1);
        // Two rounds: each login shows the notice and holds back the game's result until the
        // notice is closed.
        for (int i = 0; i < 2; i++) {
            row(1).performClick();
            SdkTestSupport.drain();
            assertFalse(SdkTestSupport.gameText(game).startsWith("登录成功"));
            dialogClick("ad_notice_close_btn");
            assertTrue(SdkTestSupport.gameText(game).startsWith("登录成功：player01 "));
            relogin();
        }
    }

    @Test
    public void adNoticeType2ShowsOncePerDay() throws Exception {
        loginToSubPage(2);
        row(1).performClick();
        SdkTestSupport.drain();
        dialogClick("ad_notice_close_btn");
        assertTrue(SdkTestSupport.gameText(game).startsWith("登录成功"));
        Dialog notice = ShadowDialog.getLatestDialog();
        relogin();
        row(1).performClick();
        SdkTestSupport.drain();
        // The latest dialog is still the first notice, so no new notice appeared the same day, and
        // the login completes at once.
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertTrue(page.isFinishing());
        assertTrue(SdkTestSupport.gameText(game).startsWith("登录成功"));
    }

    //游戏再次登录：3秒自动登录页后进入小号页
    private void relogin() throws Exception {
        SdkTestSupport.tapGame(game, "注销");
        SdkTestSupport.tapGame(game, "重新登录");
        // The auto-login page is opened and then left to run its delay.
        SdkTestSupport.nextActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SdkTestSupport.drain();
        // After the delay the SDK starts the sub-account page, which becomes the page the test
        // works on.
        page = SdkTestSupport.nextActivity();
    }
}
