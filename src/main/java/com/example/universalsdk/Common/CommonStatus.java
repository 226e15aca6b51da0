/*
 * Holds the SDK-wide shared state in one lazily created singleton: the resource, user and game
 * status objects, the debug flag, the storage permission request code, and a single-thread
 * executor on which controllers run their blocking network calls one at a time.
 */
package com.example.universalsdk.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//SDK全局状态
public class CommonStatus {
    private static CommonStatus instance;
    //网络等耗时任务的单线程池
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final SDKResources sdkResources = new SDKResources();
    private final UserStatus userStatus = new UserStatus();
    private final GameStatus gameStatus = new GameStatus();
    private boolean debugMode = false;
    //存储权限请求码
    private static final int STORE_PERMISSION = 10086;

    private CommonStatus() {
    }

    /**
     * The method is synchronized so two threads calling at once still share one instance.
     */
    public static synchronized CommonStatus getInstance() {
        if (instance == null) {
            instance = new CommonStatus();
        }
        return instance;
    }

    public SDKResources getSdkResources() {
        return sdkResources;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getStorePermission() {
        return STORE_PERMISSION;
    }
}
