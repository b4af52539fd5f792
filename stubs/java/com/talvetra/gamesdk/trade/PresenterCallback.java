package com.talvetra.gamesdk.trade;

/**
 * Stand-in for the pay SDK's notice that a presenter loaded its trade.
 */
interface PresenterCallback {
    void onLoaded();
}
