/*
 * Carries the init response as filled by Gson, which matches JSON keys to these field names
 * exactly, so renaming a field silently drops its value. Fields with initializers keep those
 * values when a key is absent; for example, icon_place stays 50. Uninitialized strings stay null
 * and numbers stay 0.
 */
package com.example.universalsdk.init.Mapper;

import android.graphics.Bitmap;

import com.example.universalsdk.Mapper.BaseMapper;

//初始化接口返回数据
public class InitMapper extends BaseMapper {
    private String logo = "";//商标图片地址
    private String icon = "";//浮标图片地址
    private float icon_place = 50;//浮标位置百分比
    private int activity_swith;//活动角标开关
    private String appid = "";//微信AppId
    /**
     * When the key is absent, version_code is 0, which reads as no update.
     */
    private int version_code;//0无更新，1强制更新，其他为可选更新
    private String version_url = "";//更新下载地址
    private String version_title = "";//更新标题
    private String version_content = "";//更新内容
    /**
     * login_status and register_status are kept as raw numbers; the code that reads them decides
     * their meaning.
     */
    private int login_status;//登录方式
    private int register_status;//注册方式
    /**
     * These two fields are strings, unlike the int status fields, so they hold whatever text the
     * server sends.
     */
    private String login_pact_status;//登录协议默认勾选
    private String register_pact_status;//注册协议默认勾选
    private int verification_status;//异地登录手机校验
    private int sdk_notice_type;//广告公告类型
    private String sdk_notice_image_url = "";//广告图片
    private String sdk_notice_link_url = "";//广告链接
    private String child_account_description;//小号说明
    /**
     * transient keeps Gson from reading or writing this field; it is filled afterwards through
     * setHttpBitmap.
     */
    private transient Bitmap httpBitmap;//商标图片

    public String getLogo() {
        return logo;
    }

    public String getIcon() {
        return icon;
    }

    public float getIcon_place() {
        return icon_place;
    }

    public int getActivity_swith() {
        return activity_swith;
    }

    public String getAppid() {
        return appid;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_url() {
        return version_url;
    }

    public String getVersion_title() {
        return version_title;
    }

    public String getVersion_content() {
        return version_content;
    }

    public int getLogin_status() {
        return login_status;
    }

    public int getRegister_status() {
        return register_status;
    }

    public String getLogin_pact_status() {
        return login_pact_status;
    }

    public String getRegister_pact_status() {
        return register_pact_status;
    }

    public int getVerification_status() {
        return verification_status;
    }

    public int getSdk_notice_type() {
        return sdk_notice_type;
    }

    public String getSdk_notice_image_url() {
        return sdk_notice_image_url;
    }

    public String getSdk_notice_link_url() {
        return sdk_notice_link_url;
    }

    public String getChild_account_description() {
        return child_account_description;
    }

    public Bitmap getHttpBitmap() {
        return httpBitmap;
    }

    public void setHttpBitmap(Bitmap httpBitmap) {
        this.httpBitmap = httpBitmap;
    }
}
