package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the pay SDK's dialog that asks a payer to bind an account after paying. The
 * stand-in's products need no binding, so a bind result only closes the pay screen.
 */
class BindAccountDialog {
    void onBindResult(Intent data, Activity activity) {
        activity.finish();
    }
}
