/*
 * On the shared executor thread, asks the server whether a role that has entered the game has a
 * red packet, and if so shows the corner badge on the float image on the UI thread. The request
 * carries the app ID, main user ID, role, server and a millisecond timestamp.
 */
package com.example.universalsdk.Juhe.Controller;

import android.app.Activity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聚合 红包活动：角色进入游戏后查询是否有红包，有则在浮标上显示角标
 */
public class JuHePromotionController {
    public void startHongBaoLogoLogic(final String server_name, final String server_id, final String role_id, final String role_name) {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This is a blocking post made off the UI thread. Its endpoint comes from
                // SendHttp's URL map under the "hongbao/logo" key.
                JSONObject jsonObject = SendHttp.getInstance().startJuHePost(SendHttp.getInstance().getUrlMap().get("hongbao/logo"),
                        JuheBuildParameters.startBuildParameter(new HashMap<String, String>() {
                            {
                                put("app_id", CommonStatus.getInstance().getGameStatus().app_id);
                                put("user_id", CommonStatus.getInstance().getUserStatus().getMainUserId());
                                put("server_name", server_name);
                                put("server_id", server_id);
                                put("role_id", role_id);
                                put("role_name", role_name);
                                // The timestamp is epoch milliseconds from Date.getTime().
                                put("timestamp", String.valueOf(new Date().getTime()));
                            }
                        }));
                JSONObject data = jsonObject.optJSONObject("data");
                // Nothing is shown unless success is true, data exists and data.show is true. The
                // opt methods give false or null for missing keys instead of throwing.
                if (!jsonObject.optBoolean("success") || data == null || !data.optBoolean("show")) {
                    return;
                }
                ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the float image does not exist yet, the flag is left untouched and
                        // nothing is shown.
                        if (CommonStatus.getInstance().getSdkResources().getFloatImage() != null) {
                            WeiXinController.isFirstCorner = true;
                            CommonStatus.getInstance().getSdkResources().getFloatImage().showCorner();
                        }
                    }
                });
            }
        });
    }
}
