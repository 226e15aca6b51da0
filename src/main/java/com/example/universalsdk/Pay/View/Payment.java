/*
 * Full-screen fragment that shows a payment web page for one order and reports the outcome when it
 * closes. Arguments supply the local and payment-center order ids, price and item. onCreateView
 * hides the floating view and builds the title bar. It also builds a WebView that loads the pay
 * URL for the local order id and hands WeChat and Alipay scheme links to external apps. onDestroy
 * releases the WebView and queries the order by the payment-center id on the shared single-thread
 * executor. It posts the result to the UI thread as spendSuccess or spendFailed on the user's
 * payment callback, and shows the floating view again.
 */
package com.example.universalsdk.Pay.View;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Pay.Controller.PaymentController;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.YouMengSDK.YouMengSDK;

import java.util.HashMap;
import java.util.Objects;

/**
 * 支付 全屏界面
 * A simple {@link Fragment} subclass.
 */
public class Payment extends Fragment {
    private String pay_order_id; //本地订单号
    private String core_order_id; //支付中心订单号
    /**
     * Price and item are only read when reporting a first payment to YouMeng.
     */
    private String price;
    private String item;
    /**
     * Kept so onDestroy can release the WebView created in setWebLayout.
     */
    private WebView webView;


    public Payment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four order fields stay null, yet pay_order_id still goes into the
        // pay URL and core_order_id into the order query.
        if (getArguments() != null) {
            pay_order_id = getArguments().getString("pay_order_id");
            core_order_id = getArguments().getString("core_order_id");
            price = getArguments().getString("price");
            item = getArguments().getString("item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The floating view is hidden only when a user is logged in and the view exists; onDestroy
        // uses the same test to show it again.
        if(CommonStatus.getInstance().getUserStatus().getHasLogin() && CommonStatus
                .getInstance().getSdkResources().getFloatView() != null){
            CommonStatus.getInstance().getSdkResources().getFloatView().
                    setVisibility(View.GONE);
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_payment"),
                container, false);
        // Both helpers look up children of the just-inflated view, so they must run before it is
        // returned.
        setBarLayout(view);
        setWebLayout(view);
        return view;
    }

    private void setBarLayout(View view) {
        ((TextView) view.findViewById(MResource.getIdByName(getContext(), "id", "payment_bar"))
                .findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title")))
                .setText(Objects.requireNonNull(getContext()).getResources()
                        .getString(MResource.getIdByName(getContext(), "string",
                                "payView")));
        (view.findViewById(MResource.getIdByName(getContext(), "id", "payment_bar"))
                .findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton")))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back finishes the whole host activity, not just this fragment, which
                        // leads to onDestroy and its order query.
                        Objects.requireNonNull(getActivity()).finish();
                        getActivity().overridePendingTransition(MResource.getIdByName(getContext(), "anim", "fade_in"),
                                MResource.getIdByName(getContext(), "anim", "fade_out"));
                    }
                });
    }

    private void setWebLayout(View view) {
        String url = "";
        // The url map must hold an isDebug entry. Exactly the string "false" picks the production
        // host, and any other value picks the debug host.
        if (SendHttp.getInstance().getUrlMap().get("isDebug").equals("false")) {
            url = "https://sdk.example/sdk/pay?fromwap=1&transdata=";
        } else {
            url = "http://sdk-debug.example/sdk.php/pay?fromwap=1&transdata=";
        }
        // The built parameter string, carrying the local order id, is appended after transdata=.
        url = url +
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("pay_order_id", pay_order_id);
                    }
                });
        Log.v("PaySdk", "pay url:" + url);
        LinearLayout linearLayout = view.findViewById(MResource.getIdByName(getContext(),
                "id", "payment_content"));
        webView = new WebView(getContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        linearLayout.addView(webView);
        setting(webView);
        webView.loadUrl(url);
        // The client is set right after loadUrl is issued and decides how later navigations from
        // the page are handled.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true keeps the WebView from loading the weixin scheme itself.
                // startActivity throws when no app can handle the intent, which is the case
                // reported as WeChat not installed.
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        NoticeDialog.getInstance().showDialog(getContext(), "未安装微信！", new CommonCallback() {
                            @Override
                            public void callback(String TAG, String ERROR) {
                                // The dialog callback opens the WeChat site in a browser so the
                                // user can get the app.
                                Intent intent = new Intent();
                                Uri uri = Uri.parse("https://weixin.qq.com");
                                intent.setData(uri);
                                intent.setAction(Intent.ACTION_VIEW);
                                getActivity().startActivity(intent);

                            }
                        });

                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        NoticeDialog.getInstance().showDialog(getContext(), "未安装支付宝！", new CommonCallback() {
                            @Override
                            public void callback(String TAG, String ERROR) {
                                Intent intent = new Intent();
                                Uri uri = Uri.parse("https://d.alipay.com");
                                intent.setData(uri);
                                intent.setAction(Intent.ACTION_VIEW);
                                getActivity().startActivity(intent);

                            }
                        });
                    }
                    return true;
                }
                // Every other URL gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null only if onCreateView never ran; removeAllViews detaches child views
        // before destroy frees the WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        //单线程池 处理向订单中心发送是否成功消息相关请求
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The query uses the payment-center order id, not the local one. The universal
                // context must be an Activity for the cast below to post back to its UI thread.
                BaseMapper baseMapper = new PaymentController().sendQueryOrder(core_order_id);
                //返回主线程处理相关事件
                ((Activity) CommonStatus.getInstance().getSdkResources().
                        getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A status other than 1 is a failure. Status 1 counts as success only when
                        // return_msg is exactly "success"; any other message is also reported
                        // through spendFailed.
                        if (baseMapper.getStatus() != 1) {
                            CommonStatus.getInstance().getUserStatus()
                                    .getPaymentCallback().spendFailed(baseMapper.getReturn_msg());
                        } else if (baseMapper.getReturn_msg().equals("success")) {
                            //如果是第一次充值 向友盟提交充值信息
                            if (SaveInfoUtils.getInstance().isUserFirstPay(
                                    CommonStatus.getInstance().getUserStatus().getUserInfo().getId())
                            ) {
                                // The YouMeng report is sent only when isUserFirstPay returns true
                                // for the current user id, using the local order id, item and
                                // price. spendSuccess is called either way.
                                Log.v("PaySdk", "订单号" + pay_order_id);
                                new YouMengSDK().YouMengSubmitPaymentInfo(
                                        CommonStatus.getInstance().getSdkResources().getUniversalContext(),
                                        pay_order_id,
                                        CommonStatus.getInstance().getUserStatus().getUserInfo().getId(),
                                        item,
                                        price
                                );
                            }
                            CommonStatus.getInstance().getUserStatus()
                                    .getPaymentCallback().spendSuccess();
                        } else {
                            CommonStatus.getInstance().getUserStatus()
                                    .getPaymentCallback().spendFailed(baseMapper.getReturn_msg());
                        }
                    }
                });
            }
        });
        // This runs right after the query is queued, so the floating view comes back before the
        // order result arrives.
        if(CommonStatus.getInstance().getUserStatus().
                getHasLogin() && CommonStatus.getInstance().getSdkResources().getFloatView() != null){
            CommonStatus.getInstance().getSdkResources().getFloatView().
                    setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables JavaScript, DOM storage, file access, zoom controls, wide viewport, geolocation and
     * an app cache without a size limit for the payment page. With multiple windows turned off,
     * links that would open a new window stay in this WebView.
     */
    private void setting(WebView wv) {
        WebSettings webSettings = wv.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 设置支持缩放、放大
        webSettings.setBuiltInZoomControls(true);
        // 设置支持宽屏功能
        webSettings.setUseWideViewPort(true);

        // 设置禁止打开多个窗口
        webSettings.setSupportMultipleWindows(false);
        // 设置启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置启用dom的存储
        webSettings.setDomStorageEnabled(true);
        // 设置启用地理定位
        webSettings.setGeolocationEnabled(true);

        // 设置应用缓存的最大值
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        // Plugins run only on demand.
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }


}
