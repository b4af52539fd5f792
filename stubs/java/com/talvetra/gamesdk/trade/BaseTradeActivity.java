package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.gamesdk.log.MoMoLog;

/**
 * Stand-in for the pay SDK's base of its pay screens.
 */
public class BaseTradeActivity extends Activity {
    BindAccountDialog bindAccountDialog = new BindAccountDialog();

    /** A failed payment of a quick trade (TradeResultManager.deliverError). */
    public void showQuickPayError(int errorCode, Intent data) {
        MoMoLog.i("快捷支付失败 " + errorCode);
    }

    protected void finishPayPage() {
        finish();
    }
}
