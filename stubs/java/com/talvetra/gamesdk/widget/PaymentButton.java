package com.talvetra.gamesdk.widget;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for the SDK's button of one payment method.
 */
public class PaymentButton extends Button {
    public PaymentButton(Context context) {
        super(context);
    }
}
