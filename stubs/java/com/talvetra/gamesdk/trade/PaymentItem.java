package com.talvetra.gamesdk.trade;

/**
 * Stand-in for the pay SDK's entry of a payment method on a pay screen.
 */
abstract class PaymentItem {
    public abstract void start();
}
