/*
 * Plain mutable holder for app, package, version, role and server fields, each starting as an
 * empty string rather than null.
 */
package com.example.universalsdk.Common;

//游戏状态
public class GameStatus {
    public String app_id = "";//聚合AppId
    public String package_id = "";//聚合包ID
    public String sdk_version = "";//聚合版本
    public String role_id = "";//角色ID
    public String role_name = "";//角色名
    public String server_id = "";//区服ID
    public String server_name = "";//区服名
}
