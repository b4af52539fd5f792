package com.talvetra.gamesdk.http;

/**
 * Stand-in for the SDK's plain result callback.
 */
public interface Callback {
    void callback(Object object);
}
