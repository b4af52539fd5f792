package com.talvetra.gamesdk.trade;

/**
 * Stand-in for the pay SDK's parameters of a payment, filled in when it is signed.
 */
class TradeParams {
    int fee;
    String tradeNo;
    String extendNumber;
    String verifyCode;
}
