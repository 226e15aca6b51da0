/*
 * Keeps the host and port of a configuration server and opens one socket to it, with a
 * three-second connect timeout. connect makes a single attempt and sets connected only on success.
 * disconnect clears the flag and closes and drops the socket. connect, disconnect and
 * setReconnecting all lock on the manager, so the socket and the flags change together.
 * ConfigListener declares one callback per request kind, each taking a success flag and a result
 * string.
 */
package com.nz;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//配置管理：连接配置服务器，结果交给监听器listener
public final class ConfigManager {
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
  public boolean connected;
  //重连循环进行中
  public boolean reconnecting;
  private final String host;
  private final int port;
  private Socket socket;
  public final ConfigListener listener;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();

  public ConfigManager(String host, int port, ConfigListener listener) {
    this.host = host;
    this.port = port;
    this.listener = listener;
  }

  //尝试连接一次配置服务器
  public final void connect() {
    // Each attempt uses a new socket. On failure that socket is closed and connected keeps
    // whatever value it had before.
    Socket socket = new Socket();
    try {
      socket.connect(new InetSocketAddress(this.host, this.port), 3000);
    } catch (IOException e) {
      Log.e("NZ_GT_SDK", "connect error", e);
      try {
        socket.close();
      } catch (IOException ignored) {
      }
      return;
    }
    synchronized (this) {
      this.socket = socket;
      this.connected = true;
    }
  }

  //断开已失效的连接
  public static void disconnect(ConfigManager manager) {
    synchronized (manager) {
      manager.connected = false;
      if (manager.socket != null) {
        try {
          manager.socket.close();
        } catch (IOException ignored) {
        }
        manager.socket = null;
      }
    }
  }

  public static void setReconnecting(ConfigManager manager, boolean reconnecting) {
    synchronized (manager) {
      manager.reconnecting = reconnecting;
    }
  }
}
