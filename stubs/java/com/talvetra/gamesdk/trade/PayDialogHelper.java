package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Stand-in for the pay SDK's dialog that asks the payer to confirm an SMS payment's amount.
 */
class PayDialogHelper {
    private Dialog dialog;

    void show(Activity activity, Product product, String fee, final SignCallback callback) {
        dialog = new AlertDialog.Builder(activity).setTitle("话费支付").setMessage(fee)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onSign();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                }).show();
    }

    void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
