/*
 * Walks the game's six-yuan payment. It is refused before login. After login the pay page is
 * opened and closed twice, first with the order unpaid, then with it marked paid on the server.
 * Finally it is refused once the user's token is changed. payAndClose builds the pay activity from
 * the intent the SDK started and returns the game's result text after that page is destroyed.
 */
package com.example.universalsdk.Pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.nordevik.android.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {
    /**
     * Shared with payAndClose, so it can tap the game's pay button and read the game's text.
     */
    private MainActivity game;

    //游戏点支付，打开支付页，玩家关闭支付页（返回键结束页面，系统销毁它）
    private String payAndClose(StandInServer server, boolean paid) {
        SdkTestSupport.tapGame(game, "支付6元");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records started intents, so the pay activity is built and set up here.
        ActivityController<UniversalActivity> pay = Robolectric.buildActivity(UniversalActivity.class, intent).setup();
        SdkTestSupport.drain();
        String orderId = intent.getStringExtra("pay_order_id");
        WebView web = (WebView) ((ViewGroup) SdkTestSupport.view(pay.get(), "payment_content")).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must be the pay address, with the order id inside its transdata.
        assertTrue(url, url.startsWith("http://sdk-debug.example/sdk.php/pay?fromwap=1&transdata=") && url.contains(orderId));
        if (paid) {
            assertTrue(server.markPaid(orderId));
        }
        SdkTestSupport.click(pay.get(), "baseFull_backButton");
        assertTrue(pay.get().isFinishing());
        // Robolectric leaves a finishing activity alive, so pause, stop and destroy are driven
        // here as the system would.
        pay.pause().stop().destroy();
        SdkTestSupport.drain();
        return SdkTestSupport.gameText(game);
    }

    @Test
    public void payRefusedBeforeLoginThenUnpaidFailsAndPaidSucceeds() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.addUser("player01", "pass1234", "");
        game = SdkTestSupport.startGame();
        SdkTestSupport.tapGame(game, "支付6元");
        assertEquals("支付失败 用户未登录", SdkTestSupport.gameText(game));

        game = SdkTestSupport.loginMain("player01", "pass1234");
        assertEquals("支付失败 订单未支付", payAndClose(server, false));
        assertEquals("支付成功", payAndClose(server, true));

        // Changing the stored token leaves the SDK holding a stale one, so the next pay is refused
        // as an expired login.
        server.findUser("player01").token = "expired";
        SdkTestSupport.tapGame(game, "支付6元");
        assertEquals("支付失败 登录已失效，请重新登录", SdkTestSupport.gameText(game));
    }
}
