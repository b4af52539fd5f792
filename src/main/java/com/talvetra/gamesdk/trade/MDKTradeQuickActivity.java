/*
 * Runs the quick-pay page of the trade flow. It reads a product id and an optional trade number
 * from the launching intent, asks the server for that product's payments and starts the first one
 * without waiting for the user to choose. Control passes along a chain of callbacks: fetchCallBack
 * builds a PaymentProvider, each Payment is wrapped as a PaymentItem whose start requests a
 * signature, paymentCallBack confirms any fee and calls startPayment, and asyncPayCallBack reports
 * failed asynchronous pay requests. Failures that arrive through showQuickPayError either go
 * straight to the trade callback or, when the product enables it, open a retention dialog offering
 * one retry, the full payment list or cancel. If no payments come back, the full payment page is
 * opened instead.
 */
package com.talvetra.gamesdk.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.activity.MResource;
import com.talvetra.gamesdk.api.SDKKit;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.Callback;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.http.manager.GetPhoneNumberByImsi;
import com.talvetra.gamesdk.http.manager.StatisticsLogHttpManager;
import com.talvetra.gamesdk.http.manager.UploadErrorTradeNoHttpManager;
import com.talvetra.gamesdk.log.MoMoLog;
import com.talvetra.gamesdk.utils.AesCBCUtils;
import com.talvetra.gamesdk.sample.StringUtils;
import com.talvetra.gamesdk.widget.MAlertDialog;
import com.talvetra.gamesdk.widget.PaymentButton;

import java.util.ArrayList;
import java.util.List;

public class MDKTradeQuickActivity extends BaseTradeActivity {


    /**
     * Assigned only on the SMS path with sign type 3, so the signature failure handler checks it
     * for null before dismissing it.
     */
    private PayDialogHelper payDialog;

    private String productId = null;
    private String tradeNo = null;
    /**
     * Built in initViews even when the product id is empty, and carries the trade number as
     * extendNumber when one was passed.
     */
    Product product = null;
    TradeSession tradeSession = null;

    /**
     * Filled by loadPaymentItems; this list and the button list are read by the same index, which
     * is why refreshSelection checks each size separately.
     */
    List<PaymentItem> paymentItems = new ArrayList<PaymentItem>();
    List<PaymentButton> paymentButtons = new ArrayList<PaymentButton>();

    PaymentProvider provider = null;

    /**
     * Index of the payment that refreshSelection selects and starts; nothing in this class changes
     * it from 0, so the first loaded payment is the one used.
     */
    private int selectedIndex = 0;

    private RelativeLayout quickTradeLayout = null;

    public static final String KEY_TYPE = "key_type";

    private int keyType = -1;// -1 显示界面和等待提示，1 隐藏界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "mdk_activity_trade_quick"));
        // Marks the shared trade singleton as running the quick flow before any request is sent.
        MDKTrade.getInstance().setTradeType(2);
        initTheme();
        initViews();
        if (!isFinishing()) {
            // Skipped when initViews has already reported a missing product id and the page is
            // closing.
            fetchPayments();
        }

    }

    private void initTheme() {
        // initViews reads the same extra again, so both see one value: 1 picks the no-display
        // theme, and any other value, including the default -1, picks the transparent one.
        keyType = getIntent().getIntExtra(KEY_TYPE, -1);
        if (keyType == 1) {
            this.setTheme(android.R.style.Theme_NoDisplay);
        } else {
            this.setTheme(MResource.getIdByName(MDKTradeQuickActivity.this, "style", "Theme.Transparent"));
        }
    }

    private void initViews() {
        quickTradeLayout = (RelativeLayout) this.findViewById(MResource.getIdByName(this,
                "id", "quick_trade_rl"));

        keyType = getIntent().getIntExtra(KEY_TYPE, -1);
        if (keyType == 1) {
            quickTradeLayout.setVisibility(View.GONE);
        } else {
            quickTradeLayout.setVisibility(View.VISIBLE);
        }

        productId = getIntent().getStringExtra("key_product_id");

        // A missing or empty product id is reported with code 30214, which closes the page, so
        // no payments are requested for it.
        if (StringUtils.isEmpty(productId)) {
            Intent intent = new Intent();
            String message = "参数错误,道具ID为空";
            intent.putExtra("trade_error_msg", message);
            TradeResultManager.getInstance().notifyResult(30214, intent, this);
        }

        tradeNo = getIntent().getStringExtra("key_trade_no");
        product = new Product(productId);
        if (!StringUtils.isEmpty(tradeNo)) {
            product.extendNumber = tradeNo;
        }
        tradeSession = new TradeSession();
    }


    private void fetchPayments() {

        // The progress text is set only for keyType -1; for any other value an empty string is
        // passed to the request.
        String md5Msg = "";
        if (keyType == -1) {
            md5Msg = "获取支付信息,请稍等...";
        }

        try {
            new TradeRequest().requestPayments(this, fetchCallBack,
                    md5Msg, product);
        } catch (MDKException e) {
            e.printStackTrace();
            // A request that cannot even be sent goes to the same handler as a failed response, so
            // both end the trade the same way.
            fetchCallBack.doFailure(e, e.getErrorCode());
        }

    }

    HttpCallBack<Object> fetchCallBack = new HttpCallBack<Object>() {

        @Override
        public void doSucess(Object obj, String... args) {
            provider = new PaymentProvider(product, tradeSession,
                    MDKTradeQuickActivity.this);
            onPaymentsLoaded();
        }

        @Override
        public void doFailure(Exception e, int postFlag) {
            String message = "获取支付信息失败";
            int result_code;
            if (e instanceof MDKException) {
                MDKException ex = (MDKException) e;
                // Only a positive code from an MDKException is passed on; other codes and other
                // exception types become 40100. Example: an MDKException with code 0 and message
                // "timeout" reports 40100 with "timeout", while a plain IOException reports 40100
                // with the default message.
                if (ex.getErrorCode() > 0) {
                    result_code = ex.getErrorCode();
                } else {
                    result_code = 40100;
                }

                message = e.getMessage();
            } else {
                result_code = 40100;
            }

            Intent intent = new Intent();
            intent.putExtra("trade_error_msg", message);
            TradeResultManager.getInstance().notifyResult(result_code, intent, MDKTradeQuickActivity.this);
        }

        @Override
        public void doCancel() {

            // Cancelling the payment lookup ends the trade with no payment or product attached.
            TradeResultManager.getInstance().finishTrade(MDKTradeQuickActivity.this, null, null);
        }

    };

    private void handlePayFailure(int resultCode, Intent data) {
        MoMoLog.i("调用支付失败的二次挽留界面");
        if (product != null && product.redirect_comm_switch == 2) {
            MoMoLog.i("展示支付失败的二次挽留界面");
            // 快捷支付失败的二次挽留界面开关 当值为2的时候代表支付界面展示二次挽留页面
            StatisticsLogHttpManager statisticsLogHttpManager = new StatisticsLogHttpManager();
            statisticsLogHttpManager.uploadStatisLog(MDKTradeQuickActivity.this, true, "2", "3",
                    "page_type", "8");
            // The dialog opens before the trade number is uploaded, and the page stays open behind
            // it until one of its buttons or a back press ends it.
            showRetryDialog(resultCode, data);

            if (data != null) {
                String tradeChannel = data.getStringExtra("trade_channel");
                String trade_number = data.getStringExtra("trade_number");
                String error_msg = data.getStringExtra("trade_error_msg");
                // Only failures that carry a trade number are uploaded, together with the channel
                // and message that came with them.
                if (StringUtils.isEmpty(trade_number) == false) {
                    uploadErrorTradeNo(tradeChannel, trade_number, error_msg);//上报交易单号
                }
            }

        } else {
            // Any other switch value, or a null product, sends the failure code and message
            // straight to the trade callback and closes the page.
            MoMoLog.i("不展示支付失败的二次挽留界面");
            String msg = null;
            if (data != null) {
                msg = data.getStringExtra("trade_error_msg");
            }
            // msg stays null when the failure came without a result intent.
            TradeResultManager.getInstance().getCallback().doFail(resultCode, msg, this);
            finishPayPage();

        }
    }

    /**
     * 展示二次挽留界面
     */
    @SuppressLint("NewApi")
    private void showRetryDialog(int resultCode, Intent data) {

        final Dialog dialog;
        dialog = new Dialog(MDKTradeQuickActivity.this, MResource.getIdByName(this, "style", "mdk_update_dialog"));
        View view = LayoutInflater.from(MDKTradeQuickActivity.this).inflate(MResource.getIdByName(this, "layout", "mdk_dialog_tryotherpay"), null);
        TextView tv_cancel = (TextView) view.findViewById(MResource.getIdByName(this, "id", "tv_cancel"));
        Button pay_try_other_way = (Button) view.findViewById(MResource.getIdByName(this, "id", "pay_try_other_way"));
        ImageView driver_line = (ImageView) view.findViewById(MResource.getIdByName(this, "id", "driver_line"));
        Button pay_try_again = (Button) view.findViewById(MResource.getIdByName(this, "id", "pay_try_again"));
        // 已经继续支付过一次则隐藏继续支付按钮
        if (TradeConfig.isTryAgainDisabled()) {
            pay_try_again.setVisibility(View.GONE);
            driver_line.setVisibility(View.GONE);
        }
        // The flag is set before the new flow starts, so if the retried payment fails too, this
        // dialog opens again without the retry button and its divider.
        pay_try_again.setOnClickListener(new View.OnClickListener() { // 继续支付
            @Override
            public void onClick(View v) {

                // 把可以继续支付的标记为改为true 也就是不可用状态 1次
                TradeConfig.setTryAgainDisabled(true);
                dialog.dismiss();

                try {
                    // The new quick-pay flow is started before this page is finished. If gotoPay
                    // throws, the failure is reported and the page closes.
                    MDKTrade.getInstance().gotoPay(productId, tradeNo, MDKTradeType.QUICKTRADE, MDKTrade.getInstance().getTradeCallBack(), MDKTradeQuickActivity.this);
                    finishPayPage();
                } catch (MDKException e) {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.putExtra("trade_error_msg", e.getMessage());
                    // The exception's own code is reported as is, unlike fetchCallBack, which
                    // replaces non-positive codes with 40100.
                    TradeResultManager.getInstance().notifyResult(e.getErrorCode(), intent, MDKTradeQuickActivity.this);
                }

            }
        });

        dialog.setCancelable(true);
        // A back press cancels the dialog, and this listener ends the trade the same way as the
        // cancel text does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                cancelTrade();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelTrade();
            }
        });

        pay_try_other_way.setOnClickListener(new View.OnClickListener() { // 换种方式
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // 上报打点
                new StatisticsLogHttpManager().uploadStatisLog(MDKTradeQuickActivity.this,
                        true,
                        "4",
                        "1");

                // 跳转到全部支付界面,并且finish当前的activity
                Intent intent = MDKTrade.TradeIntentFactory.getInstance().createTradeIntent(productId, tradeNo, MDKTradeQuickActivity.this);
                // The full-list page receives the same product id and trade number, so the trade
                // carries on there while this page closes.
                startActivity(intent);
                finishPayPage();
            }
        });

        dialog.setContentView(view);

        // Showing a dialog on an activity that is already finishing can fail because its window is
        // going away, so the dialog is skipped in that case.
        if (!this.isFinishing())
            dialog.show();

    }

    private void uploadErrorTradeNo(String channel, String tradeNumber, String errorMsg) {
        UploadErrorTradeNoHttpManager uploadErrorTradeNoHttpManager = new UploadErrorTradeNoHttpManager();
        // The upload's outcome is not read here; the retention dialog is already showing whatever
        // happens.
        uploadErrorTradeNoHttpManager.uploadErrorTradeNo(channel, tradeNumber, errorMsg);
    }

    private void cancelTrade() {
        // Same ending as a cancelled payment lookup: finishTrade with no payment or product.
        TradeResultManager.getInstance().finishTrade(MDKTradeQuickActivity.this, null, null);
    }

    private void onPaymentsLoaded() {

        // Rebuilds the item list from the provider's payments, in the provider's order.
        loadPaymentItems(paymentItems, provider);
        MoMoLog.i(paymentItems.size() + "  快捷支付的个数======");

        // When no items loaded, the full payment list is opened instead.
        if (paymentItems.size() == 0) {
            Intent intent = MDKTrade.TradeIntentFactory.getInstance().createTradeIntent(productId, tradeNo, this);
            startActivity(intent);
            finishPayPage();
        }


        // This still runs after the redirect above, but with zero items its size checks keep it
        // from selecting or starting anything.
        refreshSelection();
    }

    private void refreshSelection() {

        // Every button is cleared first so at most one stays selected.
        for (PaymentButton btn : paymentButtons) {
            btn.setSelected(false);
        }

        // Keeps the index inside the button list; with no buttons and index 0, 0 >= 1 is false and
        // nothing is selected.
        if (paymentButtons.size() >= selectedIndex + 1) {
            paymentButtons.get(selectedIndex).setSelected(true);
        }

        if (paymentItems.size() > 0) {
            // Starting the item is what sends the signature request; with three items and index 0,
            // the first item's start runs.
            paymentItems.get(selectedIndex).start();
        }

    }

    private void loadPaymentItems(List<PaymentItem> lst,
                                  PaymentProvider provider) {
        // Cleared first so a repeated call replaces the items instead of appending duplicates.
        lst.clear();
        List<Payment> payments = provider.getPayments();

        MoMoLog.d(payments.size() + "=========");

        for (Payment p : payments) {
            // Each Payment is wrapped one to one, so item index and payment order match.
            lst.add(new PaymentItemWrapper(p));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 122 reaches the inherited bind-account dialog;
        // every other result is handled by the superclass alone.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // 绑定账号返回后的处理
            bindAccountDialog.onBindResult(data, this);
        }

    }

    private void startPayment(Payment p) {
        MoMoLog.i("开始支付======");
        // Payments that need no server step pay at once; the rest first send an asynchronous pay
        // request with a visible progress message.
        if (p.isNeedAsync() == false) {
            MoMoLog.i("不需要异步的支付=====");
            p.pay();
        } else {
            MoMoLog.i("需要异步的支付=====");
            try {
                new TradeRequest().requestPayAsync(this, asyncPayCallBack, "正在支付...", p);
            } catch (MDKException e) {
                e.printStackTrace();
                // A request that cannot be sent is reported through the same failure handler as a
                // failed response.
                asyncPayCallBack.doFailure(e, e.getErrorCode());
            }
        }

    }

    @Override
    public void showQuickPayError(int errorCode, Intent data) {
        // The superclass handling runs first, then this page chooses between the retention dialog
        // and reporting the failure.
        super.showQuickPayError(errorCode, data);
        handlePayFailure(errorCode, data);
    }


    /**
     * Only failure is handled here, with a toast and the failure's result. Success and cancel do
     * nothing in this class.
     */
    HttpCallBack<Object> asyncPayCallBack = new HttpCallBack<Object>() {

        @Override
        public void doSucess(Object obj, String... args) {

        }

        @Override
        public void doFailure(Exception error, int postFlag) {
            Toast.makeText(MDKTradeQuickActivity.this, "支付失败...", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            // The exception's message is used only for MDKException; postFlag becomes the reported
            // result code unchanged.
            intent.putExtra("trade_error_msg", error instanceof MDKException ? error.getMessage() : "支付失败");
            TradeResultManager.getInstance().notifyResult(postFlag, intent, MDKTradeQuickActivity.this);
        }

        @Override
        public void doCancel() {

        }

    };


    HttpCallBack<Payment> paymentCallBack = new HttpCallBack<Payment>() {
        public void doSucess(Payment p, String... args) {
            // Success simply hands the signed payment and the response arguments on to onSigned.
            onSigned(p, args);
        }

        public void onSigned(final Payment p, String... msg) {

            // Only payments not yet signed go on; for a signed payment nothing further happens
            // here. A free payment starts at once, while a payment with a fee waits for the user
            // to confirm a title built from its fee string.
            if (p.isSigned() == false) {
                if (p.hasFee() == false) {
                    startPayment(p);
                } else {
                    String title = "确定要支付" + p.getFeeStr() + "吗?";
                    MAlertDialog alertDialog = new MAlertDialog(MDKTradeQuickActivity.this);
                    alertDialog.customViewDialog(title);
                    alertDialog.setOnConfirmButtonListener(new MAlertDialog.OnConfirmButtonListener() {

                        @Override
                        public void onConfirmListener() {
                            // The payment starts only from the confirm button; this class attaches
                            // no other listener to the dialog.
                            startPayment(p);
                        }
                    });
                }

            }
        }

        public void doFailure(Exception error, int postFlag) {
            Intent intent = new Intent();
            if (error instanceof MDKException) {
                intent.putExtra("trade_error_msg", error.getMessage());
            } else {
                intent.putExtra("trade_error_msg", "签名异常");

            }

            // On the SMS path the fee dialog may still be open when the signature request fails,
            // so it is closed before the failure is reported.
            if (payDialog != null) {
                payDialog.dismiss();
            }
            TradeResultManager.getInstance().notifyResult(postFlag, intent, MDKTradeQuickActivity.this);
        }

        @Override
        public void doCancel() {

            // Cancelling the signature request ends the trade without a payment or product.
            TradeResultManager.getInstance().finishTrade(MDKTradeQuickActivity.this, null, null);
        }

    };


    /**
     * Adapts a Payment to the PaymentItem that refreshSelection starts; start decides how the
     * signature request is made for that payment.
     */
    private class PaymentItemWrapper extends PaymentItem {

        Payment payment = null;

        PaymentItemWrapper(Payment payment) {
            this.payment = payment;
        }

        @Override
        public void start() {
            // prepare runs before any branch, so every payment type is prepared before its
            // signature is requested.
            payment.prepare();
            String msg = "";
            if (keyType == -1) {
                msg = "获取签名信息,请稍等...";
            }
            if (payment instanceof SmsPayTrade) {
                // Sign type 3 first asks the user to confirm in a PayDialogHelper showing the
                // product's fee; other sign types need the user's phone number first.
                if (TradeConfig.getSignType(MDKTradeQuickActivity.this) == 3) {
                    payDialog = new PayDialogHelper();
                    payDialog.show(MDKTradeQuickActivity.this, product, product.getCurrentFee(4132) + "元", new SignCallback() {

                        @Override
                        public void onSign(String... parmars) {
                            try {
                                // This request always shows the progress text, even on a hidden
                                // page, unlike the non-SMS branch, which uses msg.
                                new TradeRequest().requestSign(MDKTradeQuickActivity.this, paymentCallBack, "获取签名信息,请稍等...", payment);
                            } catch (MDKException e) {
                                e.printStackTrace();
                                paymentCallBack.doFailure(e, e.getErrorCode());
                            }

                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the fee dialog ends the trade with this payment and
                            // product attached.
                            TradeResultManager.getInstance().finishTrade(MDKTradeQuickActivity.this, payment, product);
                        }
                    });

                } else {// 需要获取手机号码

                    // A number already known to the kit is used directly; otherwise one is looked
                    // up from the SIM.
                    String localNumber = SDKKit.defaultkit().getPhoneNumber();
                    if (StringUtils.isEmpty(localNumber)) {
                        // 去扫手机卡
                        GetPhoneNumberByImsi pni = new GetPhoneNumberByImsi();
                        pni.getPhoneNumberByImsi(MDKTradeQuickActivity.this, new Callback() {
                            public void callback(final Object object) {
                                handlePhone((String) object);
                            }

                            public void handlePhone(String localNumber) {
                                try {
                                    String phone = localNumber; // local phone
                                    if (!StringUtils.isEmpty(phone)) {
                                        // A number returned by the lookup is decrypted with AES
                                        // CBC before it is offered; an empty result is passed on
                                        // as it is. Any exception is only printed, so after a
                                        // failed decryption nothing else happens in this class and
                                        // no phone dialog opens.
                                        phone = AesCBCUtils.decrypt(phone, "REPLACE_WITH_KEY");
                                    }
                                    startPayWithPhone(phone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        startPayWithPhone(localNumber);
                    }
                }
            } else {
                try {
                    // Non-SMS payments request their signature directly, with the progress text
                    // empty when the page is hidden.
                    new TradeRequest().requestSign(MDKTradeQuickActivity.this, paymentCallBack, msg, payment);
                } catch (MDKException e) {
                    e.printStackTrace();
                    paymentCallBack.doFailure(e, e.getErrorCode());
                }
            }

        }

        private void startPayWithPhone(String localNumber) {
            // The dialog is prefilled with the number found, which may be empty when the lookup
            // returned nothing.
            final PhoneNumberDialog dialog = new PhoneNumberDialog(localNumber);
            dialog.show(MDKTradeQuickActivity.this, new PhoneNumberDialog.OnPhoneConfirmListener() {
                @Override
                public void onConfirm(String num) {
                    // 将此手机号 缓存下来
                    TradeConfig.savePhoneNumber(num);
                    try {
                        // The signature request is sent only after the confirmed number has been
                        // saved, and its result goes to paymentCallBack.
                        new TradeRequest().requestSign(MDKTradeQuickActivity.this, paymentCallBack, "获取签名信息,请稍等...", payment);
                    } catch (MDKException e) {
                        e.printStackTrace();
                        paymentCallBack.doFailure(e, e.getErrorCode());
                    }
                }

            }, new PhoneNumberDialog.OnPhoneCancelListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                    // Cancel ends the trade with this payment and product, as cancelling the fee
                    // dialog does.
                    TradeResultManager.getInstance().finishTrade(MDKTradeQuickActivity.this, payment, product);
                }
            });
        }
    }

}
