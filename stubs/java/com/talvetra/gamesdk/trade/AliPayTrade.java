package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * Stand-in for the Alipay payment method. Alipay is not had: the payer's answer is the pay
 * server stand-in's (TradeApi), unpaid unless a test's own call set another.
 */
class AliPayTrade extends Payment {
    private final Product product;
    private final TradeSession payer;
    private final Context context;
    private final TradeParams payParams = new TradeParams();

    AliPayTrade(Product product, TradeSession payer, Context context) {
        this.product = product;
        this.payer = payer;
        this.context = context;
        payParams.fee = product.getCurrentFee(MDKTradeCode.ALIPAY);
    }

    @Override
    public boolean isNeedAsync() {
        return needAsync;
    }

    @Override
    public void getSign() throws Exception {
        TradeApi.getInstance().sign(product, payParams);
    }

    @Override
    public void apiLevalPay() throws Exception {
        TradeApi.getInstance().apiLevelPay(product, payParams);
    }

    @Override
    public void pay() {
        try {
            TradeApi.getInstance().apiLevelPay(product, payParams);
            onPaySuccess();
        } catch (TradeApi.CancelException e) {
            TradeResultManager.getInstance().cancelPay(context, this, product);
        } catch (MDKException e) {
            notifyPayFailed(e.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void onPaySuccess() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("product_id", product.productId);
        resultIntent.putExtra("trade_channel", MDKTradeCode.ALIPAY);
        if (!TextUtils.isEmpty(payParams.extendNumber)) {
            resultIntent.putExtra("trade_extendnumber", payParams.extendNumber);
        }
        TradeResultManager.getInstance().deliverResult(context, new TradeResult(1, false,
                resultIntent, payParams.tradeNo, "", TradeConfig.getDeviceInfo()));
    }

    @Override
    public void onPayFailed(String error_msg) {
        notifyPayFailed(3, error_msg);
    }

    private void notifyPayFailed(int code, String error_msg) {
        TradeResultManager.getInstance().deliverError(code, setClientBannedData(
                payParams.tradeNo, MDKTradeCode.getChannelName(MDKTradeCode.ALIPAY), error_msg),
                context);
    }

    @Override
    public boolean isAvailable() {
        return payParams.fee != -1;
    }

    @Override
    public boolean isRecommand() {
        return "alipay".equals(payer.getRecommendChannel()) && isAvailable();
    }

    @Override
    public String getFeeStr() {
        return payParams.fee + "元";
    }

    @Override
    public boolean isSMSPay() {
        return false;
    }

    @Override
    public String getDisplayStr() {
        return "支付宝";
    }
}
