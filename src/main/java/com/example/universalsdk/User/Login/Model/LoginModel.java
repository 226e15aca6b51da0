/*
 * Contract for the blocking login requests: password and SMS login, quick-account generation,
 * phone lookup and user info lookup. Each returns the parsed server reply with its base status.
 */
package com.example.universalsdk.User.Login.Model;

import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.User.Login.Mapper.RapidAccountMapper;
import com.example.universalsdk.User.Login.Mapper.SmsLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;

public interface LoginModel {
    //账号密码登录
    SmsLoginMapper getUserLoginMapper(String account, String pass, String version);

    //短信登录
    SmsLoginMapper getSmsLoginMapper(String phone, String code, String version);

    //获取快速注册账号
    RapidAccountMapper getRapidAccountMapper();

    //获取用户手机号
    UserPhoneMapper getUserPhone(String userId);

    //获取用户信息
    UserInfoMapper getUserInfo(String userId, String account);
}
