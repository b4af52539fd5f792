package com.talvetra.gamesdk.trade;

/**
 * Stand-in for the pay SDK's channel codes.
 */
class MDKTradeCode {
    static final int ALIPAY = 1;
    static final int SMS = 9;

    static String getChannelName(int code) {
        switch (code) {
        case ALIPAY:
            return "alipay";
        case SMS:
            return "yoyipay";
        default:
            return "unknown";
        }
    }
}
