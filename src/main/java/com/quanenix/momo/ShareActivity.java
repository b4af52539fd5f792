/*
 * An activity that publishes one share through the SDK and then closes itself. onCreate reads the
 * share type from its intent: the friend type needs a remote id, the feed type needs none, and any
 * other type or a missing id finishes it at once. When text or an image path is present it starts
 * ShareTask, which builds MDKShareParams from the activity's fields and calls share, finishing the
 * activity on success. newPicFile is carried across recreation through the saved instance state.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKShareParams;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.sample.MProgressDialog;
import com.talvetra.gamesdk.sample.StringUtils;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys and type values that callers must use when starting this activity.
     */
    public static final String KEY_TEXT = "text";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_TYPE = "type";
    public static final String KEY_REMOTEID = "remoteid";
    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_FEED = 2;

    String text;
    String img_filename;
    int type;
    String remoteId;

    File newPicFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type reads as -1, which matches neither type and finishes the activity.
        type = getIntent().getIntExtra(KEY_TYPE, -1);
        if (type == TYPE_FEED) {
            // 好友动态，不需要参数

        } else if (type == TYPE_FRIEND) {
            // 发送消息
            remoteId = getIntent().getStringExtra(KEY_REMOTEID);
            if (remoteId == null) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        // Text and image path are only read after the type check passes.
        text = getIntent().getStringExtra(KEY_TEXT);
        img_filename = getIntent().getStringExtra(KEY_IMAGE);
        // If both are empty no task starts, nothing is shared and the activity is not finished.
        if (!StringUtils.isEmpty(text) || !StringUtils.isEmpty(img_filename)) {
            new ShareTask(ShareActivity.this).execute();
        }
    }

    /**
     * 发布分享的任务
     */
    private class ShareTask extends BaseTask<Object, Object, Object> {
        MProgressDialog dialog = null;

        public ShareTask(Context context) {
            super(context);

        }

        @Override
        protected void onPreTask() {
            dialog = new MProgressDialog(getContext(), this);
            dialog.show();

        }

        @Override
        protected Object executeTask(Object... params) throws MDKException {
            // 好友消息用 2，动态用 1
            MDKShareParams shareParams = new MDKShareParams(
                    type == TYPE_FRIEND ? 2 : 1);
            shareParams.setCallbackScheme("mmzb");
            shareParams.setText(text);

            // The image is attached as a file Uri only when a path was given; otherwise the share
            // carries text alone.
            if (img_filename != null) {
                File image = new File(img_filename);
                if (image != null) {
                    shareParams.setImageUri(Uri.fromFile(image));
                }
            }
           // Friend shares are addressed to remoteId; feed shares instead carry an MDKLocation
           // built from three zeros.
           if (type == TYPE_FRIEND) {
                shareParams.setTargetId(remoteId);
            } else {
                MDKLocation location = new MDKLocation(0, 0, 0);
                shareParams.setLocation(location);
            }

            // Logs null when no image was attached.
            Log.i("GameSample", "shareParams.getImageUri()="
                    + shareParams.getImageUri());

            MDKOperate mdkOperate = new MDKOperate();
            mdkOperate.share(shareParams);
            return null;
        }

        @Override
        protected void onTaskFinish() {

            // Skips dismissal once the activity is finishing, and when no dialog was made.
            if (!ShareActivity.this.isFinishing() && dialog != null) {
                dialog.dismiss();
            }

        }

        @Override
        protected void onTaskSuccess(Object result) {
            // The activity closes only after a successful share.
            ShareActivity.this.finish();

        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Stores the path under "nefile" so onRestoreInstanceState can rebuild newPicFile; nothing is
     * stored while it is null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (newPicFile != null) {
            outState.putString("nefile", newPicFile.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is absent when newPicFile was null at save time, leaving the field null.
        if (savedInstanceState.containsKey("nefile")) {
            newPicFile = new File(savedInstanceState.getString("nefile"));
        }
    }

}
