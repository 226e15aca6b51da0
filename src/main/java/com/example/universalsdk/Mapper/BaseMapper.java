/*
 * Common reply base holding a status code, where 1 means success, and a message.
 */
package com.example.universalsdk.Mapper;

//接口返回基础数据
public class BaseMapper {
    private int status;//1为成功
    private String return_msg = "";//返回信息

    public int getStatus() {
        return status;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
