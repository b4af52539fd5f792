package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;

/**
 * Stand-in for the pay SDK's presenter of a pay screen: it loads the product's trade from the
 * pay server, then signs and starts a payment. Failures end the trade with their code.
 */
class TradePresenter {
    private final Activity activity;
    private Product product;
    private TradeSession session;
    private PresenterCallback callback;

    TradePresenter(Activity activity) {
        this.activity = activity;
    }

    void loadTrade(String productId, String tradeNo) {
        product = new Product(productId);
        if (!TextUtils.isEmpty(tradeNo)) {
            product.extendNumber = tradeNo;
        }
        session = new TradeSession();
        try {
            new TradeRequest().requestPayments(activity, new Answer<Object>() {
                @Override
                public void doSucess(Object result, String... tips) {
                    callback.onLoaded();
                }
            }, "", product);
        } catch (MDKException e) {
            e.printStackTrace();
        }
    }

    void setCallback(PresenterCallback callback) {
        this.callback = callback;
    }

    Product getProduct() {
        return product;
    }

    TradeSession getSession() {
        return session;
    }

    void startPay(Payment payment) {
        payment.prepare();
        try {
            new TradeRequest().requestSign(activity, new Answer<Payment>() {
                @Override
                public void doSucess(Payment signed, String... tips) {
                    signed.pay();
                }
            }, "", payment);
        } catch (MDKException e) {
            e.printStackTrace();
        }
    }

    private abstract class Answer<T> implements HttpCallBack<T> {
        @Override
        public void doFailure(Exception error, int errorCode) {
            TradeResultManager.getInstance().notifyResult(errorCode > 0 ? errorCode : 40100,
                    new Intent().putExtra("trade_error_msg", error.getMessage()), activity);
        }

        @Override
        public void doCancel() {
            TradeResultManager.getInstance().finishTrade(activity, null, product);
        }
    }
}
