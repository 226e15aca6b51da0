package com.nz;

import android.util.Log;

public final class ReconnectRunnable implements Runnable {
  public final ManagerHandler handler;

  public ReconnectRunnable(ManagerHandler paramManagerHandler) {
    this.handler = paramManagerHandler;
  }

  @Override
  public final void run() {
      // Retries every 3 seconds until the flag read under the manager's lock is true. An interrupt
      // is logged and stops the retries.
      do {
          Log.i("NZ_GT_SDK", "do reconnect");
          this.handler.manager.a();
          f localf = this.handler.manager;
          boolean connected;
          synchronized (localf) {
              connected = localf.a;
          }
          if (connected) {
              f.a(this.handler.manager, false);
              return;
          }
          try {
              Thread.sleep(3000L);
          } catch (InterruptedException localInterruptedException) {
              Log.e("NZ_GT_SDK", "sleep error", new Throwable(localInterruptedException));
              return;
          }
      }
      while (true);
  }
}
