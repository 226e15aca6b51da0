/*
 * Holds the data field of a protocol response, which Gson fills from the JSON "data" key.
 */
package com.example.universalsdk.User.Register.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

//协议内容(html)
public class ProtocolMapper extends BaseMapper {
    private String data;

    public String getData() {
        return data;
    }
}
