/*
 * Sends payment requests and maps the JSON replies with Gson. sendSpendAdd creates an order and
 * returns its pay_order_id with the base status, and sendQueryOrder asks whether an order is paid.
 * Both block on the network, so callers run them on the shared executor.
 */
package com.example.universalsdk.Pay.Controller;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Pay.Mapper.OrderMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付请求，阻塞调用，须在线程池中执行
 */
public class PaymentController {

    //创建订单
    public OrderMapper sendSpendAdd(final String item, final String price, final String produce_name, final String describe,
                                    final String game_player_id, final String game_player_name, final String server_id,
                                    final String server_name, final String core_order_id) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("pay/spend_add"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        // The user ID and token come from the current UserStatus. After logout the
                        // ID is an empty string while the token is kept.
                        put("user_id", CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
                        put("token", CommonStatus.getInstance().getUserStatus().getUserToken());
                        put("item", item);
                        put("price", price);
                        put("produce_name", produce_name);
                        put("describe", describe);
                        put("game_player_id", game_player_id);
                        put("game_player_name", game_player_name);
                        put("server_id", server_id);
                        put("server_name", server_name);
                        put("core_order_id", core_order_id);
                    }
                }));
        // The reply is turned into a string and parsed by Gson into OrderMapper's private fields.
        // Keys absent from the reply keep their defaults, such as an empty pay_order_id.
        return new Gson().fromJson(res.toString(), OrderMapper.class);
    }

    //查询订单，已支付时 status 为1且 return_msg 为 success
    public BaseMapper sendQueryOrder(final String core_order_id) {
        JSONObject res = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("pay/query_order"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
                    {
                        // Only the core order ID is sent, with no user ID or token added here.
                        put("core_order_id", core_order_id);
                    }
                }));
        return new Gson().fromJson(res.toString(), BaseMapper.class);
    }
}
