// 游戏的替身：游戏引擎不在本项目中重建，这里只按游戏的方式接入SDK并让玩家点到每项SDK功能
package com.nordevik.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.UniversalSDK;
import com.nordevik.utils.HYGameSettings;

public class MainActivity extends Activity {
    private TextView resultText;
    private LinearLayout layout;

    /**
     * Shared by startup, relogin and logout. On logout it calls login again with itself (here this
     * is the callback, not the activity), so the player is asked to sign in anew. Note the
     * parameter order: account, token, user_id.
     */
    private final UniversalLoginCallback loginCallback = new UniversalLoginCallback() {
        @Override
        public void LoginSuccess(String account, String token, String user_id) {
            show("登录成功：" + account + " " + user_id);
        }

        @Override
        public void Logout() {
            show("账号已退出");
            UniversalSDK.getInstance().universalSDKLogin(this);
        }
    };

    /**
     * success and fail serve the role-info submissions and only display the result text; trigger
     * is ignored.
     */
    private final CommonCallback success = new CommonCallback() {
        @Override
        public void callback(String result, String trigger) {
            show("成功 " + result);
        }
    };

    private final CommonCallback fail = new CommonCallback() {
        @Override
        public void callback(String result, String trigger) {
            show("失败 " + result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        resultText = new TextView(this);
        layout.addView(resultText);
        // The order id is "cp" plus the current milliseconds, giving each tap its own id. The
        // payment result only updates the text line.
        addButton("支付6元", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniversalSDK.getInstance().universalSDKPay("cp" + System.currentTimeMillis(), "1", "6", "60元宝", "购买60元宝", "1001", "测试角色", "1", "一区", new UniversalPaymentCallback() {
                    @Override
                    public void spendSuccess() {
                        show("支付成功");
                    }

                    @Override
                    public void spendFailed(String msg) {
                        show("支付失败 " + msg);
                    }
                });
            }
        });
        // type is final, so each listener keeps its own value. One button is made for each of the
        // types 1, 2 and 3, and all send the same role fields.
        for (final String type : new String[]{"1", "2", "3"}) {
            addButton("提交角色信息(类型" + type + ")", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniversalSDK.getInstance().universalSDKSubmitInfo(type, "1001", "测试角色", "10", "1", "一区", success, fail);
                }
            });
        }
        addButton("显示悬浮窗", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniversalSDK.getInstance().showFloatView();
            }
        });
        addButton("隐藏悬浮窗", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniversalSDK.getInstance().hideFloatView();
            }
        });
        addButton("实名认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is left empty here, so only success is shown.
                UniversalSDK.getInstance().showVerifyIdView(new UniversalLoginCallback() {
                    @Override
                    public void LoginSuccess(String account, String token, String user_id) {
                        show("实名认证成功：" + account);
                    }

                    @Override
                    public void Logout() {
                    }
                });
            }
        });
        // The notice appears as soon as the call returns, not after any confirmation from the SDK.
        addButton("注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniversalSDK.getInstance().universalSDKLogout();
                show("已注销");
            }
        });
        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.this is required here, because plain this would be the click
                // listener.
                UniversalSDK.getInstance().universalSDKExitApp(MainActivity.this);
            }
        });
        addButton("重新登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniversalSDK.getInstance().universalSDKLogin(loginCallback);
            }
        });
        // The layout is wrapped in a ScrollView so all buttons stay reachable on short screens.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);

        // Set on the shared HYGameSettings instance, replacing any earlier handler. Authorization
        // results only update the text.
        HYGameSettings.instance().wxLoginCallBack = new HYGameSettings.WXLoginCallBack() {
            @Override
            public void onLoginSuccess(String code) {
                show("微信授权成功 " + code);
            }

            @Override
            public void onLoginFail(String message) {
                show("微信授权失败 " + message);
            }
        };
        // SDK setup runs in this order on every onCreate: lifecycle listening through the
        // Application, pre-init, parameters, then init. Login starts only in init's success
        // callback. A failed init therefore leaves the player signed out with just an error line.
        UniversalSDK.getInstance().ListenActivity(getApplication());
        UniversalSDK.getInstance().universalSDKYouMengPreInit(this);
        UniversalSDK.getInstance().setParameters("0", "1", "1", "测试游戏", "", "");
        UniversalSDK.getInstance().universalSDKInit(this, new CommonCallback() {
            @Override
            public void callback(String result, String trigger) {
                show("初始化成功");
                UniversalSDK.getInstance().universalSDKLogin(loginCallback);
            }
        }, new CommonCallback() {
            @Override
            public void callback(String result, String trigger) {
                show("初始化失败 " + result);
            }
        });
    }

    /**
     * Buttons are appended in call order below the result text, inside the scroll view.
     */
    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    //回调可能来自工作线程，回到主线程显示
    private void show(final String msg) {
        // The TextView may only be touched on the UI thread. runOnUiThread runs the update at once
        // when already on that thread, and otherwise posts it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText.setText(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the SDK regardless of resultCode, leaving the SDK to match
        // requestCode.
        UniversalSDK.getInstance().handleWebViewImage(requestCode, data);
    }
}
