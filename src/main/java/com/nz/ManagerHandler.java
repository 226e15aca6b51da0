package com.nz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the given looper, so every manager.listener callback runs on that looper's thread.
 */
public final class ManagerHandler extends Handler {
  public final ConfigManager manager;

  public ManagerHandler(ConfigManager manager, Looper looper) {
    super(looper);
    this.manager = manager;
  }

  @Override
  public final void handleMessage(Message message) {
    // Each what code maps to one callback. Success is passed as obj's code equal to 0, together
    // with content. A message with null obj produces no callback.
    if (message.what == 134) {
      if (message.obj != null) {
        ConfigResult result = (ConfigResult)message.obj;
        this.manager.listener.onAddConfigRes(result.code == 0, result.content);
      }
    }  if (message.what == 136) {
      if (message.obj != null) {
        ConfigResult result = (ConfigResult)message.obj;
        this.manager.listener.onDelConfigRes(result.code == 0, result.content);
      }
    }  if (message.what == 138) {
      if (message.obj != null) {
        ConfigResult result = (ConfigResult)message.obj;
        this.manager.listener.onLoadConfigFileRes(result.code == 0, result.content);
      }
    }  if (message.what == 140) {
      if (message.obj != null) {
        ConfigResult result = (ConfigResult)message.obj;
        this.manager.listener.onClearConfigRes(result.code == 0, result.content);
      }
    }  if (message.what == 142) {
      if (message.obj != null) {
        ConfigResult result = (ConfigResult)message.obj;
        this.manager.listener.onGetConfigRes(result.code == 0, result.content);
      }
    }  if (message.what == 144) {
      if (message.obj != null) {
        ConfigResult result = (ConfigResult)message.obj;
        this.manager.listener.onGetVersionRes(result.code == 0, result.content);
      }
    }  if (message.what == 146) {
      if (message.obj != null) {
        ConfigResult result = (ConfigResult)message.obj;
        this.manager.listener.onListConfigRes(result.code == 0, result.content);
      }
    }

    // connection lost: start a single reconnect loop unless one is already running
    if (message.what == -1) {
          // The flag is checked under the manager's monitor, the same lock ReconnectRunnable reads
          // under.
          synchronized (this.manager) {
              if (this.manager.reconnecting)
                  return;
          }
        ConfigManager.disconnect(this.manager);
        ConfigManager.setReconnecting(this.manager, true);
        ReconnectRunnable reconnectRunnable = new ReconnectRunnable(this);
        // The loop runs on the manager's executor, so its sleep never blocks this handler's
        // looper.
        this.manager.executor.execute(reconnectRunnable);
    }
  }
}
