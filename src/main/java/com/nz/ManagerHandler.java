package com.nz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the given looper, so every manager.f callback runs on that looper's thread.
 */
public final class ManagerHandler extends Handler {
  public final f manager;

  public ManagerHandler(f paramManager, Looper paramLooper) {
    super(paramLooper);
    this.manager = paramManager;
  }

  @Override
  public final void handleMessage(Message paramMessage) {
    // Each what code maps to one callback. Success is passed as obj's a equal to 0, together with
    // c. A message with null obj produces no callback.
    if (paramMessage.what == 134) {
      if (paramMessage.obj != null) {
        g localg2 = (g)paramMessage.obj;
        this.manager.f.onAddConfigRes(localg2.a == 0, localg2.c);
      }
    }  if (paramMessage.what == 136) {
      if (paramMessage.obj != null) {
        g localg1 = (g)paramMessage.obj;
        this.manager.f.onDelConfigRes(localg1.a == 0, localg1.c);
      }
    }  if (paramMessage.what == 138) {
      if (paramMessage.obj != null) {
        g localg5 = (g)paramMessage.obj;
        this.manager.f.onLoadConfigFileRes(localg5.a == 0, localg5.c);
      }
    }  if (paramMessage.what == 140) {
      if (paramMessage.obj != null) {
        g localg4 = (g)paramMessage.obj;
        this.manager.f.onClearConfigRes(localg4.a == 0, localg4.c);
      }
    }  if (paramMessage.what == 142) {
      if (paramMessage.obj != null) {
        g localg3 = (g)paramMessage.obj;
        this.manager.f.onGetConfigRes(localg3.a == 0, localg3.c);
      }
    }  if (paramMessage.what == 144) {
      if (paramMessage.obj != null) {
        g localg2 = (g)paramMessage.obj;
        this.manager.f.onGetVersionRes(localg2.a == 0, localg2.c);
      }
    }  if (paramMessage.what == 146) {
      if (paramMessage.obj != null) {
        g localg1 = (g)paramMessage.obj;
        this.manager.f.onListConfigRes(localg1.a == 0, localg1.c);
      }
    }

    // connection lost: start a single reconnect loop unless one is already running
    if (paramMessage.what == -1) {
          // The flag is checked under the manager's monitor, the same lock ReconnectRunnable reads
          // under.
          synchronized (this.manager) {
              if ((this.manager).b)
                  return;
          }
        f.a(this.manager);
        f.a(this.manager, true);
        ReconnectRunnable localReconnectRunnable = new ReconnectRunnable(this);
        // The loop runs on the manager's executor, so its sleep never blocks this handler's
        // looper.
        this.manager.h.execute(localReconnectRunnable);
    }
  }
}
