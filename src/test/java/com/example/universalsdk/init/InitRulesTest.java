/*
 * Checks the inputs that shape the init request. These are the URL map and debug hosts, an
 * unreachable backend, the device id kept across runs, and the game values and saved channel sent
 * as init parameters. Each test starts from SdkTestSupport.fresh() and then startGame, and reads
 * server.last to see the parameters of the most recent request for each endpoint.
 */
package com.example.universalsdk.init;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.Utils.SendHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

//初始化所依赖的规则：URL配置、调试域名、设备号、渠道与mch.properties参数
@RunWith(RobolectricTestRunner.class)
public class InitRulesTest {

    @Test
    public void urlMapComesFromAssetWithDebugHost() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        SdkTestSupport.startGame();
        Map<String, String> urls = SendHttp.getInstance().getUrlMap();
        // Path entries map to themselves; the domain entries come from the debug hosts, which also
        // switches on debug mode.
        assertEquals("user/login", urls.get("user/login"));
        assertEquals("http://juhe-debug.example/", urls.get("juheDomain"));
        assertEquals("http://sdk-debug.example/sdk.php/", urls.get("domain"));
        assertTrue(CommonStatus.getInstance().isDebugMode());
        assertTrue(server.last.containsKey("init"));
    }

    @Test
    public void unreachableBackendReachesFail() throws Exception {
        // With the backend stopped, init fails with nothing after the space, because no message
        // came back.
        SdkTestSupport.fresh().stop();
        assertEquals("初始化失败 ", SdkTestSupport.gameText(SdkTestSupport.startGame()));
        assertNull(CommonStatus.getInstance().getSdkResources().getInitMapper());
    }

    @Test
    public void deviceIdIsKeptAndActivationSentOnceAcrossRuns() throws Exception {
        StandInServer first = SdkTestSupport.fresh();
        androidId("a1b2c3");
        SdkTestSupport.startGame();
        assertEquals("a1b2c3", first.last.get("init").get("device"));
        assertEquals("a1b2c3", first.last.get("active").get("uuid"));
        assertEquals(1, first.activations.size());

        // The second start changes the platform id, yet init still sends the first one. The first
        // device id is therefore stored and reused, and no second activation is sent.
        StandInServer second = SdkTestSupport.fresh();
        androidId("ffff");
        SdkTestSupport.startGame();
        assertEquals("a1b2c3", second.last.get("init").get("device"));
        assertTrue(second.activations.isEmpty());
    }

    //Android把System.ANDROID_ID转到Secure读，Robolectric不转，这里直接写在SDK读的位置
    @SuppressWarnings("deprecation")
    private static void androidId(String id) {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, id);
    }

    @Test
    public void mchValuesAndSavedChannelReachInitRequest() throws Exception {
        StandInServer server = SdkTestSupport.fresh();
        // A channel id saved in these preferences before start-up is sent as promote_id.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.universalSDK.userInfo", Context.MODE_PRIVATE)
                .edit().putString("HumeChannelId", "8866").commit();
        SdkTestSupport.startGame();
        Map<String, String> params = server.last.get("init");
        assertEquals("1001", params.get("game_appid"));
        assertEquals("1", params.get("game_id"));
        assertEquals("示例游戏", params.get("game_name"));
        assertEquals("sample", params.get("promote_account"));
        assertEquals("8866", params.get("promote_id"));
        assertEquals("2", params.get("sdk_platform"));
        assertEquals("1", params.get("version"));
    }
}
