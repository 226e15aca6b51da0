package com.nz;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//配置管理：连接配置服务器，结果交给监听f
public final class f {
  public interface ConfigListener {
    void onAddConfigRes(boolean success, String result);
    void onDelConfigRes(boolean success, String result);
    void onLoadConfigFileRes(boolean success, String result);
    void onClearConfigRes(boolean success, String result);
    void onGetConfigRes(boolean success, String result);
    void onGetVersionRes(boolean success, String result);
    void onListConfigRes(boolean success, String result);
  }

  //已连接
  public boolean a;
  //重连循环进行中
  public boolean b;
  private final String c;
  private final int d;
  private Socket e;
  public final ConfigListener f;
  public final ExecutorService h = Executors.newSingleThreadExecutor();

  public f(String host, int port, ConfigListener listener) {
    this.c = host;
    this.d = port;
    this.f = listener;
  }

  //尝试连接一次配置服务器
  public final void a() {
    Socket socket = new Socket();
    try {
      socket.connect(new InetSocketAddress(this.c, this.d), 3000);
    } catch (IOException localIOException) {
      Log.e("NZ_GT_SDK", "connect error", localIOException);
      try {
        socket.close();
      } catch (IOException ignored) {
      }
      return;
    }
    synchronized (this) {
      this.e = socket;
      this.a = true;
    }
  }

  //断开已失效的连接
  public static void a(f paramf) {
    synchronized (paramf) {
      paramf.a = false;
      if (paramf.e != null) {
        try {
          paramf.e.close();
        } catch (IOException ignored) {
        }
        paramf.e = null;
      }
    }
  }

  public static void a(f paramf, boolean paramBoolean) {
    synchronized (paramf) {
      paramf.b = paramBoolean;
    }
  }
}
