package com.talvetra.gamesdk.trade;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pay SDK's payment methods of a fetched product: one for each channel that
 * the pay server offered and that is available.
 */
class PaymentProvider {
    private final Product product;
    private final TradeSession session;
    private final Activity activity;

    PaymentProvider(Product product, TradeSession session, Activity activity) {
        this.product = product;
        this.session = session;
        this.activity = activity;
    }

    List<Payment> getPayments() {
        List<Payment> payments = new ArrayList<Payment>();
        for (String channel : product.channels) {
            Payment payment = null;
            if (channel.equals(MDKTradeCode.getChannelName(MDKTradeCode.ALIPAY))) {
                payment = new AliPayTrade(product, session, activity);
            } else if (channel.equals(MDKTradeCode.getChannelName(MDKTradeCode.SMS))) {
                payment = new SmsPayTrade(product, session, activity);
            }
            if (payment != null && payment.isAvailable()) {
                payments.add(payment);
            }
        }
        return payments;
    }
}
