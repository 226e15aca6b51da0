/*
 * Turns a WeChat SDK callback into a game login result. onCreate builds an API handle from the app
 * id in the manifest metadata and passes the launching intent to it, which calls back onReq or
 * onResp on this activity. onResp sends a failure text or the authorization code to the login
 * callback in HYGameSettings, and every path ends by finishing the activity.
 */
package com.pelverix.youxin.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.utils.HYGameSettings;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public static String accessToken;

	public static String openid;

	public static String unionId;

	public static String nickname;

	public static String headImgUrl;

	public static String WX_APP_ID="";
	
	private static final String TAG = "wechat";

	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "WXEntryActivity   onCreate");
		// The app id is read again on each creation and kept in the static WX_APP_ID.
		WX_APP_ID =HYGameAppInfo.getMetaData(this, "GGOD_WX_APPID");
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID,true);
		api.handleIntent(getIntent(), this);	
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Log.d(TAG, "onReq: "+baseReq.openId+", "+baseReq.transaction);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.d(TAG, "onResp: "+baseResp.errStr);
		String result;
		Log.d(TAG, "onResp: 错误码"+baseResp.errCode);
		// Cancel and denial also show a toast, and other nonzero codes are reported as decimal
		// text, so an errCode of -5 becomes "-5".
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "用户取消授权登录";
			Toast.makeText(this,result, Toast.LENGTH_SHORT).show();
			HYGameSettings.instance().wxLoginCallBack.onLoginFail(result);
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "用户拒绝授权登录";
			Toast.makeText(this,result, Toast.LENGTH_SHORT).show();
			HYGameSettings.instance().wxLoginCallBack.onLoginFail(result);
			this.finish();
			break;
		default:
			HYGameSettings.instance().wxLoginCallBack.onLoginFail(""+baseResp.errCode);
			this.finish();
			break;
		}
		// authorization succeeded, the response carries the login code
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {	
			// On success the response is cast to SendAuth.Resp to read its authorization code.
			String code = ((SendAuth.Resp)(baseResp)).code;
			Log.d(TAG, "fhws code received");
			HYGameSettings.instance().wxLoginCallBack.onLoginSuccess(code);
			this.finish();
		}
	}
	

}
