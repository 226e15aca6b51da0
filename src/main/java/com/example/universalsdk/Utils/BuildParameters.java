/*
 * Signs request parameters. One shared instance holds the common parameters and a salt, and
 * startBuild merges them with a request's own map and adds a sign field.
 */
package com.example.universalsdk.Utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

//请求参数：本地公共参数加上请求自身参数，并签名
public class BuildParameters {
    private static BuildParameters instance;
    private final HashMap<String, String> localMap = new HashMap<>();//本地公共参数
    private String salt = "";

    public static synchronized BuildParameters getInstance() {
        if (instance == null) {
            instance = new BuildParameters();
        }
        return instance;
    }

    /**
     * Returns the live map, so entries added here go into every later build.
     */
    public HashMap<String, String> getLocalMap() {
        return localMap;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public HashMap<String, String> startBuild(HashMap<String, String> params) {
        // Request values overwrite common values that share a key. Example: common {a=1} and
        // request {a=3, b=2} merge to {a=3, b=2}. Sorted by key, the values join to "32" plus the
        // salt, and the MD5 of that string becomes sign. Keys themselves are not part of the
        // signed string.
        HashMap<String, String> map = new HashMap<>(localMap);
        map.putAll(params);
        //按参数名排序后拼接参数值与salt，取md5
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            builder.append(entry.getValue() == null ? "" : entry.getValue());
        }
        builder.append(salt);
        map.put("sign", md5(builder.toString()));
        return map;
    }

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so the hex result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
