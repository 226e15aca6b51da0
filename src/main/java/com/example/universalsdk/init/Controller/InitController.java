/*
 * Runs the SDK start-up sequence and reports the outcome through two callbacks. On the caller's
 * thread it computes window sizes from the screen, loads the URL table from an asset, and puts the
 * device id and channel settings into the shared BuildParameters map. Network work then runs as
 * one task on the shared executor: an optional channel id lookup, the init request, and on success
 * storing the result, the floating window and WeChat setup, reading an invite code from the
 * clipboard, a one-time activation request, and finally success or the update page. The
 * synchronous steps come first because the requests on the worker thread use the URL map and
 * context they fill.
 */
package com.example.universalsdk.init.Controller;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bytedance.hume.readapk.HumeSDK;
import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Float.FloatViewManager;
import com.example.universalsdk.Float.FloatWindowUtils;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.Utils.UserInfoManager.UserInfoManager;
import com.example.universalsdk.Utils.cpInfo.FileUtil;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.example.universalsdk.init.Mapper.InitMapper;
import com.example.universalsdk.init.Utils.DeviceInfo;
import com.google.gson.Gson;
import com.kwai.monitor.payload.TurboHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitController {
    /**
     * Both callbacks are called from the executor thread, not the UI thread. loginCancel gets the
     * server message when init fails. loginSuccess is either called at once or stored for the
     * update page. The context is cast to Activity in two places.
     */
    public void startUniversalSDKInit(final Context context,
                                      final CommonCallback loginSuccess,
                                      final CommonCallback loginCancel) {
        // Stored first because later steps, including both requests built inside anonymous maps,
        // read the context back from SDKResources instead of from the parameter.
        CommonStatus.getInstance().getSdkResources().setUniversalContext(context);
        setScreenInfo(context);
        //读取url文件
        readUrl(context);
        // Done before the worker task starts, so the id is already in the shared parameter map
        // when the init request is built.
        BuildParameters.getInstance().getLocalMap().put("device",getDeviceId(context));
        getMchProperties();
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the exact text "true" in the Channel_WanNengHume tag turns the lookup on; a
                // missing asset or tag returns null and takes the else branch.
                String isOpen = getIsHumeId(context);
                if(isOpen != null && isOpen.equals("true")){
                    Log.v("yzh","open hume id");
                    //开启获取渠道ID
                    getHumeInfo(context);
                }else{
                    Log.v("yzh","close hume id");
                }
                //初始化UserInfo
                UserInfoManager.getInstance().init(context);
                final InitMapper initMapper = getInitRequest();
                // Any status other than 1 counts as failure. If the request threw, getInitRequest
                // parsed an empty JSON object, so status keeps its field default.
                if(initMapper.getStatus() != 1){
                    loginCancel.callback(initMapper.getReturn_msg(),"");
                }else{
                    //当初始化成功后保存InitMapper
                    CommonStatus.getInstance().getSdkResources().setInitMapper(initMapper);
                    //获取商标URL返回的流和

                    initMapper.setHttpBitmap(new LoadUrlBitMap().getHttpBitmap(initMapper.getLogo()));

                    FloatViewManager.floatPercent = initMapper.getIcon_place();
                    // The floating window is created only when no view exists yet, so a repeated
                    // init keeps the current one.
                    if(CommonStatus.getInstance().getSdkResources().getFloatView() == null){
                        FloatWindowUtils.getInstance().
                                initFloatWindow(CommonStatus.getInstance().
                                        getSdkResources().getUniversalContext());
                    }
                    // Values other than 0 and 1 leave isShowCorner as it was.
                    if(initMapper.getActivity_swith() == 0 ){
                        WeiXinController.isShowCorner = false;
                    }else if(initMapper.getActivity_swith() == 1){
                        WeiXinController.isShowCorner = true;
                    }
                    // An empty app id skips WeChat setup and leaves weiXinAppId unchanged.
                    if(!initMapper.getAppid().isEmpty()){
                        WeiXinController.weiXinAppId = initMapper.getAppid();
                        //初始化微信
                        new WeiXinController().initWeiXin(context);
                    }
                    //获取粘贴板上的邀请码
                    getClipboardContentForShare(context);

                    //判断是否进行激活
                    if(!SaveInfoUtils.getInstance().isActive()){
                        // The returned BaseMapper is not used here, and this method does not
                        // change the active flag itself.
                        sendActiveRequest();
                    }
                    // A code of 0 means no update. A code of 1 makes the update forced (isForce
                    // "1"), and any other non-zero code makes it optional.
                    if(initMapper.getVersion_code() == 0){
                        loginSuccess.callback("","");
                    }else{
                        //有版本更新
                        //保存初始化时版本更新的问题
                        UniversalActivity.cancelUpdateCallback = loginSuccess;
                        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.UpdatePage);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(),UniversalActivity.class);
                                intent.putExtra("url",initMapper.getVersion_url());
                                intent.putExtra("content",initMapper.getVersion_content());
                                intent.putExtra("title",initMapper.getVersion_title());
                                if(initMapper.getVersion_code() == 1){
                                    intent.putExtra("isForce","1");
                                }else{
                                    intent.putExtra("isForce","0");
                                }
                                CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Saves the Hume channel id and then the Turbo id under the same key, so the Turbo id wins
     * when both are non-empty. The value read back can also be one saved in an earlier run. This
     * runs after getMchProperties, so a non-empty stored id replaces the promote_id read from
     * FileUtil.
     */
    private void getHumeInfo(Context context){
        //获取混淆渠道信息
        //获取混淆渠道id
        String humeChannelID = HumeSDK.getChannel(context);
        Log.v("wanNeng","getHumeChannelID:"+humeChannelID);
        if(!TextUtils.isEmpty(humeChannelID)){
            SaveInfoUtils.getInstance().setHumeChannelId(humeChannelID);
        }
        String turboChannelID = TurboHelper.getChannel(context);
        if(!TextUtils.isEmpty(turboChannelID)){
            SaveInfoUtils.getInstance().setHumeChannelId(turboChannelID);
        }
        String localHumeChannelID = SaveInfoUtils.getInstance().getHumeChannelId();
        Log.v("wanNeng","localHumeChannelID:"+localHumeChannelID);
        if(!TextUtils.isEmpty(localHumeChannelID)){
            //获取到渠道ID
            BuildParameters.getInstance().getLocalMap().put("promote_id",localHumeChannelID);
        }
    }
    //发送激活请求
    private BaseMapper sendActiveRequest(){
        // Posts to the "active" URL with the game version code and device fields. If building or
        // posting throws, the error is logged and an empty JSON object is parsed, giving a
        // BaseMapper with default fields.
        final DeviceInfo deviceInfo = new DeviceInfo();
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject = SendHttp.getInstance().
                    startPost(SendHttp.getInstance().getUrlMap().get("active"),
                            BuildParameters.getInstance().
                                     startBuild(new HashMap<String, String>() {
                                {
                                    // getPackageInfo throws a checked NameNotFoundException. An
                                    // anonymous class initializer may throw it, and it reaches the
                                    // surrounding catch.
                                    put("version_game",String.valueOf(CommonStatus.getInstance()
                                            .getSdkResources().getUniversalContext().getPackageManager()
                                            .getPackageInfo(CommonStatus.getInstance().getSdkResources().getUniversalContext()
                                                    .getPackageName(), 0).versionCode));
                                    put("uuid",deviceInfo.getUUID());//用户设备号
                                    put("device_user_name",deviceInfo.getDeviceUserName());//设备自定义名称
                                    put("version",deviceInfo.getSystemVersion());//系统版本
                                }
                            }));
        }catch (Exception e){
            Log.v("yzh",e.toString());
        }
        return new Gson().fromJson(jsonObject.toString(),BaseMapper.class);
    }
    //读取粘贴版中的邀请码
    private void getClipboardContentForShare(final Context context){
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm == null) {
                        return;
                    }
                    ClipData data = cm.getPrimaryClip();
                    if (data == null) {
                        return;
                    }
                    ClipData.Item item = data.getItemAt(0);
                    if (item == null) {
                        return;
                    }
                    String content = item.getText().toString();
                    if(content == null){
                        return;
                    }
                    Log.v("yzh","粘贴板信息:"+content);
                    HashMap map = new Gson().fromJson(content, HashMap.class);
                    String user_id = "";
                    if (map.containsKey("user_id")) {
                        user_id = map.get("user_id").toString();
                        CommonStatus.getInstance().getUserStatus().setShareUserId(user_id);
                    }
                }catch (Exception e){

                }
            }
        });
    }
    //设置小窗口尺寸
    private void setScreenInfo(Context context){
        // 获取屏幕的宽高
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Sizes are worked out in dp (pixels divided by density, truncated by the int cast) and
        // turned back into px with dpToPx.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float mDensity = displayMetrics.density;
        int dstWidth= (int) (width/mDensity);
        int dstHeight = (int) (height/mDensity);
        // Portrait example: 1080x2340 px at density 3 gives 360x780 dp. Since 780/2 = 390 > 360,
        // the float size is dpToPx(306), the width dpToPx(304.56) and the height dpToPx(295.42).
        if(dstHeight > dstWidth){
            CommonStatus.getInstance().getSdkResources().setVertical(true);
            // The float size is 85% of the smaller of the width and half the height; dstHeight / 2
            // uses integer division.
            if(dstHeight / 2 > dstWidth){
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(
                        CommonStatus.getInstance().getSdkResources().dpToPx(dstWidth * 0.85));
            }else{
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(
                        CommonStatus.getInstance().getSdkResources().dpToPx((dstHeight / 2) * 0.85));
            }
            CommonStatus.getInstance().getSdkResources().setUniversalWidth(
                    CommonStatus.getInstance().getSdkResources().dpToPx(dstWidth * 0.846));
            CommonStatus.getInstance().getSdkResources().setUniversalHeight(
                    CommonStatus.getInstance().getSdkResources()
                            .dpToPx(dstWidth * 0.846 * 0.97));
        }else{
            // Landscape example: 2340x1080 px at density 3 gives 780x360 dp. Since 390 > 360, the
            // float size is dpToPx(306), the height dpToPx(295.2) and the width dpToPx(305.53).
            if(dstWidth / 2 > dstHeight){
                CommonStatus.getInstance().getSdkResources()
                        .setUniversalFloat(CommonStatus.getInstance().
                                getSdkResources().dpToPx(dstHeight * 0.85));
            }else{
                CommonStatus.getInstance().getSdkResources()
                        .setUniversalFloat(CommonStatus.getInstance()
                                .getSdkResources()
                                .dpToPx((dstWidth / 2) * 0.85));
            }
            CommonStatus.getInstance().getSdkResources()
                    .setUniversalHeight(CommonStatus.getInstance()
                            .getSdkResources().dpToPx(dstHeight * 0.82));
            CommonStatus.getInstance().getSdkResources()
                    .setUniversalWidth(CommonStatus.getInstance()
                            .getSdkResources()
                            .dpToPx(dstHeight * 0.82 * 1.035));
        }
    }
    //读取配置文件中的域名信息
    private void readUrl(Context context){
        // The asset lines are joined with no separators, which is harmless for JSON. A read
        // failure is only logged and leaves the string empty.
        String jsonString = "";
        StringBuilder builder = new StringBuilder();
        HashMap<String,String> map;
        AssetManager manager;
        try {
            manager = context.getAssets();
            try (BufferedReader reader=new BufferedReader(new InputStreamReader(manager.open("universalSDKURL.json")))) {
                String line="";
                while((line=reader.readLine())!=null){
                    builder.append(line);
                }
            }
            jsonString = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("yzh",e.toString());
        }
        // The string "false" in isDebug selects the production domains; any other value selects
        // the debug host and switches CommonStatus to debug mode.
        map = getMap(jsonString);
        //发根据isDebug进行URL处理
        if(map.get("isDebug").equals("false")){
            //不是调试模式
            map.put("domain","https://sdk" + CommonStatus.getInstance().getGameStatus().app_id +".api-one.example/sdk.php/");
            // Both production domains contain the game app id from GameStatus, so it has to be set
            // before this init runs.
            map.put("subDomain","https://sdk" + CommonStatus.getInstance().getGameStatus().app_id +".api-two.example/sdk.php/");
        }else{
            //是调试模式
            CommonStatus.getInstance().setDebugMode(true);
            map.put("domain","http://sdk-debug.example/sdk.php/");
            map.put("subDomain","http://sdk-debug.example/sdk.php/");
        }
        // This map becomes SendHttp's URL table. The "init" and "active" entries used by the
        // requests below are looked up in it, next to the two domains written here.
        SendHttp.getInstance().setUrlMap(map);
    }
    private HashMap<String,String>getMap(String response){
        // Values are cast to String, so a number, boolean or nested object throws. The catch ends
        // the loop and returns only the keys read before it; an empty or invalid string returns an
        // empty map.
        HashMap<String,String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = (String) jsonObject.get(key);
                map.put(key,value);
            }
        }catch (Exception e){

        }
        return map;
    }
    //获取deviceID
    private static String getDeviceId(Context context) {
        String deviceId = SaveInfoUtils.getInstance().getDeviceId();
        // A stored id is returned as is, even an empty string; only null starts a new lookup, and
        // the result is saved so later launches reuse it.
        if (deviceId != null) return deviceId;
        // Without READ_PHONE_STATE, ANDROID_ID is used. With it, the telephony id is tried first
        // and ANDROID_ID is used when that returns null or throws, which newer Android versions do
        // for ordinary apps.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            deviceId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            SaveInfoUtils.getInstance().setDeviceId(deviceId);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = null;
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
            if (deviceId == null) {
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            }
            SaveInfoUtils.getInstance().setDeviceId(deviceId);
        }
        return deviceId;
    }
    //读取配置信息
    private void getMchProperties(){
        // Writes straight into the shared local map. Empty values are skipped so they do not
        // overwrite existing entries, and getHumeInfo may later replace the promote_id set here.
        HashMap<String,String> map = BuildParameters.getInstance().getLocalMap();
        FileUtil util = new FileUtil();
        String game_appid = util.getGameAppid();
        String game_id = util.getGameId();
        String game_name = util.getGameName();
        String promote_account = util.getPromoteAccount();
        String promote_id =  util.getPromoteId();
        //游戏Appid
        if(!TextUtils.isEmpty(game_appid)){
            map.put("game_appid",game_appid);
        }
        //游戏ID
        if(!TextUtils.isEmpty(game_id)){
            map.put("game_id",game_id);
        }
        //游戏名称
        if(!TextUtils.isEmpty(game_name)){
            map.put("game_name",game_name);
        }
        //推广账户
        if(!TextUtils.isEmpty(promote_account)){
            map.put("promote_account",promote_account);
        }
        //推广编号
        if(!TextUtils.isEmpty(promote_id)){
            map.put("promote_id",promote_id);
        }
    }
    //初始化请求
    private InitMapper getInitRequest(){
        // Starts as an empty object so a failed request still parses into an InitMapper with
        // default field values. The only extra field sent is the app's versionCode.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject = SendHttp.getInstance().
                    startPost(SendHttp.getInstance().getUrlMap().get("init"),
                            BuildParameters.getInstance().
                                     startBuild(new HashMap<String, String>() {
                                {
                                    put("version",String.valueOf(CommonStatus.getInstance()
                                            .getSdkResources().getUniversalContext().getPackageManager()
                                            .getPackageInfo(CommonStatus.getInstance().getSdkResources().getUniversalContext()
                                                    .getPackageName(), 0).versionCode));
                                }
                            }));
        }catch (Exception e){
            Log.v("yzh",e.toString());
        }
        return new Gson().fromJson(jsonObject.toString(),InitMapper.class);
    }

    //获取是否开启混淆id
    public String getIsHumeId(Context context){
        // Reads all of channel_config.xml and returns the text of the last Channel_WanNengHume
        // element. It returns null if the asset is missing, cannot be parsed, or has no such tag.
        String isHumeId = null;
        try (InputStream is = context.getAssets().open("channel_config.xml")) {

            XmlPullParser parser = Xml.newPullParser();//获得解析器
            parser.setInput(is, "UTF-8");//解析xml
            int event = parser.getEventType();//解析事件
            while (event != XmlPullParser.END_DOCUMENT) {//只要不是文档的结尾就一直循环
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();//获取标签的名称
                        if (name.equals("Channel_WanNengHume")) {
                            // nextText throws an XmlPullParserException if the element has child
                            // tags. The catch below then ends parsing and the method returns the
                            // value found so far.
                            isHumeId = parser.nextText();//获取文本信息
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();//获取下一个节点
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return isHumeId;
    }
}
