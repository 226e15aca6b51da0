package com.pelverix.youxin.wxapi;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.nordevik.utils.HYGameSettings;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final StringBuilder got = new StringBuilder();

    //微信授权结果：成功交出code，取消、拒绝、其它错误码各报失败，每次都结束页面
    @Test
    public void authResponseReachesGameCallbackAndFinishes() {
        HYGameSettings.instance().wxLoginCallBack = new HYGameSettings.WXLoginCallBack() {
            @Override
            public void onLoginSuccess(String code) {
                got.append("ok:").append(code);
            }

            @Override
            public void onLoginFail(String message) {
                got.append("fail:").append(message);
            }
        };
        answer(BaseResp.ErrCode.ERR_OK, "ok:CODE42", null);
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, "fail:用户取消授权登录", "用户取消授权登录");
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, "fail:用户拒绝授权登录", "用户拒绝授权登录");
        answer(BaseResp.ErrCode.ERR_SENT_FAILED, "fail:-3", null);
    }

    private void answer(int errCode, String expected, String toast) {
        got.setLength(0);
        ShadowToast.reset();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "CODE42";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertEquals("", got.toString());
        assertEquals("wx0000000000000000", WXEntryActivity.WX_APP_ID);
        // 微信应用不在本机，OpenSDK验签不过：按OpenSDK的做法把意图里的回应交给onResp
        entry.onResp(new SendAuth.Resp(entry.getIntent().getExtras()));
        assertEquals(expected, got.toString());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
