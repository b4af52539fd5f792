/*
 * Wraps AsyncTask around four subclass hooks. doInBackground runs executeTask and stores either
 * its value or its MDKException in an AsyncResult, so a failure reaches the UI thread as data.
 * onPostExecute then calls onTaskSuccess or onTaskError depending on whether an exception was
 * stored.
 */
package com.talvetra.gamesdk.sample;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * Runs onPreTask on the UI thread, executeTask off it, then onTaskSuccess or, when executeTask
 * threw, onTaskError, and last onTaskFinish, also when the task is cancelled.
 */
public abstract class BaseTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, AsyncResult<Result>> {
    private final Context mContext;

    public BaseTask(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onPreExecute() {
        onPreTask();
    }

    @Override
    protected AsyncResult<Result> doInBackground(Params... params) {
        AsyncResult<Result> result = new AsyncResult<Result>();
        // Only MDKException is caught here; any other exception thrown by executeTask is not
        // caught in doInBackground.
        try {
            result.result = executeTask(params);
        } catch (MDKException e) {
            result.exception = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(AsyncResult<Result> result) {
        // The stored exception decides the branch, so a null result from executeTask still counts
        // as success.
        if (result.exception == null) {
            onTaskSuccess(result.result);
        } else {
            onTaskError(result.exception);
        }
        onTaskFinish();
    }

    @Override
    protected void onCancelled() {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither success
        // nor error runs; only onTaskFinish does.
        onTaskFinish();
    }

    protected abstract void onPreTask();

    protected abstract Result executeTask(Params... params) throws MDKException;

    protected abstract void onTaskSuccess(Result result);

    /**
     * Shows the error's message.
     */
    protected void onTaskError(MDKException e) {
        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    protected abstract void onTaskFinish();
}
