package com.talvetra.gamesdk.util;

/**
 * Stand-in for the social SDK's friend filter: all, unauthorized or authorized friends.
 */
public enum MDKAuthType {
    All, Unauthorized, Authorized
}
