/*
 * A ProgressDialog with a fixed waiting message; the task constructor also makes it cancellable
 * and turns a cancel into task.cancel(true).
 */
package com.talvetra.gamesdk.sample;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A waiting dialog; with a task, cancelling the dialog cancels the task.
 */
public class MProgressDialog extends ProgressDialog {

    public MProgressDialog(Context context) {
        super(context);
        setMessage("请稍候...");
    }

    public MProgressDialog(Context context, final BaseTask<?, ?, ?> task) {
        this(context);
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passing true allows the running background thread to be interrupted; BaseTask
                // then runs onTaskFinish from onCancelled.
                task.cancel(true);
            }
        });
    }
}
