/*
 * Robolectric tests that log a player in through the SDK login page, then check the analytics log
 * and the requests the server receives. One test reads the UMeng log for the init lines and the
 * payment event. The other sets the SDK parameters, finds them in the role-info request and the
 * user-center URL, checks that the signature depends on the salt, and returns a picked image to
 * the user-center page's file chooser.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.BuildParameters;
import com.nordevik.android.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

//友盟统计与设置类调用
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSettingsJobTest {
    /**
     * Set by loggedInGame. SdkTestSupport.fresh also clears the SDK singletons, so each test
     * starts clean.
     */
    private StandInServer server;
    private StandInServer.User user;

    //游戏启动、登录，登录页关闭后游戏回到前台
    private MainActivity loggedInGame() throws Exception {
        server = SdkTestSupport.fresh();
        user = server.addUser("player01", "pass1234", "");
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets SDK startup finish, so the login page's start intent is queued before nextActivity
        // reads it.
        SdkTestSupport.drain();
        Activity page = SdkTestSupport.nextActivity();
        SdkTestSupport.click(page, "agreement_check");
        SdkTestSupport.edit(page, "userLogin_accountEdit").setText("player01");
        SdkTestSupport.edit(page, "userLogin_passEdit").setText("pass1234");
        SdkTestSupport.click(page, "userLogin_loginButton");
        // Pausing and resuming the game brings it back to the foreground; drain then runs whatever
        // the SDK posts in response.
        game.pause().resume();
        SdkTestSupport.drain();
        return game.get();
    }

    /**
     * Collects the messages logged under the UMeng tag, in order, so tests can look for exact
     * lines.
     */
    private static List<String> umeng() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMeng")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void umengGetsAppKeyAndStartPayEvent() throws Exception {
        MainActivity game = loggedInGame();
        assertTrue(umeng().contains("preInit sample_umeng_appkey default"));
        assertTrue(umeng().contains("init sample_umeng_appkey default 1"));

        SdkTestSupport.tapGame(game, "支付6元");
        // Paying starts an activity. Its intent carries the order id the SDK created, and the
        // event must repeat that id.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String order = pay.getStringExtra("pay_order_id");
        assertNotNull(order);
        // The expected event is compared through the map's printed form, so the SDK must log a map
        // with the same entries.
        Map<String, String> event = new HashMap<>();
        event.put("userid", user.id);
        event.put("orderid", order);
        event.put("item", "1");
        event.put("amount", "6");
        assertTrue(umeng().contains("onEvent __submit_payment " + event));
    }

    @Test
    public void settingsReachRequestsUserCenterAndImagePicker() throws Exception {
        MainActivity game = loggedInGame();
        // The arguments are, in order: promote id, game app id, game id, game name, promote
        // account, and the salt used for signing.
        UniversalSDK.getInstance().setParameters("66", "2002", "3", "新游戏", "code9", "MTIzNDU2");
        UniversalSDK.getInstance().universalSDKSetJuHeVersion("3.1.0");

        SdkTestSupport.tapGame(game, "提交角色信息(类型1)");
        // These are the parameters the server last received on user/role_info.
        Map<String, String> p = server.last.get("user/role_info");
        assertEquals("66", p.get("promote_id"));
        assertEquals("2002", p.get("game_appid"));
        assertEquals("3", p.get("game_id"));
        assertEquals("新游戏", p.get("game_name"));
        assertEquals("code9", p.get("promote_account"));
        //签名用setParameters交给BuildParameters的salt，换一个salt签名就变
        HashMap<String, String> unsigned = new HashMap<>(p);
        unsigned.remove("sign");
        String sign = BuildParameters.getInstance().startBuild(unsigned).get("sign");
        assertEquals(sign, p.get("sign"));
        UniversalSDK.getInstance().setParameters("66", "2002", "3", "新游戏", "code9", "NjU0MzIx");
        assertNotEquals(sign, BuildParameters.getInstance().startBuild(unsigned).get("sign"));

        // The floating icon opens the user center in a dialog. The last URL its WebView loaded
        // carries the promote id, the game id and the version set with universalSDKSetJuHeVersion.
        SdkTestSupport.tapGame(game, "显示悬浮窗");
        CommonStatus.getInstance().getSdkResources().getFloatImage().performClick();
        SdkTestSupport.drain();
        WebView web = SdkTestSupport.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        Uri center = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("66", center.getQueryParameter("promote_id"));
        assertEquals("3", center.getQueryParameter("game_id"));
        assertEquals("3.1.0", center.getQueryParameter("sdk_version"));

        // A one-element array lets the anonymous callback store what the chooser returns.
        final Uri[][] picked = {null};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The chrome client starts a picker for result from the game activity. A RESULT_OK with an
        // image URI must reach the callback as a one-element array.
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
    }
}
