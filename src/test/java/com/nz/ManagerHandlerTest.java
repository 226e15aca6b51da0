package com.nz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ManagerHandlerTest {
    private final List<String> got = new ArrayList<>();

    private final ConfigManager.ConfigListener listener = new ConfigManager.ConfigListener() {
        public void onAddConfigRes(boolean ok, String r) { got.add("add " + ok + " " + r); }
        public void onDelConfigRes(boolean ok, String r) { got.add("del " + ok + " " + r); }
        public void onLoadConfigFileRes(boolean ok, String r) { got.add("load " + ok + " " + r); }
        public void onClearConfigRes(boolean ok, String r) { got.add("clear " + ok + " " + r); }
        public void onGetConfigRes(boolean ok, String r) { got.add("get " + ok + " " + r); }
        public void onGetVersionRes(boolean ok, String r) { got.add("version " + ok + " " + r); }
        public void onListConfigRes(boolean ok, String r) { got.add("list " + ok + " " + r); }
    };

    //七种结果消息各到对应的回调，结果码0为成功；没有结果对象的消息不回调
    @Test
    public void eachResultMessageReachesItsListener() {
        ManagerHandler handler = new ManagerHandler(new ConfigManager("127.0.0.1", 1, listener), Looper.getMainLooper());
        int[] whats = {134, 136, 138, 140, 142, 144, 146};
        for (int i = 0; i < whats.length; i++) {
            ConfigResult result = new ConfigResult();
            result.code = i % 2 == 0 ? 0 : 7;
            result.content = "r" + whats[i];
            handler.obtainMessage(whats[i], result).sendToTarget();
        }
        handler.obtainMessage(134).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("add true r134", "del false r136", "load true r138", "clear false r140",
                "get true r142", "version false r144", "list true r146"), got);
    }

    //断线只起一个重连循环，每3秒重试，直到配置服务器重新可连；循环中再断线不再起新循环
    @Test
    public void lostConnectionStartsOneReconnectLoop() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        int port;
        try (ServerSocket probe = new ServerSocket(0, 50, local)) {
            port = probe.getLocalPort();
        }
        ConfigManager manager = new ConfigManager("127.0.0.1", port, listener);
        ManagerHandler handler = new ManagerHandler(manager, Looper.getMainLooper());
        handler.sendEmptyMessage(-1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.reconnecting);
        handler.sendEmptyMessage(-1);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertFalse(manager.connected);

        try (ServerSocket server = new ServerSocket(port, 50, local)) {
            server.setSoTimeout(6000);
            long start = System.nanoTime();
            server.accept().close();
            long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            assertTrue("retried after " + waited + " ms", waited > 1000 && waited < 4500);
            manager.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(10, TimeUnit.SECONDS);
            synchronized (manager) {
                assertTrue(manager.connected);
                assertFalse(manager.reconnecting);
            }
            server.setSoTimeout(300);
            try (Socket second = server.accept()) {
                fail("a second reconnect loop ran");
            } catch (SocketTimeoutException expected) {
            }
        }
        assertTrue(got.isEmpty());
    }
}
