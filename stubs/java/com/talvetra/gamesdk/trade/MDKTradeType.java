package com.talvetra.gamesdk.trade;

/**
 * Stand-in for the pay SDK's kinds of trade.
 */
public enum MDKTradeType {
    COMMTRADE, QUICKTRADE
}
