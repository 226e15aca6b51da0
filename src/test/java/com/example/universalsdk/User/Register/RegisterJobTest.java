/*
 * Covers account registration and SMS-only registration started from the login page. The first
 * test walks the register page's tabs, back button and agreement links, then registers a taken
 * account and a free one. The second sets register_status 3 in the server's init data, registers
 * by phone, and checks the storage-permission request that saves the account picture once granted.
 * Both tests end logged in, with the new account in the shared UserStatus and another page
 * started.
 */
package com.example.universalsdk.User.Register;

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
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Test
    public void accountRegistrationWithAgreementTextRefusesTakenAccountThenLogsIn() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        s.addUser("taken01", "pass1234", "");
        startGame();
        UniversalActivity page = nextActivity();
        click(page, "registerButton");
        // The agreement's back button returns to the login form and removes the account register
        // page.
        click(page, "agreement_backLoginButton");
        assertNull(view(page, "accountRegister_registerButton"));
        assertTrue(view(page, "userLogin_loginButton").getParent() != null);
        click(page, "registerButton");
        //register_status 1：两个标签都在，短信注册在前
        assertFalse(view(page, "accountRegister_registerButton").isShown());
        assertTrue(view(page, "smsRegister_registerButton").isShown());

        TextView agree = in(view(page, "accountRegister_agreement"), "agreement_agree");
        // The agreement text carries two clickable spans; the first opens the user agreement.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(agree);
        drain();
        assertEquals("用户协议", ((TextView) view(page, "agreement_detail_title")).getText().toString());
        TextView content = view(page, "agreementFull_content");
        // The agreement body arrives later, so it is polled up to 100 times at 50 ms each, about
        // five seconds, with drain() between tries.
        for (int i = 0; i < 100 && !content.getText().toString().contains("注册即表示"); i++) {
            Thread.sleep(50);
            drain();
        }
        assertTrue(content.getText().toString().contains("注册即表示您同意遵守本协议"));
        click(page, "agreementFull_backButton");
        assertNull(view(page, "agreementFull_content"));

        click(page, "baseRegister_accountRegister");
        assertTrue(view(page, "accountRegister_registerButton").isShown());
        // The account tab has its own agreement box, which must be ticked before the register tap
        // sends anything.
        tick(page, "accountRegister_agreement");
        edit(page, "accountRegister_accountEdit").setText("taken01");
        edit(page, "accountRegister_passEdit").setText("pass1234");
        edit(page, "accountRegister_passAgainEdit").setText("pass1234");
        click(page, "accountRegister_registerButton");
        // A taken account gets the server's message as a notice, and no login follows.
        assertEquals("该账号已存在", notice());

        // Only the account changes; the passwords and the ticked agreement stay from the first
        // try.
        edit(page, "accountRegister_accountEdit").setText("newbie01");
        click(page, "accountRegister_registerButton");
        assertNotNull(s.findUser("newbie01"));
        assertTrue(page.isFinishing());
        assertTrue(CommonStatus.getInstance().getUserStatus().getHasLogin());
        assertEquals("newbie01", CommonStatus.getInstance().getUserStatus().getMainAccount());
        assertNotNull(nextActivity());
    }

    @Test
    public void smsOnlyRegistrationSendsCodeAndLogsInWithPhone() throws Exception {
        StandInServer s = SdkTestSupport.fresh();
        s.init.put("register_status", 3);
        startGame();
        UniversalActivity page = nextActivity();
        // register_status 3 hides the rapid button while keeping its space, and it removes the
        // account tab entirely.
        assertEquals(View.INVISIBLE, view(page, "userLogin_rapidButton").getVisibility());
        click(page, "registerButton");
        assertEquals(View.GONE, view(page, "baseRegister_accountRegister").getVisibility());
        assertTrue(view(page, "smsRegister_registerButton").isShown());

        String phone = "13800000009";
        edit(page, "smsRegister_phoneEdit").setText(phone);
        // The send button sits inside the code field, named smsRegister_codeEdie.
        in(view(page, "smsRegister_codeEdie"), "sendSms").performClick();
        drain();
        assertEquals(string("notice_successSms"), notice());
        edit(page, "smsRegister_codeEdie").setText(smsCode(phone));
        edit(page, "smsRegister_passEdit").setText("pass1234");
        edit(page, "smsRegister_passAgainEdit").setText("pass1234");
        tick(page, "smsRegister_agreement");
        click(page, "smsRegister_registerButton");
        // An SMS registration stores the phone number as the account name, together with the typed
        // password.
        assertEquals("pass1234", s.findUser(phone).password);
        assertTrue(page.isFinishing());
        assertEquals(phone, CommonStatus.getInstance().getUserStatus().getMainAccount());
        assertNotNull(nextActivity());

        //账号截图等存储权限：注册页申请，玩家允许后补存
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
    }
}
