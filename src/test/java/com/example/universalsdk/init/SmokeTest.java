package com.example.universalsdk.init;

import static org.junit.Assert.*;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.SdkTestSupport;
import com.example.universalsdk.UniversalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void gameStartsSdkAndLoginPageOpens() throws Exception {
        SdkTestSupport.fresh();
        SdkTestSupport.startGame();
        assertNotNull(CommonStatus.getInstance().getSdkResources().getInitMapper());
        UniversalActivity page = SdkTestSupport.nextActivity();
        assertNotNull(page);
        assertNotNull(SdkTestSupport.edit(page, "userLogin_accountEdit"));
    }
}
