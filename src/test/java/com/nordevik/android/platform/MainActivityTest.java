/*
 * Drives the game's demo screen through each SDK feature in one session. result reads the text
 * line at the top of the button column, press clicks the button with the given label and drains,
 * and started checks that the next activity is the SDK's UniversalActivity. Features are tried
 * before login to see them refused, then after a sub-account login, and finally logout, login
 * again and exit.
 */
package com.nordevik.android.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set at the start of the test, and used by the helpers to find the button column.
     */
    private MainActivity game;

    //游戏启动即初始化SDK并打开登录页，每个按钮都到达它的SDK功能
    @Test
    public void gameStartsSdkAndEachControlReachesItsJob() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.init.put("login_pact_status", "1");
        // One child account is linked to the main account, so the sub-account page has a row for
        // it at index 2.
        StandInServer.User main = server.addUser("player01", "pass1234", "13800000000");
        server.addUser("player01_1", "pass1234", "13800000000").pid = main.id;
        game = SdkTestSupport.startGame();
        assertEquals("初始化成功", result());
        UniversalActivity login = SdkTestSupport.nextActivity();
        assertEquals(SDKResources.EnumPage.LoginPage, CommonStatus.getInstance().getSdkResources().getPage());

        press("支付6元");
        // Payment and role submission both fail while no one is logged in.
        assertEquals("支付失败 用户未登录", result());
        press("提交角色信息(类型1)");
        assertEquals("失败 用户未登录", result());

        SdkTestSupport.edit(login, "userLogin_accountEdit").setText("player01");
        SdkTestSupport.edit(login, "userLogin_passEdit").setText("pass1234");
        SdkTestSupport.click(login, "userLogin_loginButton");
        UniversalActivity subPage = SdkTestSupport.nextActivity();
        ListView list = SdkTestSupport.view(subPage, "baseSubAccount_listView");
        list.getAdapter().getView(2, null, list).performClick();
        SdkTestSupport.drain();
        assertTrue(result(), result().equals("登录成功：player01_1 " + CommonStatus.getInstance().getUserStatus().getUserInfo().getId()));
        // The login pages started so far are cleared, so the next started() reads the pay page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        press("支付6元");
        Intent pay = started();
        assertEquals(SDKResources.EnumPage.PayPage, CommonStatus.getInstance().getSdkResources().getPage());
        assertNotNull(pay.getStringExtra("pay_order_id"));
        // Role info types 1, 2 and 3 are all accepted once logged in.
        for (String type : new String[]{"1", "2", "3"}) {
            press("提交角色信息(类型" + type + ")");
            assertTrue(result(), result().startsWith("成功"));
        }
        press("显示悬浮窗");
        assertNotNull(CommonStatus.getInstance().getSdkResources().getFloatImage());
        assertEquals(View.VISIBLE, CommonStatus.getInstance().getSdkResources().getFloatView().getVisibility());
        press("隐藏悬浮窗");
        // Hiding the float clears the float image, so showing it again builds a new one.
        assertNull(CommonStatus.getInstance().getSdkResources().getFloatImage());
        press("实名认证");
        started();
        assertEquals(SDKResources.EnumPage.VerifyIdPage, CommonStatus.getInstance().getSdkResources().getPage());
        press("注销");
        assertEquals("已注销", result());
        assertFalse(CommonStatus.getInstance().getUserStatus().getHasLogin());
        press("重新登录");
        started();
        press("退出游戏");
        // The exit confirmation is found by resource id in the newest dialog; pressing it must end
        // the process.
        final View sure = ShadowDialog.getLatestDialog().findViewById(com.example.universalsdk.Resource.MResource.getIdByName(game, "id", "confirm_button"));
        assertTrue(SdkTestSupport.exits(new Runnable() {
            @Override
            public void run() {
                sure.performClick();
            }
        }));
    }

    private String result() {
        return ((TextView) buttons().getChildAt(0)).getText().toString();
    }

    private ViewGroup buttons() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The content root's first child holds the column. Its child 0 is the result text, and the
        // buttons follow it.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private void press(String text) {
        // The search starts at 1 to skip the result text, and fails the test when no button has
        // the label.
        for (int i = 1; i < buttons().getChildCount(); i++) {
            Button b = (Button) buttons().getChildAt(i);
            if (b.getText().toString().equals(text)) {
                b.performClick();
                SdkTestSupport.drain();
                return;
            }
        }
        fail("no button " + text);
    }

    private Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
