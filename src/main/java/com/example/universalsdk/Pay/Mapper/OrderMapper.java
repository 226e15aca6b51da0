/*
 * Order creation reply: base status plus the returned local order number.
 */
package com.example.universalsdk.Pay.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

//下单返回数据
public class OrderMapper extends BaseMapper {
    private String pay_order_id = "";//本地订单号

    public String getPay_order_id() {
        return pay_order_id;
    }
}
