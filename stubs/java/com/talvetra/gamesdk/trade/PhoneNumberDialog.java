package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Stand-in for the pay SDK's dialog that asks the payer's phone number, filled in when known.
 */
class PhoneNumberDialog {
    interface OnPhoneConfirmListener {
        void onConfirm(String num);
    }

    interface OnPhoneCancelListener {
        void onCancel();
    }

    private final String number;
    private AlertDialog dialog;

    PhoneNumberDialog(String number) {
        this.number = number;
    }

    void show(Activity activity, final OnPhoneConfirmListener confirm,
            final OnPhoneCancelListener cancel) {
        final EditText edit = new EditText(activity);
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setText(number);
        dialog = new AlertDialog.Builder(activity).setTitle("请输入手机号").setView(edit)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirm.onConfirm(edit.getText().toString());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancel.onCancel();
                    }
                }).show();
    }

    void dismiss() {
        dialog.dismiss();
    }
}
