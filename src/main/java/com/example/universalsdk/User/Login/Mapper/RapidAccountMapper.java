/*
 * Quick-registration reply: base status plus a generated account and password, both null if the
 * server omits them.
 */
package com.example.universalsdk.User.Login.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

//快速注册生成的账号
public class RapidAccountMapper extends BaseMapper {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
