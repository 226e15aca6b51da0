package com.nz;

import android.util.Log;

public final class ReconnectRunnable implements Runnable {
  public final ManagerHandler handler;

  public ReconnectRunnable(ManagerHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
      // Retries every 3 seconds until the flag read under the manager's lock is true. An interrupt
      // is logged and stops the retries.
      do {
          Log.i("NZ_GT_SDK", "do reconnect");
          this.handler.manager.connect();
          ConfigManager manager = this.handler.manager;
          boolean connected;
          synchronized (manager) {
              connected = manager.connected;
          }
          if (connected) {
              ConfigManager.setReconnecting(this.handler.manager, false);
              return;
          }
          try {
              Thread.sleep(3000L);
          } catch (InterruptedException e) {
              Log.e("NZ_GT_SDK", "sleep error", new Throwable(e));
              return;
          }
      }
      while (true);
  }
}
