/*
 * Reply carrying a user's account and bound phone number alongside the base status.
 */
package com.example.universalsdk.User.Login.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

//用户绑定的手机号
public class UserPhoneMapper extends BaseMapper {
    private String account;
    private String phone;

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }
}
