/*
 * Phone-bill payment channel that drives the HPay SDK. The constructor reads the fee and
 * initialises the SDK with merchant data from the product. pay() launches the SDK checkout with
 * the trade number and channel code held in payParams, and HPayResultCallback maps the SDK's
 * status codes onto onPaySuccess or onPayFailed. Both outcomes are reported through
 * TradeResultManager: success as a TradeResult with product id, channel 9 and any extend number,
 * failure as an intent carrying the error message.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.arcsoft.hpay100.HPaySdkAPI;
import com.arcsoft.hpay100.HPaySdkCallback;
import com.arcsoft.hpay100.HPaySdkResult;
import com.talvetra.gamesdk.log.MoMoLog;
import com.talvetra.gamesdk.utils.StringUtils;

/********************
 * 优易付支付的类型
 */
class HPayTrade extends Payment {

    /***
     * 参数
     */
    HPayParams payParams = null;

    /**
     * HPay-specific fields added to the shared trade parameters; channelCode is passed to
     * startHPaySdk.
     */
    class HPayParams extends TradeParams {

        int attemptCount = 0;
        String channelCode;
        String extraInfo;
    }

    /***
     * 商品
     */
    Product product = null;

    /***
     * 上下文
     */
    Context context = null;

    /***
     * 主线程Handler
     */
    Handler mainHandler = null;

    /**
     * 购买者
     */
    TradeSession payer = null;

    /***
     * 构造函数
     *
     * @param product
     * @param payer
     * @param c
     */
    public HPayTrade(Product product, TradeSession payer, Context c) {
        this.product = product;
        this.payParams = new HPayParams();
        // A fee of -1 makes isAvailable report this channel as unavailable.
        payParams.fee = product.getCurrentFee(31030);
        this.payer = payer;
        context = c;
        mainHandler = new Handler(c.getMainLooper());

        String orientation;
        // 屏幕方向 0表示横屏，1表示竖屏
        if (context.getResources().getConfiguration().orientation == 2) {
            orientation = "0";
        } else {
            orientation = "1";
        }
        // Initialisation runs in the constructor, so the SDK already has the product's merchant
        // id, app id, company and phone when pay() is called.
        HPaySdkAPI.initHPaySdk(context, product.merid,
                product.app_id, "momo", orientation, product.company,
                product.phone);
    }

    /***
     * 支付成功
     */
    @Override
    public void onPaySuccess() {
        // 结果集
        Intent resultIntent = new Intent();
        resultIntent.putExtra("product_id", product.productId);
        resultIntent.putExtra("trade_channel", 9);
        // The extend number is attached only when it is non-empty, so readers of the result must
        // treat trade_extendnumber as optional.
        if (!StringUtils.isEmpty(payParams.extendNumber)) {
            resultIntent.putExtra("trade_extendnumber", payParams.extendNumber);
        }
        // pay_bind_account equal to 2 becomes the boolean flag, and the trade number lets the
        // result be matched to this order.
        TradeResult result = new TradeResult(
                2
                , resultIntent, product.pay_bind_account == 2, payParams.tradeNo);
        TradeResultManager.getInstance().deliverResult(context, result);
    }

    /***
     * 支付失败
     */
    public void notifyPayFailed(int errCode, String error_msg) {
        MoMoLog.i("优易付支付失败");
        resetPayState();
        Intent failedIntent = new Intent();
        failedIntent.putExtra("trade_error_msg", error_msg);
        TradeResultManager.getInstance().deliverError(errCode, failedIntent, context);
    }

    /**
     * 优易付支付失败
     */
    @Override
    public void onPayFailed(String error_msg) {
        // Error code 3 is used for every failure raised through onPayFailed, including SDK
        // failures and caught exceptions.
        notifyPayFailed(3, error_msg);


    }

    /***
     * 是否需要联网
     */
    @Override
    public boolean isNeedAsync() {
        return needAsync;
    }

    /***
     * 客户端签名
     */
    @Override
    public void getSign() throws Exception {
        TradeApi.getInstance().sign(product, payParams);
    }

    /***
     * 支付
     */
    @Override
    public void pay() {
        try {
            MoMoLog.i("支付开始");
            HPaySdkAPI.setLogDebug(true);
            // A null context is reported as a failure instead of reaching the Activity cast. A
            // non-Activity context makes that cast throw ClassCastException, which the catch below
            // also turns into a failure report.
            if (context == null) {
                onPayFailed("上下文为空");
            } else {
                // The outcome arrives later through HPayResultCallback, not from this call.
                HPaySdkAPI.startHPaySdk((Activity) context, 0,
                        payParams.tradeNo, payParams.channelCode, (int) payParams.fee * 100,
                        product.productName, new HPayResultCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MoMoLog.i("支付失败");
            onPayFailed(e.getMessage());
        }

    }

    @Override
    public boolean isAvailable() {
        MoMoLog.d("优易付金额 = " + payParams.fee);
        // Any fee other than -1 counts as available, including 0.
        return payParams.fee != -1;
    }

    @Override
    public boolean isRecommand() {
        // Recommended only when the session's recommended channel is exactly "yoyipay" and a fee
        // exists. An empty recommendation short-circuits before equals is called.
        return !StringUtils.isEmpty(payer.getRecommendChannel()) && payer.getRecommendChannel().equals("yoyipay")
                && isAvailable();

    }

    @Override
    public String getFeeStr() {
        // Appends the yuan suffix to the fee exactly as stored, with no formatting.
        return (payParams.fee + "元");
    }

    @Override
    public String getDisplayStr() {
        return "话费支付";
    }


    private class HPayResultCallback implements HPaySdkCallback {

        @Override
        public void payResult(HPaySdkResult sdkResult) {
            // Status 1 is success. Status 2 still counts as success when the SDK flags that the
            // result should be queried from the server; otherwise it fails with the SDK's message.
            // Status 3 fails with a fixed message, and any other status reports nothing.
            switch (sdkResult.getPayStatus()) {
                case 1:
                    onPaySuccess();
                    break;
                case 2:
                    String failedMsg = sdkResult.getFailedMsg();
                    boolean isQueryToServer = sdkResult.getQuery();
                    if (isQueryToServer) {
                        onPaySuccess();
                    } else {
                        MoMoLog.i("支付失败");
                        onPayFailed(failedMsg);
                    }


                    break;
                case 3:
                    MoMoLog.i("支付失败");
                    resetPayState();
                    onPayFailed("errorCode:3,支付失败");
                    break;
            }

        }
    }
}
