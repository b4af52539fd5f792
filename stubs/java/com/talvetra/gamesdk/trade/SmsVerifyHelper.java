package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stand-in for the pay SDK's SMS verification dialog: the payer asks for a code (the dialog
 * stays), types it and submits it, or cancels.
 */
class SmsVerifyHelper {
    interface Listener {
        void onGetCode();

        void onSubmit(String... smsCode);

        void onCancel();
    }

    private EditText edit;

    void show(Context context, Product product, TradeParams params, final Listener listener)
            throws IllegalAccessException {
        if (!(context instanceof Activity)) {
            throw new IllegalAccessException("需要在Activity中支付");
        }
        edit = new EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("话费支付 " + params.fee + "元")
                .setView(edit).setCancelable(false).setNeutralButton("获取验证码", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onSubmit(edit.getText().toString());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                }).show();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(
                v -> listener.onGetCode());
    }

    void reset() {
        edit.setText("");
    }
}
