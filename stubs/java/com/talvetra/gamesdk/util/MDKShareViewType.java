package com.talvetra.gamesdk.util;

/**
 * Stand-in for the social SDK's share screen kinds.
 */
public enum MDKShareViewType {
    MDKShareViewTypeGroup
}
