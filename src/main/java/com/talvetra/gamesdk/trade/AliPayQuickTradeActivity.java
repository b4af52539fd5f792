/*
 * Activity that loads an Alipay quick-pay trade through a presenter. Once the trade has loaded, it
 * builds an AliPayTrade from the presenter's product and session and starts the payment.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.os.Bundle;

/**
 * 支付宝快充页面
 */
public class AliPayQuickTradeActivity extends BaseTradeActivity {
    private AliPayTrade aliPayTrade;

    private TradePresenter tradeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per activity instance. The product id and trade number
        // come from the launching intent's extras.
        if (tradeHelper == null) {
            tradeHelper = new AliPayQuickTradePresenter(this);
        }

        tradeHelper.loadTrade(getIntent().getStringExtra("key_product_id"), getIntent().getStringExtra("key_trade_no"));
        tradeHelper.setCallback(new PresenterCallback() {

            @Override
            public void onLoaded() {
                // Runs when the presenter reports the trade as loaded, so getProduct and
                // getSession are read only at that point.
                aliPayTrade = new AliPayTrade(tradeHelper.getProduct(), tradeHelper
                        .getSession(), AliPayQuickTradeActivity.this);
                tradeHelper.startPay(aliPayTrade);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class AliPayQuickTradePresenter extends TradePresenter {

        public AliPayQuickTradePresenter(Activity ctx) {
            super(ctx);
        }
    }

}
