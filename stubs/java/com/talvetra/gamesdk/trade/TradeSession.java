package com.talvetra.gamesdk.trade;

/**
 * Stand-in for the pay SDK's payer session; the stand-in's pay server recommends no channel.
 */
class TradeSession {
    String getRecommendChannel() {
        return null;
    }
}
