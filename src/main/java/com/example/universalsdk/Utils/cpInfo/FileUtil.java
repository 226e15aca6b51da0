/*
 * Reads the classpath resource /META-INF/mch.properties in full and parses it as one JSON object
 * at construction. If the file is missing or not valid JSON, info stays an empty object. Every
 * getter then returns an empty string, since optString yields "" for absent keys.
 */
package com.example.universalsdk.Utils.cpInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

//读取渠道包META-INF/mch.properties中的游戏与推广信息（JSON格式）
public class FileUtil {
    private JSONObject info = new JSONObject();

    public FileUtil() {
        StringBuilder builder = new StringBuilder();
        try (InputStream in = FileUtil.class.getResourceAsStream("/META-INF/mch.properties")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with newlines, which JSON parsing ignores between tokens.
                builder.append(line).append("\n");
            }
            info = new JSONObject(builder.toString());
        } catch (Exception ignored) {
        }
    }

    public String getGameAppid() {
        return info.optString("game_appid");
    }

    public String getGameId() {
        return info.optString("game_id");
    }

    public String getGameName() {
        return info.optString("game_name");
    }

    public String getPromoteAccount() {
        return info.optString("promote_account");
    }

    public String getPromoteId() {
        return info.optString("promote_id");
    }
}
