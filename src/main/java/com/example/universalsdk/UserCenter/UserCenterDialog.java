/*
 * Shows the account center as a web page in a dialog docked to the left edge, passing game, role
 * and login details to the page as query parameters. showBaseUserCenterUrl builds those parameters
 * and calls showUserCenterDialogWithUrl, which inflates the layout, sizes the window to the screen
 * and hands the URL to setWebView. setWebView sets up the WebView, sends file-chooser requests to
 * the system image picker, sends app-scheme links to intents, and records each started page in
 * pageUrl. Page scripts call back through JSInterface, and the logout, share and sub-account
 * actions run only while pageUrl is on the account center host. The static context must be set
 * before any call, and is cast to Activity for picker results and UI-thread work.
 */
package com.example.universalsdk.UserCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterDialog {

    /**
     * Built by showUserCenterDialogWithUrl and replaced on each call; JSInterface cancels, hides,
     * re-shows and resizes whichever dialog was built last, so it is null until the first show.
     */
    private CommonDialog baseUserCenterDialog;
    /**
     * Static, so every instance shares one context; selectImage and JSInterface cast it to
     * Activity, and any other Context type throws ClassCastException there.
     */
    public static Context context;
    //当前页面地址，只有用户中心的页面可以调用退出、切换和分享
    private volatile String pageUrl;

    /**
     * Opens the account center with the current session; the callback given here is empty, so
     * closing the dialog has no effect beyond the dialog itself.
     */
    public void showBaseUserCenterUrl(){
        HashMap<String, String> map = new HashMap<>();
        JSONObject extendObject = new JSONObject();
        // A failure while filling extend is swallowed, so the page still gets whatever keys were
        // added before the failure.
        try {
            // The version is looked up by resource name through MResource, so the host app needs a
            // string resource named "version".
            extendObject.put("sdk_version",context.getResources().getString(MResource.getIdByName(context,"string","version")));
            extendObject.put("placing",CommonStatus.getInstance().getSdkResources().isVertical());
            extendObject.put("isApp",true);
        }catch (Exception e){}
        String extend = extendObject.toString();
        map.put("extend",extend);

        map.put("role_name",CommonStatus.getInstance().getGameStatus().role_name);
        map.put("role_id",CommonStatus.getInstance().getGameStatus().role_id);
        map.put("server_name",CommonStatus.getInstance().getGameStatus().server_name);
        map.put("server_id",CommonStatus.getInstance().getGameStatus().server_id);
        // promote_id and game_id come from the local build parameters, while the other ids come
        // from the live game and user status.
        map.put("promote_id",BuildParameters.getInstance().getLocalMap().get("promote_id"));
        map.put("app_id",CommonStatus.getInstance().getGameStatus().app_id);
        map.put("package_id",CommonStatus.getInstance().getGameStatus().package_id);
        map.put("token",CommonStatus.getInstance().getUserStatus().getUserToken());
        map.put("user_id",CommonStatus.getInstance().getUserStatus().getMainUserId());
        map.put("child_user_id",CommonStatus.getInstance().getUserStatus().getUserInfo().getId());    //子账号id
        map.put("sdk_version", CommonStatus.getInstance().getGameStatus().sdk_version);
        map.put("game_id", BuildParameters.getInstance().getLocalMap().get("game_id"));
        map.put("type","sdk");


        // The base URL ends with "/", so the result has the form base + "?" + encoded parameters;
        // the token travels in this query string.
        String url = userCenterBaseUrl() + "?" + JuheBuildParameters.startBuildParameter(map);

        // 只记录地址部分，参数中含有token
        Log.v("yzh","userCenter url:"+url.substring(0, url.indexOf('?')));
        showUserCenterDialogWithUrl(url, new CommonCallback() {
            @Override
            public void callback(String result, String json) {

            }
        });
    }

    /**
     * The host depends on debug mode at call time, and isUserCenterUrl compares against the same
     * choice, so a page is trusted only for the mode that is active when the bridge is called.
     */
    private static String userCenterBaseUrl(){
        if (CommonStatus.getInstance().isDebugMode()){
            return "https://usercenter-test.example/";
        }
        return "https://usercenter.example/";
    }

    /**
     * Passes only https URLs whose host equals the base host, ignoring case; path and query are
     * not checked. A page on the same host with any path passes, an http URL on that host fails,
     * and a longer subdomain fails because hosts must match exactly. Null (no page started yet)
     * and URLs without a host return false.
     */
    static boolean isUserCenterUrl(String url){
        if (url == null){
            return false;
        }
        Uri target = Uri.parse(url);
        String host = target.getHost();
        String baseHost = Uri.parse(userCenterBaseUrl()).getHost();
        return "https".equalsIgnoreCase(target.getScheme()) && host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * The layout is inflated with no parent, so its own root size is ignored and the window size
     * is set explicitly after show().
     */
    private void showUserCenterDialogWithUrl(String url, CommonCallback backCall){
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)inflater.inflate(MResource.getIdByName(context, "layout", "universal_user_center_dialog"), null);
        baseUserCenterDialog = new CommonDialog(context,layout,true,false);


        baseUserCenterDialog.getWindow().setGravity(Gravity.LEFT);

        setWebView(layout,url,context);



        // Runs on back press, outside touch and every cancel() from JSInterface, so backCall also
        // fires when the page logs out, switches account or closes.
        baseUserCenterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backCall.callback("","");
            }
        });
        baseUserCenterDialog.show();
        Log.v("debug","打开页面");

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽
        int height = dm.heightPixels; // 屏幕高

        // A square screen counts as landscape. For 2400x1080 the dialog is 2400*0.7 = 1680 px
        // wide; for 1080x2400 it is 1080*0.8 = 864 px; height is always the full screen.
        if (width >= height){ //横屏幕

            baseUserCenterDialog.getWindow().setLayout(new Double(width * 0.7).intValue(), height);
        }else {
            baseUserCenterDialog.getWindow().setLayout(new Double(width * 0.8).intValue(), height);

        }

        // Cutout handling is applied after show(), once the window exists.
        setDialogAndroidP(baseUserCenterDialog);

    }

    /**
     * Opens the system picker limited to openable images; the result goes to the activity's
     * onActivityResult with request code 15, and the ValueCallback stored in
     * UserCenterWebViewUtils stays pending until then.
     */
    private void selectImage(Context context){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent,
                "Image Chooser"), 15);
    }


    /**
     * The WebView is created in code and added with weight 1 so it fills the container found by
     * the id name "userCenter_layout".
     */
    public void setWebView(View view,String url,Context context){
        LinearLayout layout = view.findViewById(MResource.getIdByName(context,"id","userCenter_layout"));

        WebView webView = new WebView(context);


        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f));

        // Compatibility mode lets an https page load some http subresources, such as images.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setBlockNetworkImage(false); // 显示网络图片
        layout.addView(webView);
        setting(webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Exposes JSInterface to page scripts as window.android; only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new JSInterface(), "android");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(url);

        // The openFileChooser overloads carry no @Override because older WebViews call them by
        // name; onShowFileChooser is the public hook. Every variant writes a static field in
        // UserCenterWebViewUtils, so a second request overwrites a callback that is still pending.
        webView.setWebChromeClient(new WebChromeClient(){
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                UserCenterWebViewUtils.mUploadCallbackBelow = uploadMsg;

                selectImage(context);


            }
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                UserCenterWebViewUtils.mUploadCallbackBelow = uploadMsg;
                selectImage(context);
            }
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                UserCenterWebViewUtils.mUploadCallbackBelow = uploadFile;
                selectImage(context);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                UserCenterWebViewUtils.mUploadCallbackAboveL = filePathCallback;
                selectImage(context);

                // Returning true tells the WebView that the app will complete filePathCallback
                // itself.
                return true;
            }
        });



        // A WebView keeps only one client, so this one is what handles navigation and page starts
        // from here on.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start is recorded, redirects included, so navigating off the account
                // center host removes access to the guarded bridge methods until a center page
                // starts again.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the scheme itself. If no app
                // handles it, startActivity throws ActivityNotFoundException, and the notice's
                // callback then opens the download page in a browser.
                if (url.startsWith("weixin://")) { //加载的url是微信url

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);   //打开微信

                    } catch (Exception e) { //防止crash (如果手机上没有微信)
                        NoticeDialog.getInstance().showDialog(context, "未安装微信！", new CommonCallback() {
                            @Override
                            public void callback(String result, String json) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("https://weixin.qq.com"));//Url 就是你要打开的网址
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }
                        });


                    }
                    return  true; //返回true
                }
                // The "alipay" prefix also covers "alipays:", so any such link goes to an external
                // app the same way.
                if (url.startsWith("alipays:") || url.startsWith("alipay")){

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);   //打开支付宝

                    } catch (Exception e) { //防止crash (如果手机上没有支付宝)
                        NoticeDialog.getInstance().showDialog(context, "未安装支付宝！", new CommonCallback() {
                            @Override
                            public void callback(String result, String json) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("https://d.alipay.com"));//Url 就是你要打开的网址
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }
                        });


                    }
                    return  true;
                }
                // Other URLs fall through to the default, which lets the WebView load them in
                // place.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


    }

    /**
     * These methods run on the WebView's bridge thread, which is why login callbacks and window
     * changes are posted with runOnUiThread.
     */
    private final class JSInterface {
        /**
         * 退出账号
         * @param json
         */
        @JavascriptInterface
        public void startSwitchUser(String json) {
            Log.v("yzh","发送退出"+json);
            if (!isUserCenterUrl(pageUrl)) return;
            // Cancelling fires the cancel listener first, and the logout work follows on the UI
            // thread.
            baseUserCenterDialog.cancel();
            Gson gson = new Gson();
            Map<String, Object> jsonToMap = gson.fromJson(json, Map.class);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // User status is cleared before the login callback is told of the logout, so
                    // the listener sees the signed-out state.
                    CommonStatus.getInstance().getUserStatus().logout();
                    CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
                }
            });

        }

        /**
         * 微信分享
         * @param json
         */
        @JavascriptInterface
        public void shareWeixi(String json) {
            Log.v("yzh","微信分享："+json);
            if (!isUserCenterUrl(pageUrl)) return;

            Gson gson = new Gson();
            Map<String, Object> jsonToMap = gson.fromJson(json, Map.class);

            // Gson turns JSON numbers into Double when parsing to Map, hence the casts. A missing
            // content, title or url key makes toString throw NullPointerException, and a
            // non-numeric type throws ClassCastException.
            new WeiXinController().shareWeiXinContent(context,(Double)jsonToMap.get("type"),(Double)jsonToMap.get("shareType"),jsonToMap.get("content").toString(),jsonToMap.get("title").toString(),jsonToMap.get("url").toString());
        }

        /**
         * 切换子账号
         * @param json
         */
        @JavascriptInterface
        public void switchChildAccount(String json) {
            Log.v("yzh","切换小号");
            if (!isUserCenterUrl(pageUrl)) return;
            // The sub-account flag is set and the saved default sub-account for the main user is
            // removed before Logout is sent, so the listener sees both changes.
            CommonStatus.getInstance().getUserStatus().setSubAccountLogin(true);
            baseUserCenterDialog.cancel();
            SaveInfoUtils.getInstance().removeDefaultSubAccount(CommonStatus.getInstance().getUserStatus().getMainUserId());
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
                }
            });
        }

        /**
         * 关闭弹出窗口
         * @param json
         */
        @JavascriptInterface
        public void closeDialog(String json) {
            Log.v("yzh","关闭窗口");

            // This action does not check pageUrl; it cancels the dialog, and the cancel listener
            // fires.
            baseUserCenterDialog.cancel();
        }

        /**
         * 调整SDK窗口尺寸
         * @param json
         */
        @JavascriptInterface
        public void changeWindowSize(final String json) {
            Log.v("yzh","关闭窗口");
            Gson gson = new Gson();
            Map<String, Object> jsonToMap = gson.fromJson(json, Map.class);
            // Gson 将数字解析为 Double
            final int percent = ((Number)jsonToMap.get("percent")).intValue();

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels; // 屏幕宽
                    int height = dm.heightPixels; // 屏幕高
                    baseUserCenterDialog.getWindow().setLayout(new Double(width * percent*0.01).intValue(), height);
                }
            });


        }

        /**
         * 打开新的页面
         * @param json
         */
        @JavascriptInterface
        public void openNewWebPage(String json) {
            Log.v("yzh","打开新web窗口");

            // Here the argument is the target URL itself, and it must be on the account center
            // host.
            if (!isUserCenterUrl(json)){
                Log.v("yzh","newWeb url rejected");
                return;
            }

            ((Activity)context).setRequestedOrientation (ActivityInfo. SCREEN_ORIENTATION_PORTRAIT);

            HashMap<String, String> map = new HashMap<>();
            JSONObject extendObject = new JSONObject();
            try {
                extendObject.put("sdk_version",context.getResources().getString(MResource.getIdByName(context,"string","version")));
                extendObject.put("placing",true);
                extendObject.put("isApp",true);
                extendObject.put("isOpen",true);

            }catch (Exception e){}
            String extend = extendObject.toString();
            map.put("extend",extend);

            map.put("role_name",CommonStatus.getInstance().getGameStatus().role_name);
            map.put("role_id",CommonStatus.getInstance().getGameStatus().role_id);
            map.put("server_name",CommonStatus.getInstance().getGameStatus().server_name);
            map.put("server_id",CommonStatus.getInstance().getGameStatus().server_id);
            map.put("promote_id",BuildParameters.getInstance().getLocalMap().get("promote_id"));
            map.put("app_id",CommonStatus.getInstance().getGameStatus().app_id);
            map.put("package_id",CommonStatus.getInstance().getGameStatus().package_id);
            map.put("token",CommonStatus.getInstance().getUserStatus().getUserToken());
            map.put("user_id",CommonStatus.getInstance().getUserStatus().getMainUserId());
            map.put("child_user_id",CommonStatus.getInstance().getUserStatus().getUserInfo().getId());    //子账号id
            map.put("sdk_version", CommonStatus.getInstance().getGameStatus().sdk_version);
            map.put("game_id", BuildParameters.getInstance().getLocalMap().get("game_id"));
            map.put("type","sdk");

            // The page URL from the script becomes the base, with the same session parameters as
            // the main page but with placing forced to true and isOpen added.
            final String originalUrl = json + "?"+ JuheBuildParameters.startBuildParameter(map);

            // 只记录地址部分，参数中含有token
            Log.v("yzh","newWeb url:"+originalUrl.substring(0, originalUrl.indexOf('?')));



            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // hide() keeps the dialog and its WebView alive, so show() in the close
                    // callback restores the same page without reloading and without firing the
                    // cancel listener.
                    baseUserCenterDialog.hide();
                    NewWebViewDialog newWebViewDialog = new NewWebViewDialog(context);
                    newWebViewDialog.showNewWebViewDialog(originalUrl, new CommonCallback() {
                        @Override
                        public void callback(String result, String json) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!CommonStatus.getInstance().getSdkResources().isVertical()){
                                        Log.v("yzh","返回竖屏");
                                        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                                    }


                                    baseUserCenterDialog.show();
                                }
                            });
                        }
                    });
                }
            });


        }
    }


    /**
     * On API 28 and later the window may extend past the system decor, while content is kept out
     * of the display cutout area.
     */
    private void setDialogAndroidP(Dialog dialog){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && dialog != null && dialog.getWindow() != null){
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * JavaScript must be on for the page and the bridge to work; LOAD_NO_CACHE fetches each page
     * from the network even though the app cache is enabled.
     */
    private void setting(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许页面上的弹出
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setUseWideViewPort(true); // 扩大比例的缩放
        settings.setSupportMultipleWindows(false); // 不多窗
        settings.setAppCacheEnabled(true); // 应用可以有缓存
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setGeolocationEnabled(true); // 启用地理定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE); // 缓存最大容量

        settings.setDisplayZoomControls(false); //隐藏webview缩放按钮
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 支持插件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容
    }

    private boolean isWeixinAvailable(Context context) {
// 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
// 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName
                        .equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


}
