/*
 * One sub-account entry from the list reply, exposing account, pid, user ID and nickname
 * read-only. Fields absent from the JSON stay null.
 */
package com.example.universalsdk.SubAccountSystem.Mapper;

//单个小号信息
public class SubAccountListDataMapper {
    private String account;
    private String pid;
    private String user_id;
    private String nickname;

    public String getAccount() {
        return account;
    }

    public String getPid() {
        return pid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }
}
