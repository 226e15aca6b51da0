/*
 * Drives role-info submission through the game page's buttons. It checks both the result text the
 * game shows and what the server object recorded. The cases are refusal before login, a stored
 * type-1 submission, a type-3 submission that flips WeiXinController.isFirstCorner, and failure
 * once the server is stopped.
 */
package com.example.universalsdk.SubmitInfo;

import static org.junit.Assert.*;

import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.nordevik.android.platform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitInfoJobTest {
    @Test
    public void roleInfoRefusedBeforeLoginThenSentAndType3StartsRedPacket() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        server.addUser("player01", "pass1234", "");
        // Starts from false, so the later assertTrue proves that the type-3 submission set it
        // while the type-1 one left it alone.
        WeiXinController.isFirstCorner = false;
        MainActivity game = SdkTestSupport.startGame();
        SdkTestSupport.tapGame(game, "提交角色信息(类型1)");
        assertEquals("失败 用户未登录", SdkTestSupport.gameText(game));

        game = SdkTestSupport.loginMain("player01", "pass1234");
        SdkTestSupport.tapGame(game, "显示悬浮窗");
        SdkTestSupport.tapGame(game, "提交角色信息(类型1)");
        assertEquals("成功 提交成功", SdkTestSupport.gameText(game));
        // The stored row carries the server's id for the logged-in user and the role id the game
        // page sends.
        assertEquals(server.findUser("player01").id, server.roles.get(0).get("user_id"));
        assertEquals("1001", server.roles.get(0).get("role_id"));
        assertFalse(WeiXinController.isFirstCorner);

        SdkTestSupport.tapGame(game, "提交角色信息(类型3)");
        assertEquals("3", server.roles.get(1).get("type"));
        assertTrue(WeiXinController.isFirstCorner);

        server.stop();
        // With the server stopped, the type-2 submission must fail and add no row, so roles stays
        // at the two earlier entries.
        SdkTestSupport.tapGame(game, "提交角色信息(类型2)");
        assertTrue(SdkTestSupport.gameText(game).startsWith("失败"));
        assertEquals(2, server.roles.size());
    }
}
