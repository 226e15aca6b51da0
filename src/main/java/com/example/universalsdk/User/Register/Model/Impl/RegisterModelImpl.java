/*
 * Sends the account, phone and protocol requests. Each method builds its own parameters and passes
 * them through BuildParameters, which adds the shared fields and the sign. SendHttp then posts
 * them to the path looked up by name, and Gson maps the JSON reply. Calls block until the reply or
 * a timeout arrives. A failed request yields an empty JSONObject, which Gson turns into a mapper
 * holding only default field values.
 */
package com.example.universalsdk.User.Register.Model.Impl;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.User.Register.Mapper.ProtocolMapper;
import com.example.universalsdk.User.Register.Model.RegisterModel;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

public class RegisterModelImpl implements RegisterModel {

    @Override
    public BaseMapper getUserRegisterMapper(final String account, final String pass, final String user_id, final String mobile_serial) {
        // The anonymous HashMap subclass fills itself in its initializer block, reading the final
        // parameters. Any shared parameter with the same key is replaced by these values.
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/register"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("account", account);
                        put("password", pass);
                        put("user_id", user_id);
                        put("mobile_serial", mobile_serial);
                    }
                }));
        return new Gson().fromJson(res.toString(), BaseMapper.class);
    }

    @Override
    public BaseMapper getSmsRegisterMapper(final String phone, final String pass, final String code, final String user_id, final String mobile_serial) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/phone_register"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("phone", phone);
                        put("password", pass);
                        put("code", code);
                        put("user_id", user_id);
                        put("mobile_serial", mobile_serial);
                    }
                }));
        return new Gson().fromJson(res.toString(), BaseMapper.class);
    }

    //协议内容，1隐私协议，2用户协议
    public ProtocolMapper getProtocolMapper(final int type) {
        // getProtocolMapper is declared only on this class, not on RegisterModel, so callers need
        // the concrete type. The type is sent as its decimal string, so 2 becomes "2".
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("protocol"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        put("type", String.valueOf(type));
                    }
                }));
        return new Gson().fromJson(res.toString(), ProtocolMapper.class);
    }
}
