/*
 * Builds a signed query string from static settings. Keys are sorted alphabetically, package_id is
 * added from juHePackageId (replacing any caller value), values are URL-encoded, and a sign is
 * computed over the whole string.
 */
package com.example.universalsdk.Utils.JuheUtils;

import com.example.universalsdk.Utils.BuildParameters;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

//聚合请求参数：按参数名排序的查询字符串，带包ID和签名
public class JuheBuildParameters {
    private static String juHeAppSecret = "";
    private static String juHePackageId = "";

    public static void setJuHeAppSecret(String appSecret) {
        juHeAppSecret = appSecret;
    }

    public static void setJuHePackageId(String packageId) {
        juHePackageId = packageId;
    }

    public static String startBuildParameter(HashMap<String, String> params) {
        TreeMap<String, String> map = new TreeMap<>(params);
        map.put("package_id", juHePackageId);
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                query.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8")).append("&");
            }
        } catch (Exception ignored) {
        }
        // The sign covers the query, including its trailing &, plus the app secret. Example: {b="x
        // y", a="1"} with package id p gives "a=1&b=x+y&package_id=p&" before sign is appended.
        // Keys are not encoded.
        query.append("sign=").append(BuildParameters.md5(query + juHeAppSecret));
        return query.toString();
    }
}
