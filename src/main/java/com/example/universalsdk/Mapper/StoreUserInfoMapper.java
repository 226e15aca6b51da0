/*
 * Locally stored account record with credentials, last login time and several flags. Its natural
 * order sorts by logintime descending, so sorting a list puts the most recent login first.
 */
package com.example.universalsdk.Mapper;

//本地保存的账号信息，按登录时间排序，最近登录的在前
public class StoreUserInfoMapper implements Comparable<StoreUserInfoMapper> {
    public String username;//账号
    private String password;//密码
    private long logintime;//登录时间
    private boolean bind;//是否绑定
    private boolean tourist;//是否游客
    private boolean isPhone;//是否手机号
    private boolean isSMRZSuccess;//是否实名认证

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setIsPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public boolean isSMRZSuccess() {
        return isSMRZSuccess;
    }

    public void setIsSMRZSuccess(boolean isSMRZSuccess) {
        this.isSMRZSuccess = isSMRZSuccess;
    }

    @Override
    public int compareTo(StoreUserInfoMapper other) {
        // The arguments are swapped to sort in descending order. For a record with logintime 200
        // compared to one with 100, Long.compare(100, 200) is negative, so the 200 record comes
        // first. Equal times give 0, and Long.compare avoids the overflow a subtraction could hit.
        return Long.compare(other.logintime, logintime);
    }
}
