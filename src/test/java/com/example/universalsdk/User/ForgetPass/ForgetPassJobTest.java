/*
 * Walks the forgotten-password flow from the login page: account lookup, SMS code, new password
 * entry, then logging in with the new password. The shared helper starts the game, taps through to
 * the account step and types an account. Each test then uses the UserPages helpers to read toasts
 * and notices, and uses the server object to read stored passwords and sent codes. The second test
 * checks that requests finishing after the page is closed still change the server but reach no
 * page and throw nothing on the SDK thread.
 */
package com.example.universalsdk.User.ForgetPass;

import static com.example.universalsdk.SdkTestSupport.click;
import static com.example.universalsdk.SdkTestSupport.drain;
import static com.example.universalsdk.SdkTestSupport.edit;
import static com.example.universalsdk.SdkTestSupport.nextActivity;
import static com.example.universalsdk.SdkTestSupport.startGame;
import static com.example.universalsdk.SdkTestSupport.view;
import static com.example.universalsdk.User.UserPages.*;
import static org.junit.Assert.*;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassJobTest {

    //游戏启动，在登录页点忘记密码，输入账号
    private static UniversalActivity forgetPassPage(String account) throws Exception {
        startGame();
        UniversalActivity page = nextActivity();
        click(page, "forgetPassButton");
        edit(page, "retrievePassVerifyAccount_accountEdit").setText(account);
        return page;
    }

    @Test
    public void newPasswordSetBySmsCodeThenLogsIn() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        s.addUser("player02", "oldpass1", "13800000002");
        UniversalActivity page = forgetPassPage("nobody01");
        click(page, "retrievePassVerifyAccount_Button");
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        // A null here shows that the page stayed on the account step, because the set-password
        // view was never added for an unknown account.
        assertNull(view(page, "retrievePassSetPass_confirmButton"));
        edit(page, "retrievePassVerifyAccount_accountEdit").setText("player02");
        click(page, "retrievePassVerifyAccount_Button");
        in(view(page, "retrievePassSetPass_codeEdit"), "sendSms").performClick();
        drain();
        assertEquals(string("notice_successSms"), notice());
        String code = smsCode("13800000002");
        // Picks a code sure to differ from the sent one: if the SMS held 000000 it types 111111,
        // otherwise 000000.
        edit(page, "retrievePassSetPass_codeEdit").setText("000000".equals(code) ? "111111" : "000000");
        edit(page, "retrievePassSetPass_passEdit").setText("newpass1");
        // The second password differs on purpose, so the mismatch notice is checked while the code
        // is still wrong.
        edit(page, "retrievePassSetPass_passAgainEdit").setText("newpass2");
        click(page, "retrievePassSetPass_confirmButton");
        assertEquals(string("notice_secondDifferentPass"), ShadowToast.getTextOfLatestToast());
        edit(page, "retrievePassSetPass_passAgainEdit").setText("newpass1");
        click(page, "retrievePassSetPass_confirmButton");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code must leave the stored password unchanged, even though both passwords now
        // match.
        assertEquals("oldpass1", s.findUser("player02").password);
        edit(page, "retrievePassSetPass_codeEdit").setText(code);
        click(page, "retrievePassSetPass_confirmButton");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After success the set-password step is gone, and the page is back at the login form used
        // by passLogin below.
        assertNull(view(page, "retrievePassSetPass_confirmButton"));

        passLogin(page, "player02", "newpass1");
        assertTrue(page.isFinishing());
        assertEquals("player02", CommonStatus.getInstance().getUserStatus().getMainAccount());
        assertNotNull(nextActivity());
    }

    //查询账号、重设密码的请求还在进行时页面被关闭，结果不再送到页面
    @Test
    public void closingPageWhileRequestRunsDropsResult() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        s.addUser("player02", "oldpass1", "13800000002");
        UniversalActivity page = forgetPassPage("player02");
        // Tapping the lookup button while the SDK thread is held and the page is destroyed must
        // raise nothing on that thread; null means no uncaught exception.
        assertNull(closeWhileRunning(page, view(page, "retrievePassVerifyAccount_Button")));

        page = forgetPassPage("player02");
        click(page, "retrievePassVerifyAccount_Button");
        in(view(page, "retrievePassSetPass_codeEdit"), "sendSms").performClick();
        drain();
        notice();
        edit(page, "retrievePassSetPass_codeEdit").setText(smsCode("13800000002"));
        edit(page, "retrievePassSetPass_passEdit").setText("newpass1");
        edit(page, "retrievePassSetPass_passAgainEdit").setText("newpass1");
        assertNull(closeWhileRunning(page, view(page, "retrievePassSetPass_confirmButton")));
        // The reset still reaches the server even though its answer was dropped along with the
        // closed page.
        assertEquals("newpass1", s.findUser("player02").password);
    }
}
