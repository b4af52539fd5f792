package com.talvetra.gamesdk.util;

/**
 * Stand-in for the social SDK's VIP level of a user.
 */
public class MDKVipType {
    private final int vipLevel;

    public MDKVipType(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }
}
