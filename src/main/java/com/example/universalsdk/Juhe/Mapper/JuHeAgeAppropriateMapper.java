/*
 * Server reply for the health-advice icon: success flag, message, icon and page URLs, and a screen
 * position given as fractions.
 */
package com.example.universalsdk.Juhe.Mapper;

//聚合 健康游戏忠告数据
public class JuHeAgeAppropriateMapper {
    public boolean success = false;//是否成功
    public String message = "";//返回信息
    public double pos_x;//图标横向位置（占屏幕宽度比例）
    public double pos_y;//图标纵向位置（占屏幕高度比例）
    public String icon = "";//图标地址
    public String content_url = "";//忠告页面地址
}
