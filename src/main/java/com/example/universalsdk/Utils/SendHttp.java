/*
 * Posts form-encoded requests and parses the JSON replies through one shared instance. urlMap
 * supplies base addresses under "domain" and "juheDomain" and request paths by name. startPost
 * encodes a parameter map, while startJuHePost sends a prebuilt string; both end in post. Every
 * failure comes back as an empty JSONObject, so callers cannot tell it apart from an empty reply.
 */
package com.example.universalsdk.Utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//网络请求，失败时返回空的JSONObject
public class SendHttp {
    private static SendHttp instance;
    private HashMap<String, String> urlMap = new HashMap<>();//URL配置

    public static synchronized SendHttp getInstance() {
        if (instance == null) {
            instance = new SendHttp();
        }
        return instance;
    }

    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String, String> urlMap) {
        // Replaces the map itself, so a map taken earlier from getUrlMap no longer sees changes.
        this.urlMap = urlMap;
    }

    //SDK接口请求
    public JSONObject startPost(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined with & and both keys and values are encoded, so {a="1", b="x
                // y"} becomes a=1&b=x+y. The pair order follows the map.
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            return new JSONObject();
        }
        return post(urlMap.get("domain") + url, body.toString());
    }

    //聚合接口请求
    public JSONObject startJuHePost(String url, String params) {
        return post(urlMap.get("juheDomain") + url, params);
    }

    /**
     * Blocks until the reply or a timeout, so it must run off the main thread, where Android
     * rejects network calls. An HTTP error status makes getInputStream throw, which lands in the
     * catch.
     */
    private JSONObject post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return new JSONObject(result.toString("UTF-8"));
        } catch (Exception e) {
            Log.v("yzh", "request failed: " + e);
            return new JSONObject();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
