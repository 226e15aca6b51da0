/*
 * Implemented by the game to learn whether a payment succeeded or failed.
 */
package com.example.universalsdk.InterFace;

//游戏实现的支付回调
public interface UniversalPaymentCallback {
    void spendSuccess();

    void spendFailed(String msg);
}
