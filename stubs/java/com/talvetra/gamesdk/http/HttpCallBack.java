package com.talvetra.gamesdk.http;

/**
 * Stand-in for the social SDK's result callback. The stand-in calls it on the UI thread.
 */
public interface HttpCallBack<T> {
    void doSucess(T result, String... tips);

    void doFailure(Exception error, int errorCode);

    void doCancel();
}
