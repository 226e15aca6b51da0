/*
 * Public entry point through which a game calls the SDK: init, login, ID verification, payment,
 * role-info submission, the float window, logout and exit. Most calls read or write the shared
 * CommonStatus singleton: user status, game status and SDKResources. Many calls also run their
 * work on its singleThreadExecutor. Screens open by first storing a callback and a SDKResources
 * page, then starting UniversalActivity from the stored universal context. Several paths cast that
 * context to Activity to reach the UI thread, so it must be an Activity.
 */
package com.example.universalsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.Float.FloatViewManager;
import com.example.universalsdk.Float.FloatWindowLifecycle;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Juhe.Controller.JuHePromotionController;
import com.example.universalsdk.Juhe.Controller.JuheInitController;
import com.example.universalsdk.Pay.Controller.PaymentController;
import com.example.universalsdk.Pay.Mapper.OrderMapper;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.SubmitInfo.Controller.SubmitInfoController;
import com.example.universalsdk.UserCenter.Utils.UserCenterWebViewUtils;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.YouMengSDK.YouMengSDK;
import com.example.universalsdk.init.Controller.InitController;
import com.example.universalsdk.init.Utils.ReadParameters;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class UniversalSDK {
    /**
     * Created on the first getInstance call and reused afterwards; isAutoLogin therefore persists
     * across login calls.
     */
    private static UniversalSDK instance = null;
    /**
     * Cleared the first time the auto-login branch runs, so auto-login is tried at most once per
     * instance.
     */
    private Boolean isAutoLogin = true;

    private UniversalSDK() {
    }

    public void handleWebViewImage(int requestCode, Intent intent) {
        UserCenterWebViewUtils utils = new UserCenterWebViewUtils();
        utils.handleWebViewImage(requestCode, intent);
    }

    public static UniversalSDK getInstance() {
        if (instance == null) {
            instance = new UniversalSDK();
        }
        return instance;
    }

    /**
     * Order matters: parameters are read from the context first, then the JuHe settings, and only
     * then does the init start, which reports through success or fail.
     */
    public void universalSDKInit(Context context, CommonCallback success, CommonCallback fail) {
        ReadParameters readParameters = new ReadParameters();
        readParameters.setParametersNew(context);
        JuheInitController juheInitController = new JuheInitController();
        juheInitController.readJuHeSet(context);
        InitController initController = new InitController();
        initController.startUniversalSDKInit(context, success, fail);
    }


    public void universalSDKLogin(UniversalLoginCallback loginCallback) {
        // Stored before any work is queued, so the screen that is opened later can find it.
        CommonStatus.getInstance().getUserStatus().setLoginCallback(loginCallback);
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Saved accounts are loaded into user status only when some exist; otherwise the
                // account list keeps whatever it held.
                if (SaveInfoUtils.getInstance().getUserInfo() != null)
                    CommonStatus.getInstance().getUserStatus().setAccountsList(SaveInfoUtils.getInstance().getUserInfo());
                Callable<Boolean> callable = new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return SaveInfoUtils.getInstance().isFirstOpenApp();
                    }
                };
                // The first-open check runs on its own thread while this executor thread blocks in
                // get(). If it fails, the exception is swallowed and the previous isFirstApp value
                // stays.
                FutureTask<Boolean> future = new FutureTask<>(callable);
                new Thread(future).start();
                try {
                    CommonStatus.getInstance().getSdkResources().setFirstApp(future.get());
                } catch (Exception ignored) {
                }
                Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                // A pending sub-account login takes priority: the flag is cleared and the
                // selection screen opens, and returning here skips UniversalActivity.
                if (CommonStatus.getInstance().getUserStatus().isSubAccountLogin()) {
                    Log.v("yzh", "1");
                    CommonStatus.getInstance().getUserStatus().setSubAccountLogin(false);
                    new SubAccountOutController().showSelectSubAccountActivity(
                            CommonStatus.getInstance().getUserStatus().getMainAccount(),
                            CommonStatus.getInstance().getUserStatus().getMainUserId(),
                            CommonStatus.getInstance().getUserStatus().getUserToken()
                    );
                    return;
                } else if (isAutoLogin && ((CommonStatus.getInstance().getUserStatus().getAccountsList().size() > 0)) && !(CommonStatus.getInstance().getSdkResources().getFirstApp())) {
                    isAutoLogin = false;
                    Log.v("yzh", "2");
                    CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.AutoLoginPage);
                    try {
                        // Passes the first saved account's name and password as extras. A failure
                        // here is ignored, and the activity still starts on AutoLoginPage without
                        // them.
                        intent.putExtra("account", CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getUsername());
                        intent.putExtra("pass", CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getPassword());
                    } catch (Exception ignored) {
                    }
                } else {
                    Log.v("yzh", "3");
                    CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.LoginPage);
                }
                Log.v("yzh", "4");
                // Called from the executor thread, not the UI thread; the page set above is
                // already stored when the activity starts.
                CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
            }
        });
    }

    public void  ListenActivity(Application application)
    {
        // Float window behaviour follows every activity of the application from here on.
        application.registerActivityLifecycleCallbacks(new FloatWindowLifecycle());
    }

    public void setParameters(String app_id, String app_key, String channel, String cps_id, String channel_id, String sdk_version) {
        ReadParameters readParameters = new ReadParameters();
        readParameters.setParameters(app_id, app_key, channel, cps_id, channel_id, sdk_version);
    }

    /**
     * Runs on the caller's thread: it stores the verify callback, records VerifyIdPage, then
     * starts the activity.
     */
    public void showVerifyIdView(UniversalLoginCallback loginCallback) {
        CommonStatus.getInstance().getUserStatus().setVerifyIDCallback(loginCallback);
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.VerifyIdPage);
        Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
        CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
    }

    public void universalSDKPay(String core_order_id, String item, String price, String produce_name, String describe, String game_player_id, String game_player_name, String server_id, String server_name, UniversalPaymentCallback paymentCallback) {
        // A logged-out user gets an immediate, synchronous failure on the caller's thread, and no
        // order request is made.
        if (!(CommonStatus.getInstance().getUserStatus().getHasLogin())) {
            paymentCallback.spendFailed("用户未登录");
            return;
        }
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PaymentController controller = new PaymentController();
                // Creates the order on the executor thread. Only status 1 counts as success; any
                // other status passes the returned message to spendFailed on the UI thread.
                OrderMapper mapper = controller.sendSpendAdd(item, price, produce_name, describe, game_player_id, game_player_name, server_id, server_name, core_order_id);
                if (mapper.getStatus() != 1) {
                    ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paymentCallback.spendFailed(mapper.getReturn_msg());
                        }
                    });
                } else {
                    ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The payment callback and PayPage are stored only after the order has
                            // been created, so a failed order never opens the pay screen.
                            CommonStatus.getInstance().getUserStatus().setPaymentCallback(paymentCallback);
                            CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.PayPage);
                            Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                            intent.putExtra("pay_order_id", mapper.getPay_order_id());
                            intent.putExtra("core_order_id", core_order_id);
                            intent.putExtra("price", price);
                            intent.putExtra("item", item);
                            // The pay start is reported to YouMeng with the new pay order id
                            // before the screen opens.
                            new YouMengSDK().UMengSubmitStartPay(CommonStatus.getInstance().getSdkResources().getUniversalContext(),
                                    mapper.getPay_order_id(),
                                    CommonStatus.getInstance().getUserStatus().getUserInfo().getId(),
                                    item,
                                    price
                            );
                            CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    public void universalSDKSubmitInfo(String type, String role_id, String role_name, String role_level, String server_id, String server_name, CommonCallback success, CommonCallback fail) {
        // Role and server ids are written to game status on the executor thread, just before the
        // submission that uses them.
        if (CommonStatus.getInstance().getUserStatus().getHasLogin()) {
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    CommonStatus.getInstance().getGameStatus().role_id = role_id;
                    CommonStatus.getInstance().getGameStatus().role_name = role_name;
                    CommonStatus.getInstance().getGameStatus().server_id = server_id;
                    CommonStatus.getInstance().getGameStatus().server_name = server_name;
                    SubmitInfoController submitInfoController = new SubmitInfoController();
                    submitInfoController.startSubmitInfo(type, CommonStatus.getInstance().getUserStatus().getUserInfo().getId(), role_id, role_name, role_level, server_id, server_name, success, fail);
                }
            });
            // Type "3" starts the promotion logic at once on the caller's thread, without waiting
            // for the queued submission. type must not be null, or equals throws.
            if (type.equals("3")) {
                JuHePromotionController promotionController = new JuHePromotionController();
                promotionController.startHongBaoLogoLogic(server_name, server_id, role_id, role_name);
            }
        } else {
            // Without login, fail is invoked synchronously with an empty trigger.
            fail.callback("用户未登录", "");
        }
    }

    public void showFloatView() {
        // Does nothing when the user is not logged in; otherwise the view is added on the UI
        // thread.
        if (CommonStatus.getInstance().getUserStatus().getHasLogin())
            ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatViewManager.addFloatView();
                }
            });
    }

    /**
     * Removes the view regardless of login state or thread.
     */
    public void hideFloatView() {
        FloatViewManager.removeFloatView();
    }

    public void universalSDKLogout() {
        CommonStatus.getInstance().getUserStatus().logout();
    }

    public void universalSDKExitApp(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whatever result or trigger the dialog reports, confirming ends the process with
                // status 0.
                NoticeDialog.getInstance().showExitDialog(context, "确定退出应用吗？", new CommonCallback() {
                    @Override
                    public void callback(String result, String trigger) {
                        System.exit(0);
                    }
                });
            }
        });
    }

    /**
     * The pre-init runs synchronously on the caller's thread, and the full init is then queued on
     * the shared executor.
     */
    public void universalSDKYouMengPreInit(Context context) {
        YouMengSDK sdk = new YouMengSDK();
        sdk.YouMengPrInit(context);
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                YouMengSDK sdk = new YouMengSDK();
                sdk.YouMengInit(context);
            }
        });
    }

    public void universalSDKSetJuHeVersion(String version) {
        // Overwrites the sdk_version held in game status.
        CommonStatus.getInstance().getGameStatus().sdk_version = version;
    }
}
