package com.talvetra.gamesdk.trade;

/**
 * Stand-in for the pay SDK's answer of the payer to a pay dialog.
 */
interface SignCallback {
    void onSign(String... params);

    void onCancel();
}
