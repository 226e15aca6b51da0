/*
 * Tests the real-name verification page the game opens after login. A card number with a wrong
 * check character is refused on the device with a notice, and nothing reaches the server. A valid
 * number is stored on the server's user, closes the page and puts the success text on the game. A
 * refusal from the server is shown as the server worded it, and the page stays open.
 */
package com.example.universalsdk.CommonUI;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;
import com.nordevik.android.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyIdJobTest {
    @Test
    public void badIdRefusedLocallyGoodOneSubmittedAndCallbackFires() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.addUser("player01", "pass1234", "");
        MainActivity game = SdkTestSupport.loginMain("player01", "pass1234");
        SdkTestSupport.tapGame(game, "实名认证");
        UniversalActivity page = SdkTestSupport.nextActivity();
        SdkTestSupport.edit(page, "commonVerifyId_realNameEdit").setText("张三");
        // This differs from the accepted number only in its last character, so only the check
        // character is wrong.
        SdkTestSupport.edit(page, "commonVerifyId_idCardEdit").setText("110105194912310021");
        SdkTestSupport.click(page, "commonVerifyId_button");
        assertEquals("身份证号校验位有误", ((TextView) ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(page, "id", "notifyContentView"))).getText().toString());
        // Still empty, because the refused number never left the device.
        assertEquals("", server.findUser("player01").idcard);

        SdkTestSupport.edit(page, "commonVerifyId_idCardEdit").setText("11010519491231002X");
        SdkTestSupport.click(page, "commonVerifyId_button");
        assertEquals("张三", server.findUser("player01").realName);
        assertTrue(page.isFinishing());
        assertEquals("实名认证成功：player01", SdkTestSupport.gameText(game));
        // The user id held in CommonStatus still matches the server's record after verification.
        assertEquals(server.findUser("player01").id, CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
    }

    //后台拒绝（姓名为空）：提示后台的话，页面留着，回调不来
    @Test
    public void serverRefusalShownAndNoCallback() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.addUser("player01", "pass1234", "");
        MainActivity game = SdkTestSupport.loginMain("player01", "pass1234");
        SdkTestSupport.tapGame(game, "实名认证");
        UniversalActivity page = SdkTestSupport.nextActivity();
        SdkTestSupport.edit(page, "commonVerifyId_idCardEdit").setText("11010519491231002X");
        SdkTestSupport.click(page, "commonVerifyId_button");
        assertEquals("姓名或身份证号码有误", ((TextView) ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(page, "id", "notifyContentView"))).getText().toString());
        assertFalse(page.isFinishing());
        // The game's text is still the login result from loginMain.
        assertTrue(SdkTestSupport.gameText(game).startsWith("登录成功"));
    }
}
