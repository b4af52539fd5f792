/*
 * Sends a friend request to the user given by remoteId through the SDK's MDKOperate on a
 * background task, shows a progress dialog while it runs and a short toast when it succeeds. The
 * dialog is only created for an Activity context, so the finish hook checks it for null.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.sample.MProgressDialog;

public class BecomeFriendTask extends BaseTask<Object, Object, Object>  {
    MProgressDialog dialog = null;
    String remoteId = null;

    public BecomeFriendTask(Context context, String remoteId) {
        super(context);
        this.remoteId = remoteId;
    }
    @Override
    protected void onPreTask() {
        // With a non-Activity context no dialog is shown and dialog stays null, which onTaskFinish
        // relies on to skip dismissal.
        if(getContext() instanceof Activity) {
            dialog = new MProgressDialog(getContext(),this);
            dialog.show();
        }
    }
    @Override
    protected Object executeTask(Object... params) throws MDKException {
        MDKOperate mdkOperate = new MDKOperate();
        mdkOperate.becomeFriend(remoteId);
        // No result is needed; onTaskSuccess ignores it and only shows the toast.
        return null;
    }
    @Override
    protected void onTaskFinish() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onTaskSuccess(Object result) {
        Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
    }
}
