package com.talvetra.gamesdk.trade;

import android.text.TextUtils;
import android.util.Base64;

import com.talvetra.gamesdk.exception.MDKException;

import java.util.Arrays;

/**
 * Stand-in for the pay server, in this process. It offers Alipay for every product at 6 yuan,
 * signs each payment with a trade number of its own (an SMS payment also gets the number and
 * Base64 text of the message that pays), and answers every payment unpaid (code 3). Only an
 * example's or a test's own call sets other answers.
 */
public class TradeApi {
    static final String SMS_NUMBER = "10690000";

    /** The payer cancelled the payment. */
    static class CancelException extends Exception {
    }

    private static TradeApi sInstance;

    private int tradeCount;
    private String[] channels = {MDKTradeCode.getChannelName(MDKTradeCode.ALIPAY)};
    private Exception fetchError;
    private int redirectSwitch;
    private int failCode = 3;
    private String failMessage = "未支付";
    private boolean cancel;

    public static synchronized TradeApi getInstance() {
        if (sInstance == null) {
            sInstance = new TradeApi();
        }
        return sInstance;
    }

    /** The product's price, retry switch and payment channels. */
    void fetch(Product product) throws Exception {
        if (fetchError != null) {
            throw fetchError;
        }
        if (TextUtils.isEmpty(product.productId)) {
            throw new MDKException(30214, "道具ID为空");
        }
        product.fee = 6;
        product.redirect_comm_switch = redirectSwitch;
        product.channels = Arrays.asList(channels);
    }

    public void sign(Product product, TradeParams params) throws Exception {
        params.tradeNo = product.productId + "-" + (++tradeCount);
        params.extendNumber = product.extendNumber;
        if (params instanceof SmsPayTrade.SmsPayParams) {
            SmsPayTrade.SmsPayParams sms = (SmsPayTrade.SmsPayParams) params;
            sms.phoneNumber = SMS_NUMBER;
            sms.smsContent = Base64.encodeToString(("PAY " + params.tradeNo).getBytes(),
                    Base64.NO_WRAP);
            sms.smsCount = "1";
        }
    }

    /** Pays the trade: returns when paid, else throws the payer's answer. */
    public void apiLevelPay(Product product, TradeParams params)
            throws CancelException, MDKException {
        if (cancel) {
            throw new CancelException();
        }
        if (failCode != 0) {
            throw new MDKException(failCode, failMessage);
        }
    }

    // for examples and tests: what the server and the payer would answer

    public static synchronized void reset() {
        sInstance = null;
    }

    /** The channels offered: "alipay", "yoyipay" (SMS). */
    public void offer(String... channels) {
        this.channels = channels;
    }

    public void failFetch(Exception error) {
        fetchError = error;
    }

    public void setRedirectSwitch(int redirectSwitch) {
        this.redirectSwitch = redirectSwitch;
    }

    /** The payer's answer: code 0 pays, any other fails with code and message. */
    public void answer(int failCode, String failMessage) {
        this.failCode = failCode;
        this.failMessage = failMessage;
    }

    public void answerCancel() {
        cancel = true;
    }
}
