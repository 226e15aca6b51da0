/*
 * Shared steps for the login and register page tests: resource ids and strings looked up by name,
 * views found inside a parent, notices read and dismissed, agreement boxes ticked, password login
 * typed in, SMS codes read from the server, and the game page's result text read.
 * closeWhileRunning holds the SDK's single-thread executor so that a tap's request waits while the
 * page is closed. Only notice and closeWhileRunning drain queued work; after the other tapping
 * helpers, the caller must drain.
 */
package com.example.universalsdk.User;

import static com.example.universalsdk.SdkTestSupport.click;
import static com.example.universalsdk.SdkTestSupport.drain;
import static com.example.universalsdk.SdkTestSupport.edit;
import static com.example.universalsdk.SdkTestSupport.view;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SdkTestSupport;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//登录注册页面测试的共用操作
public final class UserPages {
    private UserPages() {
    }

    public static int id(String type, String name) {
        // Ids are resolved by type and name through MResource against the test application, so
        // tests can name views exactly as the SDK's layouts do.
        return MResource.getIdByName(RuntimeEnvironment.getApplication(), type, name);
    }

    public static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(id("string", name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T in(View parent, String idName) {
        return (T) parent.findViewById(id("id", idName));
    }

    /** 正在显示的提示框的内容；点确定关闭它 */
    public static String notice() {
        // Only the latest dialog is read, and the assert fails if it is not showing. Pressing its
        // exit button and draining consumes the notice, so a second call sees the next dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no notice shown", d != null && d.isShowing());
        String text = ((TextView) d.findViewById(id("id", "notifyContentView"))).getText().toString();
        d.findViewById(id("id", "notifyExitButton")).performClick();
        drain();
        return text;
    }

    /** 勾选某个协议片段里的同意框 */
    public static void tick(Activity page, String agreementId) {
        in(view(page, agreementId), "agreement_check").performClick();
    }

    /** 切到账号密码登录，勾选协议，输入并登录 */
    public static void passLogin(Activity page, String account, String pass) {
        click(page, "baseLogin_switchPassLogin");
        tick(page, "userLogin_agreementView");
        edit(page, "userLogin_accountEdit").setText(account);
        edit(page, "userLogin_passEdit").setText(pass);
        click(page, "userLogin_loginButton");
    }

    /** 手机收到的短信里的验证码 */
    public static String smsCode(String phone) {
        String sms = SdkTestSupport.server.lastSms(phone);
        assertNotNull("no sms to " + phone, sms);
        // Returns the first run of six digits in the last SMS to that phone; a longer digit run
        // yields only its first six digits.
        Matcher m = Pattern.compile("\\d{6}").matcher(sms);
        assertTrue(m.find());
        return m.group();
    }

    /** 游戏页上显示的SDK回调结果 */
    public static String gameText(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // Follows a fixed path: content's first child, that child's first child, and then that
        // layout's first TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }

    /** 请求还在SDK线程上时页面被关闭：挡住SDK线程，点下tapped后关闭页面，再放行；返回SDK线程上抛出的异常 */
    public static Throwable closeWhileRunning(Activity page, View tapped) {
        CountDownLatch gate = new CountDownLatch(1);
        // A task waiting on the latch blocks the executor, so the request queued by the tap cannot
        // run until the page is already destroyed.
        CommonStatus.getInstance().singleThreadExecutor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        tapped.performClick();
        page.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from the SDK thread are captured instead of ending the run, and the
        // previous handler is put back after drain.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        gate.countDown();
        drain();
        Thread.setDefaultUncaughtExceptionHandler(old);
        return crash.get();
    }
}
