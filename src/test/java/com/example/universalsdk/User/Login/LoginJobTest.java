/*
 * Exercises the SDK's login paths end to end through its pages. These are password login with its
 * agreement check and sub-account choice, rapid registration with its account card and saved
 * picture, SMS login with its resend countdown, the remote-login phone check, and auto-login with
 * a saved account. Each test takes a server object from SdkTestSupport.fresh(), starts the game,
 * gets the SDK page with nextActivity() and taps views by resource name through UserPages. It then
 * checks the shared UserStatus and the accounts SaveInfoUtils keeps. Work runs on the SDK thread,
 * so drain() or pass() must run before its results are checked.
 */
package com.example.universalsdk.User.Login;

import static com.example.universalsdk.SdkTestSupport.click;
import static com.example.universalsdk.SdkTestSupport.drain;
import static com.example.universalsdk.SdkTestSupport.edit;
import static com.example.universalsdk.SdkTestSupport.nextActivity;
import static com.example.universalsdk.SdkTestSupport.startGame;
import static com.example.universalsdk.SdkTestSupport.view;
import static com.example.universalsdk.User.UserPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.UserStatus;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.nordevik.android.platform.MainActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private static UserStatus status() {
        return CommonStatus.getInstance().getUserStatus();
    }

    @Test
    public void passwordLoginNeedsAgreementShowsServerErrorThenReachesGame() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        s.init.put("sdk_notice_type", 0);
        StandInServer.User u = s.addUser("player01", "pass1234", "");
        MainActivity game = startGame();
        UniversalActivity page = nextActivity();
        click(page, "baseLogin_switchPassLogin");
        edit(page, "userLogin_accountEdit").setText("player01");
        edit(page, "userLogin_passEdit").setText("wrong123");
        // With the agreement unticked, the login is refused with the agreement notice.
        click(page, "userLogin_loginButton");
        assertEquals(string("noticeCheckAgreement"), notice());
        tick(page, "userLogin_agreementView");
        click(page, "userLogin_loginButton");
        // The server's own error text is shown as the notice, and the user stays logged out.
        assertEquals("密码错误", notice());
        assertFalse(status().getHasLogin());

        edit(page, "userLogin_passEdit").setText("pass1234");
        click(page, "userLogin_loginButton");
        assertTrue(page.isFinishing());
        assertTrue(status().getHasLogin());
        assertEquals(u.id, status().getMainUserId());
        assertEquals(u.token, status().getUserToken());
        // A successful password login saves the account, so it is first in the saved list.
        assertEquals("player01", SaveInfoUtils.getInstance().getUserInfo().get(0).getUsername());

        //小号页：选主账号本身进入游戏
        UniversalActivity sub = nextActivity();
        ListView list = view(sub, "baseSubAccount_listView");
        // Row 1 of the sub-account list is the main account itself. Clicking it hands the login
        // result to the game, which shows the account and user id.
        list.getAdapter().getView(1, null, list).performClick();
        drain();
        assertEquals("登录成功：player01 " + u.id, gameText(game));
    }

    @Test
    public void rapidRegistrationSavesAccountCardAndLogsIn() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        MainActivity game = startGame();
        // Storage permission is granted before the rapid button is pressed, so the account picture
        // can be written; exactly one file is then expected in the public Pictures directory.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UniversalActivity page = nextActivity();
        click(page, "baseLogin_switchPassLogin");
        tick(page, "userLogin_agreementView");
        click(page, "userLogin_rapidButton");
        assertEquals(string("notice_saveMap"), notice());
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);

        String account = status().getMainAccount();
        StandInServer.User u = s.findUser(account);
        assertNotNull(u);
        boolean card = false;
        // Searches every dialog shown so far for the account card. The one holding
        // rapidView_account must show the new account and the password the server stored, each
        // after its label string.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(id("id", "rapidView_account"));
            if (t != null) {
                card = true;
                assertEquals(string("accountII") + account, t.getText().toString());
                assertEquals(string("passII") + u.password, ((TextView) d.findViewById(id("id", "rapidView_pass"))).getText().toString());
            }
        }
        assertTrue(card);
        assertTrue(page.isFinishing());
        assertTrue(status().getHasLogin());
        assertEquals(account, SaveInfoUtils.getInstance().getUserInfo().get(0).getUsername());
        assertNotNull(nextActivity());
    }

    @Test
    public void smsLoginCountsDownRefusesWrongCodeAndLogsIn() throws Exception {
        SdkTestSupport.fresh();
        startGame();
        UniversalActivity page = nextActivity();
        String phone = "13800000001";
        // The send button lives inside the phone field, so it is looked up there and kept for the
        // countdown checks.
        Button send = in(view(page, "smsLoginAndRegister_phoneEdit"), "sendSms");
        // Ten digits are refused with the phone-number notice, and no SMS is recorded for that
        // number.
        edit(page, "smsLoginAndRegister_phoneEdit").setText("1380000000");
        send.performClick();
        assertEquals(string("notice_rightPhone"), notice());
        assertNull(SdkTestSupport.server.lastSms("1380000000"));
        edit(page, "smsLoginAndRegister_phoneEdit").setText(phone);
        send.performClick();
        drain();
        assertEquals(string("notice_successSms"), notice());
        assertFalse(send.isEnabled());
        // After 30 simulated seconds the button still counts down, with its text ending in the
        // seconds suffix. The later 31-second idle, 61 seconds or more in all, shows that the
        // countdown has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().endsWith("秒"));
        assertFalse(send.isEnabled());

        tick(page, "smsLogin_agreementView");
        click(page, "smsLogin_LoginButton");
        // With no code typed, the login is refused with the code notice.
        assertEquals(string("notice_rightCode"), notice());
        String code = smsCode(phone);
        StringBuilder wrong = new StringBuilder();
        // Builds a wrong code by adding one to each digit modulo 10, so every digit differs; for
        // example 123459 becomes 234560.
        for (char c : code.toCharArray()) {
            wrong.append((char) ('0' + (c - '0' + 1) % 10));
        }
        typeCode(page, wrong.toString());
        click(page, "smsLogin_LoginButton");
        assertEquals("验证码错误", notice());
        typeCode(page, code);
        click(page, "smsLogin_LoginButton");
        // An SMS login uses the phone number itself as the main account.
        assertTrue(page.isFinishing());
        assertTrue(status().getHasLogin());
        assertEquals(phone, status().getMainAccount());
        assertNotNull(nextActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(send.isEnabled());
    }

    /**
     * The code box holds separate fields, so its first six children get one digit each; a code
     * shorter than six characters makes substring throw.
     */
    private static void typeCode(UniversalActivity page, String code) {
        android.view.ViewGroup box = view(page, "smsLoginAndRegister_codeEdit");
        for (int i = 0; i < 6; i++) {
            ((EditText) box.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void remoteLoginAsksForCodeSentToAccountsPhone() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        // verification_status 1 makes the password login stop at the remote-login step instead of
        // finishing, as the next assertions show.
        s.init.put("verification_status", 1);
        StandInServer.User u = s.addUser("player03", "pass1234", "13800000003");
        startGame();
        UniversalActivity page = nextActivity();
        passLogin(page, "player03", "pass1234");
        assertFalse(page.isFinishing());
        assertFalse(status().getHasLogin());
        // The step shows the account's phone in masked form, keeping only its first three and last
        // four digits.
        assertTrue(((TextView) view(page, "remoteLogin_text")).getText().toString().contains("138****0003"));

        android.view.View box = view(page, "remoteLogin_edit");
        in(box, "sendSms").performClick();
        drain();
        assertEquals(string("notice_successSms"), notice());
        ((EditText) in(box, "commonEdit_edit")).setText("000000".equals(smsCode("13800000003")) ? "111111" : "000000");
        click(page, "remoteLogin_confirmButton");
        assertEquals("验证码错误", notice());
        assertFalse(page.isFinishing());
        ((EditText) in(box, "commonEdit_edit")).setText(smsCode("13800000003"));
        click(page, "remoteLogin_confirmButton");
        assertTrue(page.isFinishing());
        assertTrue(status().getHasLogin());
        assertEquals(u.id, status().getMainUserId());
        // Once the code is accepted, the account is no longer marked for the remote-login check.
        assertFalse(SaveInfoUtils.getInstance().isRemoteLogin(u.id));
        assertNotNull(nextActivity());
    }

    @Test
    public void remoteLoginWithoutPhoneNoticesThenGoesOn() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        s.init.put("verification_status", 1);
        s.addUser("player05", "pass1234", "");
        startGame();
        UniversalActivity page = nextActivity();
        passLogin(page, "player05", "pass1234");
        // Checked before the notice is dismissed: the login only completes after notice() presses
        // its exit button.
        assertFalse(status().getHasLogin());
        assertEquals(string("remoteLoginNoPhone"), notice());
        assertTrue(page.isFinishing());
        assertTrue(status().getHasLogin());
        assertNotNull(nextActivity());
    }

    //发验证码、短信登录、异地登录验证的请求还在进行时页面被关闭，结果不再送到页面
    @Test
    public void closingPageWhileRequestRunsDropsResult() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        s.init.put("verification_status", 1);
        s.addUser("player03", "pass1234", "13800000003");
        startGame();
        UniversalActivity page = nextActivity();
        edit(page, "smsLoginAndRegister_phoneEdit").setText("13800000001");
        // The phone is typed first, so the tap passes the local number check and really queues a
        // request.
        assertNull(closeWhileRunning(page, in(view(page, "smsLoginAndRegister_phoneEdit"), "sendSms")));

        startGame();
        page = nextActivity();
        edit(page, "smsLoginAndRegister_phoneEdit").setText("13800000003");
        in(view(page, "smsLoginAndRegister_phoneEdit"), "sendSms").performClick();
        drain();
        notice();
        tick(page, "smsLogin_agreementView");
        typeCode(page, smsCode("13800000003"));
        assertNull(closeWhileRunning(page, view(page, "smsLogin_LoginButton")));
        assertFalse(status().getHasLogin());

        // Clears the saved entry for this phone so that the next start opens the login page. With
        // a saved account, the start opens the auto-login page instead, as restartWithSavedAccount
        // relies on.
        SaveInfoUtils.getInstance().removeUserInfo("13800000003");
        startGame();
        page = nextActivity();
        passLogin(page, "player03", "pass1234");
        ((EditText) in(view(page, "remoteLogin_edit"), "commonEdit_edit")).setText("000000");
        assertNull(closeWhileRunning(page, view(page, "remoteLogin_confirmButton")));
        assertFalse(status().getHasLogin());
    }

    /** 上次运行时player04登录过；游戏重新启动，登录打开自动登录页 */
    private static UniversalActivity restartWithSavedAccount(String passNow) throws Exception {
        // The first run logs player04 in so that the account is saved. The second fresh() server
        // holds player04 with passNow, which decides whether the automatic login succeeds.
        SdkTestSupport.fresh().addUser("player04", "pass1234", "");
        startGame();
        passLogin(nextActivity(), "player04", "pass1234");
        assertNotNull(nextActivity());
        SdkTestSupport.fresh().addUser("player04", passNow, "");
        startGame();
        //自动登录页的旋转动画会让Robolectric一帧帧地推进时钟；暂停编舞者，时间只由pass推进
        ShadowChoreographer.setPaused(true);
        return nextActivity();
    }

    /** 主线程走过ms毫秒（界面帧随之运行），SDK线程做完 */
    private static void pass(long ms) {
        // Moves the clock in 100 ms steps and drains SDK work after each step, so replies land
        // before the next frame. A value that is not a multiple of 100 rounds up, so pass(150)
        // moves 200 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drain();
        }
    }

    @Test
    public void autoLoginLogsInWithSavedAccountAfterThreeSeconds() throws Exception {
        UniversalActivity page = restartWithSavedAccount("pass1234");
        assertEquals("player04", ((TextView) view(page, "autoLogin_accountText")).getText().toString());
        // 2500 ms is still short of the three-second wait, while 600 ms more (3100 ms in total)
        // passes it.
        pass(2500);
        assertFalse(status().getHasLogin());
        pass(600);
        assertTrue(page.isFinishing());
        assertEquals("player04", status().getMainAccount());
        assertNotNull(nextActivity());
    }

    @Test
    public void autoLoginRefusedShowsServerMessageThenLoginPage() throws Exception {
        UniversalActivity page = restartWithSavedAccount("changed1");
        // The server now holds a changed password, so the automatic attempt fails and shows the
        // server's message; a second after dismissal the page shows the login form.
        pass(3100);
        assertEquals("密码错误", notice());
        pass(1000);
        assertFalse(status().getHasLogin());
        assertNotNull(edit(page, "userLogin_accountEdit"));
    }

    @Test
    public void changeAccountOpensLoginPageWhosePickerFillsAndDeletes() throws Exception {
        UniversalActivity page = restartWithSavedAccount("pass1234");
        click(page, "autoLogin_changeAccountButton");
        // 4000 ms is past the three-second wait, so this also checks that changing account cancels
        // the automatic login.
        pass(4000);
        assertFalse(status().getHasLogin());
        EditText account = edit(page, "userLogin_accountEdit");
        EditText pass = edit(page, "userLogin_passEdit");
        assertEquals("player04", account.getText().toString());
        //另有一个更早保存的账号player06
        SaveInfoUtils.getInstance().SaveAccountInfo("player06", "pass5678");
        // The 100 ms gap saves player06 earlier than player04. setAccountsList then hands the
        // refreshed list to the picker, whose row 0 is player04.
        pass(100);
        SaveInfoUtils.getInstance().SaveAccountInfo("player04", "pass1234");
        status().setAccountsList(SaveInfoUtils.getInstance().getUserInfo());

        account.setText("");
        pass.setText("");
        ((android.view.ViewGroup) in(view(page, "userLogin_accountEdit"), "commonEdit_rightLayout")).getChildAt(0).performClick();
        ListView list = view(page, "userLogin_accountSelectionListView");
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        android.view.View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals("player04", account.getText().toString());
        assertEquals("pass1234", pass.getText().toString());
        assertEquals(android.view.View.GONE, list.getVisibility());
        //连点两次删除，只删掉这一行的账号
        in(row, "accountSelection_deleteButton").performClick();
        in(row, "accountSelection_deleteButton").performClick();
        pass(100);
        assertEquals(1, SaveInfoUtils.getInstance().getUserInfo().size());
        assertEquals("player06", status().getAccountsList().get(0).getUsername());
        assertEquals("player04", account.getText().toString());
        // Deleting the last entry leaves getUserInfo null rather than empty, and it clears the
        // account field.
        in(list.getAdapter().getView(0, null, list), "accountSelection_deleteButton").performClick();
        pass(100);
        assertNull(SaveInfoUtils.getInstance().getUserInfo());
        assertEquals("", account.getText().toString());

        Fragment login = page.getSupportFragmentManager().findFragmentById(id("id", "universalSDKLayout")).getChildFragmentManager().findFragmentByTag("userLogin");
        ((commonView_edit) login.getChildFragmentManager().findFragmentById(id("id", "userLogin_accountEdit"))).setRightImageHeight(45.9);
        assertEquals(45, in(view(page, "userLogin_accountEdit"), "commonEdit_rightLayout").getLayoutParams().height);
    }
}
