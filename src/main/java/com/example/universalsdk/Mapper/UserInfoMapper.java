/*
 * User info reply adding ID, account and phone to the base status. The fields default to empty
 * strings, and phone has a getter but no setter.
 */
package com.example.universalsdk.Mapper;

//用户信息
public class UserInfoMapper extends BaseMapper {
    private String id = "";//用户ID
    private String account = "";//账号
    private String phone = "";//手机号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }
}
