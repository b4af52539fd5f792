package com.talvetra.gamesdk.util;

/**
 * Stand-in for the social SDK's sex of a user.
 */
public enum MDKSexType {
    Male, Female, Unknown
}
