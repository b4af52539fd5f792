package com.talvetra.gamesdk.bean;

import com.talvetra.gamesdk.util.MDKSexType;

/**
 * Stand-in for the social SDK's user.
 */
public class MDKUser {
    private final String userId;
    private final String name;
    private final MDKSexType sexType;
    private final String score;
    private final String distance;
    private final String city;
    private final boolean authorized;

    public MDKUser(String userId, String name, MDKSexType sexType, String score,
            String distance, String city, boolean authorized) {
        this.userId = userId;
        this.name = name;
        this.sexType = sexType;
        this.score = score;
        this.distance = distance;
        this.city = city;
        this.authorized = authorized;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public MDKSexType getSexType() {
        return sexType;
    }

    public String getScore() {
        return score;
    }

    public String getDistance() {
        return distance;
    }

    public String getCity() {
        return city;
    }

    public boolean isAuthorized() {
        return authorized;
    }
}
