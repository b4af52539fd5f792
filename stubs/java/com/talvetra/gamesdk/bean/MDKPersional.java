package com.talvetra.gamesdk.bean;

import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKVipType;

/**
 * Stand-in for the social SDK's profile of the signed-in user.
 */
public class MDKPersional extends MDKUser {
    private final MDKVipType momoVipLevel;

    public MDKPersional(String userId, String name, MDKSexType sexType, String score,
            String city, MDKVipType momoVipLevel) {
        super(userId, name, sexType, score, "0", city, true);
        this.momoVipLevel = momoVipLevel;
    }

    public MDKVipType getMomoVipLevel() {
        return momoVipLevel;
    }
}
