package com.talvetra.gamesdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the SDK's confirm dialog: customViewDialog shows the title with confirm and
 * cancel; confirm calls the listener set at that time.
 */
public class MAlertDialog {
    public interface OnConfirmButtonListener {
        void onConfirmListener();
    }

    private final Context context;
    private OnConfirmButtonListener listener;

    public MAlertDialog(Context context) {
        this.context = context;
    }

    public void customViewDialog(String title) {
        new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirmListener();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void setOnConfirmButtonListener(OnConfirmButtonListener listener) {
        this.listener = listener;
    }
}
