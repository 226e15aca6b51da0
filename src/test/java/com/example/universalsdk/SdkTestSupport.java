/*
 * Shared Robolectric helpers for the SDK tests. fresh stops the previous server, nulls every
 * static listed in STATICS by reflection, starts a new StandInServer and routes HTTP to it through
 * the JVM proxy properties. Every UI helper then ends with drain, so work on the SDK's
 * single-thread executor and on the main looper is done before the next assertion. The other
 * helpers find views by resource name, fill and click them, open queued activities, drive the
 * login flow, read the game screen and catch process exits.
 */
package com.example.universalsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.nordevik.android.platform.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

//测试辅助：每个测试一个新的后台替身，清掉SDK的单例，等SDK线程和主线程做完
public final class SdkTestSupport {
    /**
     * This is the current test's server; fresh stops it before starting the next one.
     */
    public static StandInServer server;

    /**
     * Pairs of class name and static field that fresh sets to null, so each test rebuilds
     * singletons and cached callbacks. Any static not listed keeps its state between tests.
     */
    private static final String[][] STATICS = {
            {"com.example.universalsdk.Common.CommonStatus", "instance"},
            {"com.example.universalsdk.UniversalSDK", "instance"},
            {"com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils", "instance"},
            {"com.example.universalsdk.Utils.UserInfoManager.UserInfoManager", "instance"},
            {"com.example.universalsdk.Utils.SendHttp", "instance"},
            {"com.example.universalsdk.Utils.BuildParameters", "instance"},
            {"com.example.universalsdk.Utils.SaveInfoAfterPermissionUtils", "instance"},
            {"com.example.universalsdk.CommonUI.NoticeDialog", "instance"},
            {"com.example.universalsdk.Float.FloatWindowUtils", "instance"},
            {"com.example.universalsdk.Float.FloatWindowManager", "instance"},
            {"com.example.universalsdk.WeiXin.Controller.WeiXinController", "api"},
            {"com.example.universalsdk.UserCenter.UserCenterDialog", "context"},
            {"com.example.universalsdk.UniversalActivity", "cancelUpdateCallback"},
            {"com.nordevik.utils.HYGameSettings", "instance"},
    };

    private SdkTestSupport() {
    }

    /** 新的后台替身，SDK的主机经JVM的代理设置指向它；SDK状态清空 */
    public static StandInServer fresh() throws Exception {
        if (server != null) {
            server.stop();
        }
        for (String[] s : STATICS) {
            // A renamed class or field makes this throw, so test setup fails.
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        server = StandInServer.start(0);
        // With the JVM HTTP proxy pointed at the server, every plain HTTP request the SDK makes
        // goes there, whatever its host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** 等SDK单线程池与主线程都空闲 */
    public static void drain() {
        // Ten rounds, because work on one side can post more work to the other. The empty task
        // finishes only after everything queued before it on the single-thread executor, and idle
        // then runs the main looper's pending messages. The 30-second wait stops a hung task from
        // blocking forever.
        for (int i = 0; i < 10; i++) {
            try {
                CommonStatus.getInstance().singleThreadExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 游戏启动：初始化SDK，返回游戏页 */
    public static MainActivity startGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain();
        return game;
    }

    /** 打开SDK要求启动的下一个页面（没有则返回null） */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextActivity() throws Exception {
        // The intent comes from the application's record of started activities, and its component
        // class is built and set up here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The caller chooses T, so a wrong type surfaces as a ClassCastException at the caller's
        // assignment.
        T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        drain();
        return activity;
    }

    public static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(MResource.getIdByName(activity, "id", idName));
    }

    /** 输入框片段（commonView_edit）里的EditText */
    public static EditText edit(Activity activity, String fragmentId) {
        return first(view(activity, fragmentId), EditText.class);
    }

    /** v或其子孙中第一个type类型的view */
    public static <T extends View> T first(View v, Class<T> type) {
        // The search is depth-first, with children in index order. A null v returns null, because
        // isInstance is false for null.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        // Fails with the id name instead of a later NullPointerException.
        if (v == null) {
            throw new AssertionError("no view " + idName);
        }
        v.performClick();
        drain();
    }

    /** 游戏启动后在登录页勾选协议、输入账号密码并登录；返回游戏页 */
    public static MainActivity login(String account, String pass) throws Exception {
        // nextActivity picks up the login page the SDK started during launch.
        MainActivity game = startGame();
        Activity page = nextActivity();
        click(page, "agreement_check");
        edit(page, "userLogin_accountEdit").setText(account);
        edit(page, "userLogin_passEdit").setText(pass);
        click(page, "userLogin_loginButton");
        return game;
    }

    /** login后在小号页选主账号那一行，游戏得到LoginSuccess */
    public static MainActivity loginMain(String account, String pass) throws Exception {
        MainActivity game = login(account, pass);
        Activity sub = nextActivity();
        android.widget.ListView list = view(sub, "baseSubAccount_listView");
        // Row 1 is the main account; row 0 holds the add-sub-account button. The row comes from
        // the adapter, since the list may not have laid out its rows.
        list.getAdapter().getView(1, null, list).performClick();
        drain();
        return game;
    }

    /** 游戏页显示的结果文字 */
    public static String gameText(MainActivity game) {
        // The result text is the first child of the game's button column.
        return ((android.widget.TextView) gameButtons(game).getChildAt(0)).getText().toString();
    }

    /** 点游戏页上写着label的按钮 */
    public static void tapGame(MainActivity game, String label) {
        ViewGroup g = gameButtons(game);
        for (int i = 0; i < g.getChildCount(); i++) {
            // The label must match exactly, and the first matching Button is clicked.
            if (g.getChildAt(i) instanceof android.widget.Button && ((android.widget.Button) g.getChildAt(i)).getText().toString().equals(label)) {
                g.getChildAt(i).performClick();
                drain();
                return;
            }
        }
        throw new AssertionError("no game button " + label);
    }

    private static ViewGroup gameButtons(MainActivity game) {
        // The content view's first child is taken as a scroll container, and its first child as
        // the column holding the text and buttons.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    /** 运行一段会调用System.exit的代码，返回是否要求退出进程（测试JVM不会真退出） */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable r) {
        // The temporary SecurityManager records an exit request and turns it into a
        // SecurityException, and it allows every other permission. The previous manager is
        // restored in finally, even if the Runnable fails.
        final boolean[] exited = {false};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
            // A SecurityException that did not come from an exit is rethrown.
            if (!exited[0]) {
                throw e;
            }
        } finally {
            System.setSecurityManager(old);
        }
        return exited[0];
    }
}
