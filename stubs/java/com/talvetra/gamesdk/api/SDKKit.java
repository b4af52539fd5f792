package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.trade.TradeConfig;

/**
 * Stand-in for the SDK's device kit: the payer's phone number once one was confirmed, and no
 * subscriber id (the stand-in reads no SIM).
 */
public class SDKKit {
    private static final SDKKit sInstance = new SDKKit();

    public static SDKKit defaultkit() {
        return sInstance;
    }

    public String getPhoneNumber() {
        return TradeConfig.getPhoneNumber();
    }

    public String getPhoneIMSI() {
        return "";
    }
}
