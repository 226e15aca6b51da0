/*
 * Sub-account login reply: base status plus the sub-account's user ID and account, both null when
 * absent.
 */
package com.example.universalsdk.SubAccountSystem.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

//小号登录结果
public class ChildLoginMapper extends BaseMapper {
    private String user_id;
    private String account;

    public String getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }
}
