/*
 * Makes two blocking calls for password recovery. getUserInfo looks up the user ID and phone for
 * an account name or phone number. sendForgetPass then sets a new password using the SMS code for
 * that ID and phone. Both replies are mapped with Gson and carry the base status.
 */
package com.example.universalsdk.User.ForgetPass.Controller;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

//忘记密码请求
public class ForgetPassController {

    //根据账号或手机号获取用户ID和手机号
    public UserInfoMapper getUserInfo(final String account) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/forget_user_info"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("account", account);
                    }
                }));
        // Callers should check getStatus() == 1 before using the ID and phone, which default to
        // empty strings when the reply omits them.
        return new Gson().fromJson(res.toString(), UserInfoMapper.class);
    }

    //用短信验证码设置新密码
    public BaseMapper sendForgetPass(final String user_id, final String phone, final String code, final String pass) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/forget_password"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("user_id", user_id);
                        put("phone", phone);
                        put("code", code);
                        put("password", pass);
                    }
                }));
        return new Gson().fromJson(res.toString(), BaseMapper.class);
    }
}
