package com.talvetra.gamesdk.http.manager;

import android.app.Activity;

import com.talvetra.gamesdk.http.Callback;

/**
 * Stand-in for the pay server's phone number lookup by SIM. The stand-in knows no numbers: it
 * answers an empty one on the UI thread, so the payer is asked for the number.
 */
public class GetPhoneNumberByImsi {
    public void getPhoneNumberByImsi(Activity activity, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.callback("");
            }
        });
    }
}
