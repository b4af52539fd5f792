/*
 * SMS-based phone-bill payment with two flows, chosen by operator type. For type 3 it decodes the
 * Base64 SMS body from payParams and sends it, split on "@" when several messages are expected,
 * while a progress dialog that cannot be cancelled is shown. The trade counts as paid once every
 * message part has a delivered broadcast; it fails on any send or delivery error, or after a
 * 15-second timeout. For other operators it shows SmsVerifyHelper, requests a signature when the
 * user asks for a code, then submits the typed code to the server and reports the server's answer.
 * Both flows end in onPaySuccess or notifyPayFailed, which tear down the dialog, timer and
 * receiver and report through TradeResultManager.
 */
package com.talvetra.gamesdk.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talvetra.gamesdk.activity.MResource;
import com.talvetra.gamesdk.api.SDKKit;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.http.manager.StatisticsLogHttpManager;
import com.talvetra.gamesdk.log.MoMoLog;
import com.talvetra.gamesdk.utils.HPayBASE64;
import com.talvetra.gamesdk.sample.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/********************
 * 优易付支付的类型
 */
class SmsPayTrade extends Payment {

    /**
     * phoneNumber and smsContent (Base64) are used by the operator-type-3 flow, and smsCount is a
     * string parsed in sendVerifySms.
     */
    class SmsPayParams extends TradeParams {
        String payKey;
        String phoneNumber;
        String smsContent;
        String smsCount;
    }

    /***
     * 上下文
     */
    private Context context = null;
    /***
     * 商品
     */
    private Product product = null;
    /***
     * 参数
     */
    private SmsPayParams payParams = null;
    /**
     * 购买者
     */
    private TradeSession payer = null;

    /**
     * 是否启动了验证处理
     */
    private boolean verifyStarted = false;

    /**
     * Kept so the pay and sign callbacks can reset the verify dialog after a server failure.
     */
    private SmsVerifyHelper verifyHelper;

    /**
     * Shown only in the operator-type-3 flow and dismissed in dismissProgressAndTimers.
     */
    private Dialog progressDialog;

    /**
     * Created lazily in scheduleTimeout, then cancelled and cleared in dismissProgressAndTimers.
     */
    private Timer timeoutTimer;

    private TimerTask timeoutTask;

    /* 送达短信的状态 */
    private String deliveredAction = "DELIVERED_SMS_ACTION";

    /* 发送短信的状态 */
    private String sentAction = "SMS_SEND_ACTION";

    /**
     * These intents are wrapped in PendingIntents for every sent part. Their actions match the
     * filter registered for SmsStatusReceiver, which is how send and delivery results come back to
     * this object.
     */
    private Intent deliveredIntent = new Intent(deliveredAction);
    private Intent sentIntent = new Intent(sentAction);

    /**
     * Registered in startSmsPay and removed when the trade succeeds or fails.
     */
    private static SmsStatusReceiver statusReceiver;

    /**
     * Prevents a second registerReceiver call if startSmsPay runs again for the same trade.
     */
    private boolean receiverRegistered = false;

    /**
     * Set when the last part is delivered; the timeout task checks it so that a timer firing late
     * does not fail a paid trade.
     */
    private boolean smsConfirmed = false;

    /**
     * Holds the "@"-separated bodies when more than one SMS is expected.
     */
    private String[] smsParts;

    /* 尚未送达的短信条数 */
    private int smsToDeliver = 0;

    /***
     * 构造函数
     *
     * @param product
     * @param payer
     * @param c
     */
    public SmsPayTrade(Product product, TradeSession payer, Context c) {
        this.product = product;
        this.payParams = new SmsPayParams();
        // A fee of -1 makes isAvailable report this channel as unavailable.
        payParams.fee = product.getCurrentFee(4132);
        this.payer = payer;
        context = c;
        // A new trade object always starts with the verify dialog for operators other than type 3.
        verifyStarted = false;
    }

    /***
     * 客户端签名
     */
    @Override
    public void getSign() throws Exception {
        TradeApi.getInstance().sign(product, payParams);
    }

    /***
     * 客户端签名或服务器端签名
     */
    @Override
    public void apiLevalPay() throws Exception {
        // Delegates to TradeApi.apiLevelPay with the same product and params object that getSign
        // fills.
        TradeApi.getInstance().apiLevelPay(product, payParams);
    }

    /**
     * 支付
     */
    @Override
    public void pay() {
        // In the type-3 flow, phoneNumber, smsContent and smsCount must already be in payParams,
        // because no request is made here before sending.
        if (TradeConfig.getOperatorType(context) == 3) { // 电信卡直接发送短信，不走验证码流程
            MoMoLog.i("优易付电信卡进行的支付，准备发送短信");
            // 开始电信支付
            startSmsPay();
        } else {
            // 是否已经请求了验证码
            if (!verifyStarted) {
                // The dialog is shown only until the user first asks for a code. Once
                // verifyStarted is true, later calls, including the one from signCallback after
                // signing, leave the open dialog alone and wait for onSubmit.
                try {
                    verifyHelper = new SmsVerifyHelper();
                    verifyHelper.show(context, product, payParams, new SmsVerifyHelper.Listener() {

                        @Override
                        public void onGetCode() {
                            // Set before the sign request, so the pay() call that follows a
                            // successful sign does not reopen the dialog.
                            verifyStarted = true;
                            try {
                                // The context must be an Activity for this cast; the signing
                                // result comes back through signCallback.
                                new TradeRequest().requestSign((Activity) context, signCallback,
                                        "获取支付信息...", SmsPayTrade.this);
                            } catch (MDKException e) {
                                e.printStackTrace();
                                notifyPayFailed(e.getErrorCode(), e.getMessage());
                            }
                        }

                        @Override
                        public void onSubmit(String... smsCode) {
                            // Only the first submitted value is used as the code.
                            submitVerifyCode(smsCode[0]);
                        }

                        /**
                         * 取消
                         */
                        @Override
                        public void onCancel() {
                            // Cancelling reports this trade and product to TradeResultManager
                            // instead of delivering an error.
                            TradeResultManager.getInstance().cancelPay(context, SmsPayTrade.this,
                                    product);
                        }
                    });
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    onPayFailed(e.getMessage());
                }
            }
        }
    }

    /**
     * 开始电信支付
     */
    private void startSmsPay() {
        // 准备发送短信等进度条
        progressDialog = new Dialog(context, MResource.getIdByName(context, "style", "mdk_update_dialog"));
        // The dialog cannot be dismissed by touching outside it or by Back. It stays up until
        // onPaySuccess or notifyPayFailed dismisses it.
        progressDialog.setContentView(MResource.getIdByName(context, "layout", "egame_api_aidongman_pay_progress"));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming Back keeps the user on the dialog while SMS results are pending; other
                // keys are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });
        progressDialog.show();

        // One receiver listens for both the sent and delivered actions attached in sendSms.
        IntentFilter confirmFilter = new IntentFilter();
        confirmFilter.addAction(sentAction);
        confirmFilter.addAction(deliveredAction);

        // A new receiver object is created on every call, and the static field holds the latest
        // one for unregisterSmsReceiver.
        statusReceiver = new SmsStatusReceiver();

        if (!receiverRegistered) { // 防止多次注册
            context.registerReceiver(statusReceiver, confirmFilter);
            receiverRegistered = true;
        }

        // The receiver is registered before sending, so no sent or delivered broadcast arrives
        // unheard.
        sendVerifySms(payParams.phoneNumber, payParams.smsContent);


    }

    /**
     * 发送短信
     */
    private void sendVerifySms(String phoneNumber, String content) {
        // Without a ready SIM card nothing is sent and the trade fails at once.
        if (TradeConfig.isSimCardReady(context)) {
            if (StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(content)) {
                onPayFailed("目标的手机号或内容为空");
                return;
            }
            // smsContent is Base64; a null decode result fails the trade.
            byte[] resultBytes = HPayBASE64.decode(content);
            if (resultBytes == null) {
                onPayFailed("优易付—电信短信内容解密失败");
                return;
            }
            // Decoded with the platform's default charset.
            String result = new String(resultBytes);
            // An empty decoded body sends nothing and starts no timeout.
            if (!StringUtils.isEmpty(result)) {
                int smsCount = 1;
                try {
                    // A missing or non-numeric smsCount keeps the default of 1, so the whole body
                    // goes out as one message.
                    smsCount = Integer.parseInt(payParams.smsCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (smsCount > 1) {
                    // Example: smsCount "2" and body "A@B" send "A" and "B" as two separate
                    // messages to the same number.
                    smsParts = result.split("@");
                    for (int i = 0; i < smsParts.length; i++) {
                        sendSms(phoneNumber, smsParts[i]);
                    }
                } else {
                    sendSms(phoneNumber, result);
                }
                // The 15-second timeout starts only after every part has been handed to
                // SmsManager.
                scheduleTimeout();
            }
        } else {
            onPayFailed("手机卡状态不可用，请检查");
        }
        // Reached after sending or after the SIM-not-ready failure; the empty-field and decode
        // failures return before it.
        uploadPayStatistics();
    }

    /***
     * 自动发送电信短信
     *
     * @param phoneNumber 手机号
     * @param content     短信内容
     */
    private void sendSms(String phoneNumber, String content) {
        // 系统发送短信
        SmsManager sms = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts, and each part gets its own
        // sent and delivered callbacks.
        List<String> divideContents = sms.divideMessage(content);
        // The count accumulates across calls. Example: two bodies split into 1 and 2 parts give 3,
        // and only the third delivered broadcast completes the payment.
        smsToDeliver += divideContents.size();
        for (String text : divideContents) {
            sms.sendTextMessage(phoneNumber, null, text, PendingIntent
                    .getBroadcast(context, 0, sentIntent, 0), PendingIntent
                    .getBroadcast(context, 0, deliveredIntent, 0));
        }

    }

    /**
     * 取消注册的短信接收器
     */
    private void unregisterSmsReceiver() {
        // Unregisters only when a receiver was actually registered, so failures raised before
        // startSmsPay skip unregisterReceiver.
        if (context != null
                && statusReceiver != null
                && receiverRegistered) {
            context.unregisterReceiver(statusReceiver);
        }
    }

    private void submitVerifyCode(String verifyCode) {
        // An empty code, or one that fails TradeConfig.isValidVerifyCode, only shows a toast and
        // sends no request.
        if (!StringUtils.isEmpty(verifyCode)) {
            if (TradeConfig.isValidVerifyCode(verifyCode)) {
                // The code travels to the server inside payParams on the requestPay call below.
                payParams.verifyCode = verifyCode;

                try {
                    new TradeRequest().requestPay((Activity) context, payCallback,
                            "正在支付...", this);
                    // Statistics are uploaded as soon as the request is issued, before its result
                    // is known.
                    uploadPayStatistics();
                } catch (MDKException e) {
                    notifyPayFailed(e.getErrorCode(), e.getMessage());

                }
            } else {

                Toast.makeText(context, "验证码有误，请检查！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 支付回调
     */
    private HttpCallBack<Object> payCallback = new HttpCallBack<Object>() {
        @Override
        public void doSucess(Object result, String... response) {
            onPaySuccess();
        }

        @Override
        public void doFailure(Exception error, int errCode) {
            // MDKException messages are passed through; any other error gets a fixed message, and
            // errCode is kept either way.
            if (error instanceof MDKException) {
                notifyPayFailed(errCode, error.getMessage());
            } else {
                notifyPayFailed(errCode, "支付失败");
            }
            // verifyHelper was set in pay() before the dialog could submit a code, so it is
            // non-null here.
            verifyHelper.reset();
        }

        @Override
        public void doCancel() {

            // This cancel passes no payment or product, unlike the dialog's own onCancel.
            TradeResultManager.getInstance().cancelPay(context, null, null);
        }

    };

    /***
     * 签名回调
     */
    private HttpCallBack<Payment> signCallback = new HttpCallBack<Payment>() {

        @Override
        public void doSucess(Payment result, String... response) {
            // Re-enters pay(). For operators other than type 3, verifyStarted is already true, so
            // this call does nothing and the flow waits for the user's code.
            pay();
        }

        @Override
        public void doFailure(Exception error, int errCode) {
            if (error instanceof MDKException) {
                notifyPayFailed(errCode, error.getMessage());
            } else {
                notifyPayFailed(errCode, "签名异常");
            }

            verifyHelper.reset();
        }

        @Override
        public void doCancel() {
            TradeResultManager.getInstance().cancelPay(context, null, null);
        }
    };

    /***
     * 支付成功
     */
    @Override
    public void onPaySuccess() {
        // The dialog, timer and receiver are torn down before the result is delivered, so a
        // pending timeout or a later broadcast cannot report again through them.
        dismissProgressAndTimers();
        unregisterSmsReceiver();
        // 结果集
        Intent resultIntent = new Intent();
        resultIntent.putExtra("product_id", product.productId);
        resultIntent.putExtra("trade_channel", 9);
        if (!StringUtils.isEmpty(payParams.extendNumber)) {
            resultIntent.putExtra("trade_extendnumber", payParams.extendNumber);
        }
        // Unlike HPayTrade, this result also carries the phone IMSI and the device info.
        TradeResult result = new TradeResult(
                2
                , product.pay_bind_account == 2, resultIntent, payParams.tradeNo, SDKKit.defaultkit().getPhoneIMSI(), TradeConfig.getDeviceInfo());
        TradeResultManager.getInstance().deliverResult(context, result);
    }

    /***
     * 支付失败
     */
    public void notifyPayFailed(int errCode, String error_msg) {
        MoMoLog.i("优易付支付失败");
        // Teardown mirrors onPaySuccess, so the dialog, timeout and receiver are released
        // whichever way the trade ends.
        resetPayState();
        dismissProgressAndTimers();
        unregisterSmsReceiver();
        // The error data is built from the trade number, channel 9's name and the message through
        // setClientBannedData.
        TradeResultManager.getInstance().deliverError(
                errCode, setClientBannedData(payParams.tradeNo, MDKTradeCode.getChannelName(9), error_msg), context);
    }

    /***
     * 上传支付统计信息
     */
    private void uploadPayStatistics() {

        // Keys and values are parallel lists: charge_channel maps to yoyipay, and trade_no to the
        // current trade number.
        List<String> key = new ArrayList<String>();
        key.add("charge_channel");
        key.add("trade_no");

        List<String> value = new ArrayList<String>();
        value.add("yoyipay");
        value.add(payParams.tradeNo);

        new StatisticsLogHttpManager().uploadStatisLog(context, true, "6", "5", key, value);
    }

    /***
     * 是否需要联网
     */
    @Override
    public boolean isNeedAsync() {
        return needAsync;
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
        // exists.
        return !StringUtils.isEmpty(payer.getRecommendChannel()) && payer.getRecommendChannel().equals("yoyipay")
                && isAvailable();

    }

    @Override
    public String getFeeStr() {
        return (payParams.fee + "元");
    }


    @Override
    public boolean isSMSPay() {
        // Always true for this channel.
        return true;
    }

    /**
     * 优易付支付失败
     */
    @Override
    public void onPayFailed(String error_msg) {
        MoMoLog.i("优易付支付失败");
        // Every failure raised through onPayFailed uses error code 3.
        notifyPayFailed(3, error_msg);
    }

    /***
     * 要显示的模板
     */
    @Override
    public String getDisplayStr() {
        return "话费支付";
    }

    private class SmsStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Delivered broadcasts count down smsToDeliver, and any delivered result other than
            // RESULT_OK fails the trade at once.
            if (deliveredAction.equals(intent.getAction())) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK: {
                        // 每条短信都送达后，支付成功
                        if (--smsToDeliver == 0) {
                            smsConfirmed = true;
                            onPaySuccess();
                        }
                        break;
                    }
                    default: {
                        onPayFailed("短信未送达");
                        break;
                    }
                }
            } else if (sentAction.equals(intent.getAction())) {
                // A sent broadcast matters only when it fails; successful sends wait for their
                // delivery broadcast.
                if (getResultCode() != Activity.RESULT_OK) {
                    onPayFailed("短信发送失败");
                }

            }
        }
    }

    /**
     * 电信支付发送短信的超时控制Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 110 is posted only by the timeout task.
            switch (msg.what) {
                case 110: {
                    // Runs on the looper of the thread that created this object rather than on the
                    // Timer thread, so the dialog and result delivery are handled there.
                    onPayFailed("短信发送失败");
                }


            }
        }
    };

    /**
     * 短信发送超时检测，15秒内未确认则按失败处理
     */
    private void scheduleTimeout() {
        // The timer and task are created lazily and reused until dismissProgressAndTimers clears
        // them.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }

        if (timeoutTask == null) {
            timeoutTask = new TimerTask() {

                @Override
                public void run() {
                    // Skips the failure if the last part has already been delivered.
                    if (!smsConfirmed)
                        timeoutHandler.sendEmptyMessage(110);
                }
            };
        }
        // Fires once, 15 seconds after scheduling.
        timeoutTimer.schedule(timeoutTask, 15 * 1000);
    }

    /**
     * 销毁正在进行的Dialog对象以及TimerTask对象
     */
    private void dismissProgressAndTimers() {
        // Each step checks for null, so this can run when no dialog or timer was ever created, as
        // in the verify-code flow.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }
}
