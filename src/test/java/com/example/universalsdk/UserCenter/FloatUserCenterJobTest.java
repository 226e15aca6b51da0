/*
 * Drives the floating user-center button end to end on Robolectric. loginAndShowFloat logs a main
 * account in, then presses the game's role and float buttons. openUserCenter clicks the float
 * image and returns the WebView shown in the newest dialog. js calls the page's "android" bridge
 * on a separate single thread, the way a page would, and waits for the call to finish. Each test
 * must begin with loginAndShowFloat, because that is where game and server are set.
 */
package com.example.universalsdk.UserCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Float.FloatWindowLayout;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.nordevik.android.platform.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatUserCenterJobTest {
    /**
     * Set by loginAndShowFloat and read by webIn for resource ids, so no helper works before
     * login.
     */
    private MainActivity game;
    private StandInServer server;
    //WebView调用JS接口的线程
    private static final ExecutorService JS_THREAD = Executors.newSingleThreadExecutor();

    //游戏启动、登录选主账号，SDK页面关闭后游戏回到前台
    private void loginAndShowFloat() throws Exception {
        // Each run starts from a new backend with one main account that has no phone number.
        server = SdkTestSupport.fresh();
        server.addUser("player01", "pass1234", "");
        game = SdkTestSupport.loginMain("player01", "pass1234");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        // The game's buttons are pressed in the order a player would use them: submit the role
        // first, then show the float.
        SdkTestSupport.tapGame(game, "提交角色信息(类型1)");
        SdkTestSupport.tapGame(game, "显示悬浮窗");
    }

    private static SDKResources res() {
        return CommonStatus.getInstance().getSdkResources();
    }

    private WebView openUserCenter() {
        // A click on the float image opens the user-center dialog; drain runs the work this posts
        // before the newest dialog is read.
        res().getFloatImage().performClick();
        SdkTestSupport.drain();
        WebView web = webIn(ShadowDialog.getLatestDialog());
        // The dialog's own URL is loaded again through load so that the WebViewClient callbacks
        // fire for it.
        return load(web, shadowOf(web).getLastLoadedUrl());
    }

    private WebView webIn(Dialog d) {
        // The WebView is the first child of the userCenter_layout container inside the dialog.
        return (WebView) ((ViewGroup) d.findViewById(MResource.getIdByName(game, "id", "userCenter_layout"))).getChildAt(0);
    }

    //WebView加载页面，WebViewClient得到页面地址
    private static WebView load(WebView web, String url) {
        // Robolectric runs the client's page callbacks only when this is set before loadUrl, so
        // the order of these two calls matters.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(url);
        SdkTestSupport.drain();
        return web;
    }

    //网页在WebView的JS线程上调用用户中心的JS接口
    private static void js(WebView web, String name, String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge method is looked up by name and takes one String, so the JSON or URL argument
        // is passed through unchanged.
        Method m = bridge.getClass().getMethod(name, String.class);
        m.setAccessible(true);
        // get() blocks until the call ends and rethrows any failure from the bridge, so a throwing
        // method fails the test.
        JS_THREAD.submit(() -> m.invoke(bridge, json)).get();
        SdkTestSupport.drain();
    }

    @Test
    public void floatShownBoundToGameOpensUserCenterWithItsParameters() throws Exception {
        loginAndShowFloat();
        FloatWindowLayout layout = res().getFloatView();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertSame(res().getFloatImage(), layout.getChildAt(0));
        assertTrue(layout.getAddToWindowManager());
        // The float is attached with the game window's token, so it lives only while that window
        // exists.
        assertSame(game.getWindow().getDecorView().getWindowToken(), ((WindowManager.LayoutParams) layout.getLayoutParams()).token);

        WebView web = openUserCenter();
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        String mainId = server.findUser("player01").id;
        assertEquals("usercenter-test.example", url.getHost());
        assertEquals(CommonStatus.getInstance().getUserStatus().getUserToken(), url.getQueryParameter("token"));
        assertFalse(url.getQueryParameter("token").isEmpty());
        // Because a main account is logged in, user_id and child_user_id carry the same id.
        assertEquals(mainId, url.getQueryParameter("user_id"));
        assertEquals(mainId, url.getQueryParameter("child_user_id"));
        assertEquals("1001", url.getQueryParameter("role_id"));
        assertEquals("1", url.getQueryParameter("server_id"));
        assertEquals(CommonStatus.getInstance().getGameStatus().app_id, url.getQueryParameter("app_id"));
        assertNotNull(url.getQueryParameter("package_id"));

        js(web, "changeWindowSize", "{\"percent\":50}");
        // Percent 50 halves the screen width: on a 1080-pixel-wide display the dialog would be 540
        // pixels wide.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels / 2, center.getWindow().getAttributes().width);
        assertTrue(center.isShowing());
        //选图片返回时没有数据（如拍照），网页的上传也得到回答
        final Uri[][] picked = {{Uri.EMPTY}};
        // The chooser's callback is stored in picked; it starts as a non-null array so the test
        // can tell when null is delivered.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // An OK result that carries no data still answers the page, and it answers with null.
        assertNull(picked[0]);
        js(web, "openNewWebPage", "https://usercenter-test.example/gift");
        Dialog page = ShadowDialog.getLatestDialog();
        assertNotSame(center, page);
        assertFalse(center.isShowing());
        // The same host over https opens a second dialog, with a query string appended to the
        // given URL.
        assertTrue(shadowOf(webIn(page)).getLastLoadedUrl().startsWith("https://usercenter-test.example/gift?"));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webIn(page).getSettings().getMixedContentMode());
        js(webIn(page), "changeWindowSize", "{\"percent\":50}");
        assertTrue(page.isShowing());
        page.cancel();
        // Cancelling the child page makes the user-center dialog show again.
        SdkTestSupport.drain();
        assertTrue(center.isShowing());
        // Plain http on the same host, or any other host, is refused: no new dialog opens and the
        // center stays visible.
        for (String other : new String[]{"http://usercenter-test.example/gift", "https://other.example/gift"}) {
            js(web, "openNewWebPage", other);
            assertSame(center, ShadowDialog.getLatestDialog());
            assertTrue(center.isShowing());
        }
        // Only needs the share call to return without throwing.
        js(web, "shareWeixi", "{\"type\":1,\"shareType\":0,\"content\":\"来玩\",\"title\":\"邀请\",\"url\":\"https://usercenter-test.example/s\"}");
        js(web, "closeDialog", "{}");
        assertFalse(center.isShowing());

        SdkTestSupport.tapGame(game, "隐藏悬浮窗");
        assertEquals(View.GONE, layout.getVisibility());
        // Hiding the float removes its image as well as setting GONE, so the float must be rebuilt
        // before it is shown again.
        assertEquals(0, layout.getChildCount());
    }

    //切换小号只打开一个小号页，列出主账号的各行；选小号后游戏得到该小号的LoginSuccess
    @Test
    public void switchChildAccountComesBackToSubAccountPage() throws Exception {
        loginAndShowFloat();
        for (String child : new String[]{"player01_1", "player01_2"}) {
            server.addUser(child, "pass1234", "").pid = server.findUser("player01").id;
        }
        js(openUserCenter(), "switchChildAccount", "{}");
        assertEquals("账号已退出", SdkTestSupport.gameText(game));
        UniversalActivity next = SdkTestSupport.nextActivity();
        // Only one page may open; a second nextActivity result would mean a duplicate page.
        assertNull(SdkTestSupport.nextActivity());
        assertEquals("player01", ((TextView) SdkTestSupport.view(next, "baseSubAccount_accountLabel")).getText().toString());
        ListView list = SdkTestSupport.view(next, "baseSubAccount_listView");
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(3, null, list).performClick();
        SdkTestSupport.drain();
        assertEquals("登录成功：player01_2 " + server.findUser("player01_2").id, SdkTestSupport.gameText(game));
        assertNull(SdkTestSupport.nextActivity());
    }

    @Test
    public void switchUserLogsOutToLoginPage() throws Exception {
        loginAndShowFloat();
        WebView web = openUserCenter();
        String home = shadowOf(web).getLastLoadedUrl();
        //跟着链接到了别的网站，页面不能退出账号
        js(load(web, "https://other.example/news"), "startSwitchUser", "{}");
        assertTrue(CommonStatus.getInstance().getUserStatus().getHasLogin());
        assertNull(SdkTestSupport.nextActivity());
        // Back on the user-center URL, the same call logs out and opens the plain login page,
        // which has no sub-account list.
        js(load(web, home), "startSwitchUser", "{}");
        assertEquals("账号已退出", SdkTestSupport.gameText(game));
        assertFalse(CommonStatus.getInstance().getUserStatus().getHasLogin());
        UniversalActivity next = SdkTestSupport.nextActivity();
        assertNull(SdkTestSupport.view(next, "baseSubAccount_listView"));
    }

    @Test
    public void dragSnapsToNearerEdge() throws Exception {
        loginAndShowFloat();
        FloatWindowLayout layout = res().getFloatView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layout.getLayoutParams();
        // A drag that ends on the right half snaps to the right edge (x = screen width minus float
        // width); one that ends on the left snaps to x = 0.
        drag(layout, 10, 300);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels - layout.getWidth(), params.x);
        drag(layout, 300, 20);
        assertEquals(0, params.x);
    }

    /**
     * Sends DOWN, a midpoint MOVE, a final MOVE and UP, all at y = 200. It then lets the main
     * looper run 500 ms so that work the release posts there has run before params.x is read.
     */
    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
