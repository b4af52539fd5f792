/*
 * Drives purchases from AndroidHelper.buy through the SDK's pay screen, MDKTradeQuickActivity,
 * with TradeApi scripted by answer, answerCancel, failFetch, offer and setRedirectSwitch to set
 * what the next trade sees. A buy starts the pay screen by intent from the calling activity.
 * screen() takes that intent, builds the activity with Robolectric and idles so that pending work
 * runs. Outcomes are then read from GameLog's native buy callbacks, the screen's finishing state,
 * its dialogs, or the intents it starts. Setup resets the log, the SDK and TradeApi before
 * launching MainActivity, so scripted answers never carry from one test to another.
 */
package com.torbenix.coco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.trade.AliPayQuickTradeActivity;
import com.talvetra.gamesdk.trade.MDKTrade;
import com.talvetra.gamesdk.trade.MDKTradeQuickActivity;
import com.talvetra.gamesdk.trade.MDKTradeType;
import com.talvetra.gamesdk.trade.TradeApi;
import com.talvetra.gamesdk.trade.TradeIntentCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import com.torbenix.coco.momo.AndroidHelper;
import com.torbenix.coco.momo.MainActivity;

/**
 * buy and the pay screens, against the pay server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MainActivity activity;
    private TradeApi server;

    @Before
    public void start() {
        GameLog.clear();
        MDKMomo.reset();
        TradeApi.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server = TradeApi.getInstance();
    }

    /**
     * Five rounds of draining the main looper with a short sleep between them, so results posted
     * to the main thread shortly after an earlier round, as from another thread, still run before
     * the assertions.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Opens the pay screen that the last trade started from the context. */
    private static MDKTradeQuickActivity screen(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each call handles one started trade; the
        // class check fails if the trade started anything other than the pay screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MDKTradeQuickActivity.class.getName(), intent.getComponent().getClassName());
        MDKTradeQuickActivity screen = Robolectric
                .buildActivity(MDKTradeQuickActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private MDKTradeQuickActivity buy(String productId) throws Exception {
        AndroidHelper.buy(productId);
        return screen(activity);
    }

    @Test
    public void buyOutcomes() throws Exception {
        // With nothing scripted, the screen finishes at once and the buy reports not paid. Each
        // answer code picks the failure text: 4 gives the web-payment one, 7 the friend-pays one
        // and 5 the generic one. Code 0 succeeds with both fields null, and answerCancel reports
        // that the user gave up.
        assertTrue(buy("p1").isFinishing());
        assertTrue(GameLog.waitFor("nativeOnBuyFail(未支付)"));
        server.answer(4, "web");
        buy("p1");
        assertTrue(GameLog.waitFor("nativeOnBuyFail(网页支付失败)"));
        server.answer(7, "friend");
        buy("p1");
        assertTrue(GameLog.waitFor("nativeOnBuyFail(好友代付支付失败)"));
        server.answer(5, "");
        buy("p1");
        assertTrue(GameLog.waitFor("nativeOnBuyFail(支付失败)"));
        server.answer(0, null);
        assertTrue(buy("p1").isFinishing());
        assertTrue(GameLog.waitFor("nativeOnBuySuccess(null, null)"));
        server.answerCancel();
        buy("p1");
        assertTrue(GameLog.waitFor("nativeOnBuyFail(用户主动放弃)"));
    }

    @Test
    public void failedFetchReportsItsCode() throws Exception {
        // Collects "code message" for each doFail. An empty product id fails at once with 30214,
        // an MDKException from the fetch passes its own code and message through, and any other
        // exception becomes 40100.
        final List<String> failures = new ArrayList<String>();
        TradeIntentCallBack callBack = new TradeIntentCallBack() {
            public void doSuccess(int code, Intent intent, Context context) {
            }

            public void doFail(int code, String msg, Context context) {
                failures.add(code + " " + msg);
            }

            public void doCancel(Context context) {
            }
        };
        // Even the immediate failure starts the pay screen, which must be built and finish for
        // doFail to fire.
        MDKTrade.getInstance().gotoPay("", "", MDKTradeType.COMMTRADE, callBack, activity);
        assertTrue(screen(activity).isFinishing());
        server.failFetch(new MDKException(40500, "服务繁忙"));
        MDKTrade.getInstance().gotoPay("p1", "", MDKTradeType.COMMTRADE, callBack, activity);
        screen(activity);
        server.failFetch(new IOException("offline"));
        MDKTrade.getInstance().gotoPay("p1", "", MDKTradeType.COMMTRADE, callBack, activity);
        screen(activity);
        assertEquals(List.of("30214 参数错误,道具ID为空", "40500 服务繁忙", "40100 获取支付信息失败"),
                failures);
    }

    /**
     * Asserts the latest dialog is showing before searching it, so a missing dialog fails here and
     * not on a null view.
     */
    private static View retryView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void failedPaymentOffersRetryOnceOtherWayOrCancel() throws Exception {
        // This switch makes the payment end in the retry dialog. The first retry finishes the
        // first screen and opens a second one from it. There the retry button is gone, so only one
        // retry is offered, and the other-way button starts ACTION_TRADE and finishes. A fresh buy
        // offers retry again, and cancelling reports that the user gave up.
        server.setRedirectSwitch(2);
        MDKTradeQuickActivity first = buy("p1");
        retryView(R.id.pay_try_again).performClick();
        assertTrue(first.isFinishing());
        MDKTradeQuickActivity second = screen(first);
        assertEquals(View.GONE, retryView(R.id.pay_try_again).getVisibility());
        retryView(R.id.pay_try_other_way).performClick();
        assertEquals(MDKTrade.ACTION_TRADE, shadowOf(second).getNextStartedActivity().getAction());
        assertTrue(second.isFinishing());

        buy("p1");
        assertEquals(View.VISIBLE, retryView(R.id.pay_try_again).getVisibility());
        retryView(R.id.tv_cancel).performClick();
        assertTrue(GameLog.waitFor("nativeOnBuyFail(用户主动放弃)"));
    }

    @Test
    public void aliPayScreen() throws Exception {
        // The AliPay screen is built by hand with the product id extra rather than taken from a
        // started intent; it reports not paid and finishes.
        AndroidHelper.buy("p2");
        Intent intent = new Intent(activity, AliPayQuickTradeActivity.class)
                .putExtra("key_product_id", "p2");
        Activity screen = Robolectric.buildActivity(AliPayQuickTradeActivity.class, intent)
                .setup().get();
        idle();
        assertTrue(GameLog.waitFor("nativeOnBuyFail(未支付)"));
        assertTrue(screen.isFinishing());
    }

    /** The phone's SMS subscription, which Robolectric's SmsManager lacks; robolectric.properties
     * names this shadow for every test. */
    @Implements(SmsManager.class)
    public static class SmsWithSubscription extends ShadowSmsManager {
        @Implementation
        protected int getSubscriptionId() {
            return 1;
        }
    }

    @Test
    public void smsPayment() throws Exception {
        // Offering this channel, together with a ready SIM and a set operator, leads the pay
        // screen to the SMS payment path.
        server.offer("yoyipay");
        TelephonyManager telephony = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46003");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        MDKTradeQuickActivity screen = buy("p3");

        // The latest dialog asks for a phone number; confirming it sends the payment text, whose
        // destination and "PAY p3-" prefix are checked from the shadow's last sent message.
        AlertDialog phone = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(phone).getView()).setText("13800000000");
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault())
                .getLastSentTextMessageParams();
        assertEquals("10690000", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("PAY p3-"));

        // The sent report alone leaves the screen open; only the delivery report completes the
        // purchase, logging success and finishing the screen.
        sms.getSentIntent().send(Activity.RESULT_OK);
        idle();
        assertFalse(screen.isFinishing());
        sms.getDeliveryIntent().send(Activity.RESULT_OK);
        idle();
        assertTrue(GameLog.waitFor("nativeOnBuySuccess(null, null)"));
        assertTrue(screen.isFinishing());
    }
}
