/*
 * Network side of login. Each method builds a parameter map, passes it through
 * BuildParameters.startBuild, posts it with SendHttp to an endpoint from its URL map, and maps the
 * JSON reply into a mapper with Gson. Every call blocks until the reply is parsed, so
 * UserLoginPresenterImpl invokes them from the shared executor thread. No status is checked here,
 * so callers inspect getStatus().
 */
package com.example.universalsdk.User.Login.Model.Impl;

import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.User.Login.Mapper.RapidAccountMapper;
import com.example.universalsdk.User.Login.Mapper.SmsLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;
import com.example.universalsdk.User.Login.Model.LoginModel;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

public class LoginModelImpl implements LoginModel {

    @Override
    public SmsLoginMapper getUserLoginMapper(final String account, final String pass, final String version) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/login"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("account", account);
                        put("password", pass);
                        // version is whatever string the caller passes. The presenter reads it
                        // from the app's "version" string resource.
                        put("version", version);
                    }
                }));
        // The reply is turned into a string and parsed again by Gson into the mapper's private
        // fields. Keys missing from the reply leave those fields null.
        return new Gson().fromJson(res.toString(), SmsLoginMapper.class);
    }

    @Override
    public SmsLoginMapper getSmsLoginMapper(final String phone, final String code, final String version) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/sms_login"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("phone", phone);
                        put("code", code);
                        // This returns the same mapper type as password login, so the caller can
                        // handle both paths alike.
                        put("version", version);
                    }
                }));
        return new Gson().fromJson(res.toString(), SmsLoginMapper.class);
    }

    @Override
    public RapidAccountMapper getRapidAccountMapper() {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/rapid_account"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>()));
        return new Gson().fromJson(res.toString(), RapidAccountMapper.class);
    }

    @Override
    public UserPhoneMapper getUserPhone(final String userId) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/phone"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("user_id", userId);
                    }
                }));
        return new Gson().fromJson(res.toString(), UserPhoneMapper.class);
    }

    @Override
    public UserInfoMapper getUserInfo(final String userId, final String account) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/info"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("user_id", userId);
                        put("account", account);
                    }
                }));
        // The returned UserInfoMapper is a new object, and storing it in UserStatus is up to the
        // caller.
        return new Gson().fromJson(res.toString(), UserInfoMapper.class);
    }
}
