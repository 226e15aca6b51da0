/*
 * Shows a full-screen dialog that hosts a WebView for the user center page and bridges the page to
 * native code. showNewWebViewDialog inflates the layout, builds the WebView through setWebView and
 * setting, then sizes the window to the screen and applies the display-cutout rule. The WebView
 * client records each started page in pageUrl and passes two app URL schemes to external apps,
 * while the chrome client stores upload callbacks in UserCenterWebViewUtils and opens an image
 * chooser. Page scripts call NewJSInterface under the name android; the account-changing calls act
 * only while pageUrl passes the user center check, and every close path cancels the dialog, which
 * fires the caller's callback.
 */
package com.example.universalsdk.UserCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class NewWebViewDialog {
    private Context context;
    private CommonDialog baseUserCenterDialog;
    //当前页面地址，只有用户中心的页面可以调用退出、切换和分享
    private volatile String pageUrl;
    public NewWebViewDialog(Context context){
        this.context=context;
    }

    public void showNewWebViewDialog(String url,final CommonCallback callback){
        LayoutInflater li = LayoutInflater.from(context);
        LinearLayout dialogLayout=(LinearLayout)li.inflate(MResource.getIdByName(context, "layout", "universal_user_center_dialog"), null);
        // The dialog is stored in a field so that the bridge methods can cancel or resize it
        // later.
        baseUserCenterDialog=new CommonDialog(context, dialogLayout,true, false);
        baseUserCenterDialog.getWindow().setGravity(Gravity.LEFT);
        setWebView(dialogLayout,url,context);
        // Every cancel() call, including closeDialog and closeWindow from the page, reaches this
        // listener and reports two empty strings to the caller.
        baseUserCenterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.callback("","");
            }
        });
        baseUserCenterDialog.show();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width=metrics.widthPixels;
        int height=metrics.heightPixels;

        // 对话框铺满整个屏幕
        baseUserCenterDialog.getWindow().setLayout(width, height);
        setDialogAndroidP(baseUserCenterDialog);
    }

    /**
     * The chooser result goes to the hosting Activity's onActivityResult under request code 15;
     * context must be an Activity or the cast fails.
     */
    private void selectImage(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");//选择图片
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Image Chooser"),
                15);
    }
    /**
     * The WebView is created in code and added to the userCenter_layout container with weight 1 so
     * that it fills the container.
     */
    public void setWebView(View view, final String url,final Context context) {
        LinearLayout webLayoutBox = view.findViewById(MResource.getIdByName(context, "id", "userCenter_layout"));
        WebView web = new WebView(context);
        web.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        web.getSettings().setBlockNetworkImage(false);
        webLayoutBox.addView(web);
        // The settings are applied before loadUrl, so the first page load already has JavaScript
        // and DOM storage enabled.
        setting(web);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 跳转的链接在当前WebView中加载
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Scripts on the page reach NewJSInterface as window.android, which is the entry point for
        // every bridge method below.
        web.addJavascriptInterface(new NewJSInterface(), "android");//android为通信js对象
        web.setBackgroundColor(Color.TRANSPARENT);
        web.loadUrl(url);
        // Each openFileChooser variant saves its callback in mUploadCallbackBelow, while
        // onShowFileChooser saves its callback in mUploadCallbackAboveL; all of them open the same
        // image chooser.
        web.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsgBelow) {
                UserCenterWebViewUtils.mUploadCallbackBelow = uploadMsgBelow;
                selectImage(context);
            }

            public void openFileChooser(ValueCallback uploadMsgBelow, String acceptType) {
                UserCenterWebViewUtils.mUploadCallbackBelow = uploadMsgBelow;
                selectImage(context);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsgBelow, String acceptType, String capture) {
                UserCenterWebViewUtils.mUploadCallbackBelow = uploadMsgBelow;
                selectImage(context);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsgAboveL, FileChooserParams fileChooserParams) {
                UserCenterWebViewUtils.mUploadCallbackAboveL = uploadMsgAboveL;
                selectImage(context);
                // Returning true tells the WebView that the stored callback will be answered
                // later.
                return true;
            }
        });
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation, including redirects inside the dialog, updates pageUrl, so the
                // bridge checks always see the most recently started page.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with this scheme are sent to an external app through ACTION_VIEW; if
                // startActivity throws, for example because no app handles the scheme, a notice is
                // shown, and confirming it opens the download page in a browser.
                if (url.startsWith("weixin://")) { //如果是微信Scheme
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        //提示没有微信
                        NoticeDialog.getInstance().showDialog(context,"未安装微信！",new CommonCallback() {
                            @Override
                            public void callback(String msg1, String msg2) {
                                Intent intent=new Intent();
                                intent.setData( Uri.parse("https://weixin.qq.com"));
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }
                        });
                    }
                    // Returning true stops the WebView from trying to load a scheme it cannot
                    // render.
                    return true;
                }
                // URLs starting with "alipay" also match "alipays:", so the first test is covered
                // by the second; both follow the same external-app-or-notice path as above.
                if(url.startsWith("alipays:")||url.startsWith("alipay")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        //提示没有支付宝
                        NoticeDialog.getInstance().showDialog(context,"未安装支付宝！",new CommonCallback() {
                            @Override
                            public void callback(String msg1, String msg2) {
                                Intent intent=new Intent();
                                intent.setData(Uri.parse("https://d.alipay.com"));
                                intent.setAction(Intent.ACTION_VIEW);
                                context.startActivity(intent);
                            }
                        });
                    }
                    return true;
                }
                // All other URLs fall through to the default handling, so the WebView loads them
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    private void setDialogAndroidP(Dialog dialog){
        // On API 28 and above, the window may extend past the screen limits, but its content is
        // kept out of the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                dialog.getWindow().setAttributes(attributes);
            }
        }
    }
    private final class NewJSInterface{
        @JavascriptInterface
        public void startSwitchUser(String parms){
            Log.v("yzh","发送退出"+parms);
            // The page check happens before anything else, so a page that is not the user center
            // cannot log the user out.
            if (!UserCenterDialog.isUserCenterUrl(pageUrl)) return;
            // The dialog is cancelled first, so the caller's cancel callback fires, and then
            // logout and the Logout callback run on the UI thread.
            baseUserCenterDialog.cancel();
            Gson gson=new Gson();
            Map<String,Object> map=gson.fromJson(parms,Map.class);
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonStatus.getInstance().getUserStatus().logout();
                    CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
                }
            });

        }

        @JavascriptInterface
        public void shareWeixi(String parms){
            Log.v("yzh","微信分享："+parms);
            if (!UserCenterDialog.isUserCenterUrl(pageUrl)) return;
            Gson gson=new Gson();
            Map<String,Object> map=gson.fromJson(parms,Map.class);
            // Gson maps JSON numbers to Double when parsing into Map, hence the double casts; a
            // missing type or shareType, or a missing content, title or url, causes an exception
            // here.
            new WeiXinController().shareWeiXinContent(context,(double)map.get("type"),(double) map.get("shareType"),
                    map.get("content").toString(), map.get("title").toString(),
                    map.get("url").toString());
        }

        @JavascriptInterface
        public void switchChildAccount(String parms){
            Log.v("yzh","切换小号");
            if (!UserCenterDialog.isUserCenterUrl(pageUrl)) return;
            // The sub-account flag is set and the default sub-account for the main user id is
            // removed before the Logout callback is posted, so both are already in place when that
            // callback runs.
            CommonStatus.getInstance().getUserStatus().setSubAccountLogin(true);
            baseUserCenterDialog.cancel();
            SaveInfoUtils.getInstance().removeDefaultSubAccount(CommonStatus.getInstance().getUserStatus().getMainUserId());
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonStatus.getInstance().getUserStatus().getLoginCallback().Logout();
                }
            });
        }

        @JavascriptInterface
        public void closeDialog(String parms){
            Log.v("yzh","关闭窗口");
            baseUserCenterDialog.cancel();
        }

        @JavascriptInterface
        public void closeWindow(String parms){
            Log.v("yzh","关闭窗口");
            baseUserCenterDialog.cancel();
        }

        @JavascriptInterface
        public void changeWindowSize(String parms){
            Log.v("yzh","关闭窗口");
            Gson gson=new Gson();
            Map<String,Object> map=gson.fromJson(parms,Map.class);
            // Gson解析出的数字为Double
            int percent=((Number)map.get("percent")).intValue();
            ((Activity)CommonStatus.getInstance().getSdkResources()
                    .getUniversalContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    int width=metrics.widthPixels;
                    int height=metrics.heightPixels;
                    // For example, a width of 1080 px and a percent of 60 give 1080 × 60 × 0.01 =
                    // 648.0, so the window becomes 648 px wide and keeps the full screen height.
                    double newWidth=width*percent*0.01;

                    // 宽度按百分比设置，高度为整个屏幕
                    baseUserCenterDialog.getWindow().setLayout(((Double) newWidth).intValue(), height);
                }
            });
        }
    }
    /**
     * Called by setWebView before the first load, so these flags apply from the first page onward.
     */
    private void setting(WebView web) {
        WebSettings webSettings = web.getSettings();
        //设置wevView支持的特性
        webSettings.setUseWideViewPort(true);//自适应手机屏幕大小
        webSettings.setLoadWithOverviewMode(true);//自适应手机屏幕大小

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js侦听window.open()弹出新的子窗口指令
        webSettings.setAllowFileAccess(true);//允许file协议
        webSettings.setSupportZoom(true);//是否支持缩放，默认true。
        webSettings.setBuiltInZoomControls(true);//是否启用内置缩放机制
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);//是否支持多窗口，默认false,如果为true,需要重写onCreateWindow
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDomStorageEnabled(true);//开启本地DOM
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓存的大小为无穷大
        webSettings.setDisplayZoomControls(false);//是否显示缩放按钮
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);//支持插件
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);//不读取缓存，每次从网络加载

    }
    /**
     * Looks for the package name "com.tencent.mm" among all installed packages and returns false
     * when the list is null or contains no match.
     */
    private boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }
}
