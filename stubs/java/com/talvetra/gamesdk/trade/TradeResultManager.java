package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the pay SDK's result hub: it hands each outcome of a trade to the callback that
 * gotoPay was given, then closes the pay screen. A failed payment of a quick trade goes to its
 * screen's showQuickPayError instead, which decides what follows.
 */
public class TradeResultManager {
    private static final TradeResultManager sInstance = new TradeResultManager();

    public static TradeResultManager getInstance() {
        return sInstance;
    }

    public TradeIntentCallBack getCallback() {
        return MDKTrade.getInstance().getTradeCallBack();
    }

    /** The trade failed with code; the message is the extra trade_error_msg. */
    public void notifyResult(int code, Intent data, Activity activity) {
        if (getCallback() != null) {
            getCallback().doFail(code, data.getStringExtra("trade_error_msg"), activity);
        }
        activity.finish();
    }

    public void finishTrade(Activity activity, Payment payment, Product product) {
        cancelPay(activity, payment, product);
    }

    public void cancelPay(Context context, Payment payment, Product product) {
        if (getCallback() != null) {
            getCallback().doCancel(context);
        }
        close(context);
    }

    public void deliverResult(Context context, TradeResult result) {
        if (getCallback() != null) {
            getCallback().doSuccess(result.resultCode, result.data, context);
        }
        close(context);
    }

    public void deliverError(int code, Intent data, Context context) {
        if (MDKTrade.getInstance().getTradeType() == 2 && context instanceof BaseTradeActivity) {
            ((BaseTradeActivity) context).showQuickPayError(code, data);
        } else if (context instanceof Activity) {
            notifyResult(code, data, (Activity) context);
        }
    }

    private static void close(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
