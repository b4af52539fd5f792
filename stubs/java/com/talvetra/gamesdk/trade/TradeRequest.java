package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;

/**
 * Stand-in for the pay SDK's requests to its pay server (TradeApi, in this process). Answers
 * come later on the main thread, none once the activity is finishing. The waiting message is not
 * shown.
 */
class TradeRequest {
    private interface Request<T> {
        T run() throws Exception;
    }

    public void requestPayments(Activity activity, HttpCallBack<Object> callBack, String msg,
            final Product product) throws MDKException {
        answer(activity, callBack, () -> {
            TradeApi.getInstance().fetch(product);
            return null;
        });
    }

    public void requestSign(Activity activity, HttpCallBack<Payment> callBack, String msg,
            final Payment payment) throws MDKException {
        answer(activity, callBack, () -> {
            payment.getSign();
            return payment;
        });
    }

    public void requestPayAsync(Activity activity, HttpCallBack<Object> callBack, String msg,
            Payment payment) throws MDKException {
        requestPay(activity, callBack, msg, payment);
    }

    public void requestPay(Activity activity, HttpCallBack<Object> callBack, String msg,
            final Payment payment) throws MDKException {
        answer(activity, callBack, () -> {
            payment.apiLevalPay();
            return null;
        });
    }

    private static <T> void answer(final Activity activity, final HttpCallBack<T> callBack,
            final Request<T> request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing()) {
                return;
            }
            T result;
            try {
                result = request.run();
            } catch (Exception e) {
                callBack.doFailure(e, e instanceof MDKException
                        ? ((MDKException) e).getErrorCode() : 0);
                return;
            }
            callBack.doSucess(result);
        });
    }
}
