/*
 * Runs logcat once on a background thread, then dismisses the given progress dialog and finishes
 * the given activity. An I/O failure while starting logcat is shown as a toast.
 */
package com.torbenix.coco;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public class LogTask extends AsyncTask<Void, Void, Void> {

    Activity activity;
    ProgressDialog progress;
    Process process;
    String logText;

    LogTask(Activity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            Log.e("crash", "doInBackground begin");
            // -d dumps the buffer and exits instead of following it, -t 500 keeps the newest 500
            // lines, and -v threadtime adds date, time, pid and tid to each line.
            process = Runtime.getRuntime().exec(
                    new String[] {"logcat", "-d", "-t", "500", "-v", "threadtime" });
            Log.e("crash", "doInBackground end");
        } catch (final IOException e) {
            e.printStackTrace();
            // doInBackground runs off the UI thread, so the toast is posted to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        Log.e("crash", "onCancelled");
        process.destroy();
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.e("crash", "onPostExecute");
        progress.dismiss();
        activity.finish();
        Log.e("crash", "onPostExecute over");
    }
}
