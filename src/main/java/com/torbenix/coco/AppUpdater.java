/*
 * Downloads an APK from a URL into the app's private files directory, then hands it to the package
 * installer. downloadAndUpdateApp starts a DownloadTask. Its onPreExecute takes a partial wake
 * lock and shows the shared progress dialog. doInBackground streams the response to disk and
 * publishes percentages. onPostExecute releases the lock, closes the dialog, and either shows a
 * toast with the error or launches an ACTION_VIEW install intent. Cancelling the dialog cancels
 * the running task.
 */
package com.torbenix.coco;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdater {

    private Context mContext;
    private ProgressDialog mProgressDlg;

    /**
     * One dialog is built here and reused for every download. It starts indeterminate and switches
     * to a 0–100 bar on the first progress update. Being cancelable lets the back key close it.
     */
    public AppUpdater(Context context) {
        mContext = context;
        mProgressDlg = new ProgressDialog(mContext);
        mProgressDlg.setIndeterminate(true);
        mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDlg.setCancelable(true);
    }

    private File getApkFile() {
        // The name is fixed, so each download overwrites the previous one, and doInBackground and
        // onPostExecute resolve the same path.
        return new File(mContext.getFilesDir(), "coco_upgrade_.apk");
    }

    public void downloadAndUpdateApp(final String apkurl, final String msg) {
        mProgressDlg.setMessage(msg);

        final DownloadTask downloadTask = new DownloadTask(mContext);
        downloadTask.execute(apkurl);

        // The listener is attached after execute. onPreExecute runs inside execute on this thread,
        // so the dialog is already showing when the listener is set. cancel(true) also interrupts
        // the download thread.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        /**
         * Returns null on success and an error text otherwise: either the HTTP status line or the
         * exception's toString. onPostExecute uses that result to choose between installing and
         * showing a toast.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // getContentLength is -1 when the server sends no length. In that case no progress
                // is published and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                File outputFile = getApkFile();
                outputFile.getParentFile().mkdirs();
                output = new FileOutputStream(outputFile);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // A cancelled task returns null here, but AsyncTask then calls onCancelled
                        // instead of onPostExecute, so no install starts.
                        return null;
                    }
                    // total is a long so that total * 100 cannot overflow on large files. For
                    // example, 50000 of 200000 bytes publishes 25.
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Runs on every path, including the early returns, so the streams and the
                // connection are always closed.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the screen is off. The
                // SecurityException is caught when the WAKE_LOCK permission is missing, which
                // leaves the lock null or unheld; the isHeld checks below handle both cases.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
            } catch (SecurityException e) {
            }
            mProgressDlg.show();
        }

        @Override
        protected void onProgressUpdate(Integer ... progress) {
            super.onProgressUpdate(progress);
            mProgressDlg.setIndeterminate(false);
            mProgressDlg.setMax(100);
            mProgressDlg.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // the wake lock may be missing if acquiring it was not permitted
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mProgressDlg.dismiss();
            if (result != null) {
                Toast.makeText(context, "Download error: " + result,
                        Toast.LENGTH_LONG).show();
            } else {
                Log.i("ejoy", "download success");

                File apkFile = getApkFile();
                // the package installer runs as another user and only needs to read the file
                apkFile.setReadable(true, false);

                // Passes the file to the installer as a file URI. NEW_TASK lets the intent start
                // from any kind of context.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

}
