/*
 * Reports a role event to the server with a blocking post, then calls success or fail on the UI
 * thread depending on whether the reply status is 1. The reply message is passed as the result,
 * and the trigger argument is always an empty string.
 */
package com.example.universalsdk.SubmitInfo.Controller;

import android.app.Activity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报角色信息，阻塞调用，须在线程池中执行；结果回到主线程
 */
public class SubmitInfoController {
    public void startSubmitInfo(final String type, final String user_id, final String role_id, final String role_name,
                                final String role_level, final String server_id, final String server_name,
                                final CommonCallback success, final CommonCallback fail) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/role_info"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("type", type);
                        // user_id is taken from the caller rather than from UserStatus, so the
                        // caller chooses which account is reported.
                        put("user_id", user_id);
                        put("role_id", role_id);
                        put("role_name", role_name);
                        put("role_level", role_level);
                        put("server_id", server_id);
                        put("server_name", server_name);
                    }
                }));
        // The reply is parsed before switching threads, so the UI runnable only reads the finished
        // mapper.
        final BaseMapper baseMapper = new Gson().fromJson(res.toString(), BaseMapper.class);
        ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any status other than 1 goes to fail, including a missing status that Gson
                // leaves at 0.
                if (baseMapper.getStatus() == 1) {
                    success.callback(baseMapper.getReturn_msg(), "");
                } else {
                    fail.callback(baseMapper.getReturn_msg(), "");
                }
            }
        });
    }
}
