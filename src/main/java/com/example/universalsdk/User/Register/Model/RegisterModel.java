/*
 * Contract for the two registration requests, by account or by phone with a code; each returns the
 * server's mapped reply.
 */
package com.example.universalsdk.User.Register.Model;

import com.example.universalsdk.Mapper.BaseMapper;

public interface RegisterModel {
    //账号注册
    BaseMapper getUserRegisterMapper(String account, String pass, String user_id, String mobile_serial);

    //手机号注册
    BaseMapper getSmsRegisterMapper(String phone, String pass, String code, String user_id, String mobile_serial);
}
