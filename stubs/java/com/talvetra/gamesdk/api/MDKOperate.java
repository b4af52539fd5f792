package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetra.gamesdk.bean.MDKShareParams;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.util.MDKShareViewType;

import java.io.File;

/**
 * Stand-in for the social SDK's friend, share and feedback calls, against MDKMomo's server. Each
 * needs a signed-in user; results come on the activity's UI thread. The share and feedback
 * screens are the SDK's, opened by action.
 */
public class MDKOperate {
    public static final String ACTION_SHARE = "com.talvetra.gamesdk.action.SHARE";
    public static final String ACTION_FEEDBACK = "com.talvetra.gamesdk.action.FEEDBACK";

    private final MDKMomo momo = MDKMomo.defaultMDKMomo();

    public Intent getShareWithUiItent(MDKShareViewType type, String text, String imagePath,
            String scheme, String identity, String summary, Context context)
            throws MDKException {
        if (!momo.isSupportGameSDK()) {
            throw new MDKException(40001, "appkey未注册");
        }
        checkContent(text, imagePath);
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("type", type.name());
        intent.putExtra("text", text);
        intent.putExtra("image", imagePath);
        intent.putExtra("scheme", scheme);
        return intent;
    }

    public Intent getFeedbackActivityIntent(Context context) {
        return new Intent(ACTION_FEEDBACK);
    }

    public void applyBeFriends(Activity activity, HttpCallBack<Object> callBack, String userId,
            String reason) {
        answer(activity, callBack, () -> knownUser(userId));
    }

    public void becomeFriend(String userId) throws MDKException {
        momo.signedIn();
        knownUser(userId);
        momo.friendIds.add(userId);
    }

    public void feedback(Activity activity, HttpCallBack<Object> callBack, String desc,
            int type) {
        answer(activity, callBack, () -> checkContent(desc, null));
    }

    public void shareToFriend(Activity activity, HttpCallBack<Object> callBack, String userId,
            String content, String scheme, String identity, String summary) {
        answer(activity, callBack, () -> {
            checkFriend(userId);
            checkContent(content, null);
        });
    }

    public void shareToPlayer(Activity activity, HttpCallBack<Object> callBack, String userId,
            String content, String scheme, String identity, String summary) {
        answer(activity, callBack, () -> {
            knownUser(userId);
            checkContent(content, null);
        });
    }

    public void shareToGroup(Activity activity, HttpCallBack<Object> callBack, String groupId,
            String content, String scheme, String identity, String summary) {
        answer(activity, callBack, () -> {
            if (TextUtils.isEmpty(groupId)) {
                throw new MDKException(40404, "群组不存在");
            }
            checkContent(content, null);
        });
    }

    public void shareToFeed(Activity activity, HttpCallBack<Object> callBack, String content,
            File image, String scheme, String identity, String summary) {
        answer(activity, callBack,
                () -> checkContent(content, image == null ? null : image.getPath()));
    }

    /** Publishes a feed post (type 1) or a message to a friend (type 2). */
    public void share(MDKShareParams params) throws MDKException {
        momo.signedIn();
        if (params.getType() == 2) {
            checkFriend(params.getTargetId());
        }
        checkContent(params.getText(),
                params.getImageUri() == null ? null : params.getImageUri().getPath());
    }

    private void knownUser(String userId) throws MDKException {
        if (momo.findUser(userId) == null) {
            throw new MDKException(40401, "用户不存在");
        }
    }

    private void checkFriend(String userId) throws MDKException {
        if (!momo.friendIds.contains(userId)) {
            throw new MDKException(40402, "对方不是你的好友");
        }
    }

    private static void checkContent(String text, String image) throws MDKException {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(image)) {
            throw new MDKException(40002, "内容为空");
        }
    }

    private interface Check {
        void run() throws MDKException;
    }

    /** Answers on the UI thread: done when a user is signed in and the check passes. */
    private void answer(Activity activity, HttpCallBack<Object> callBack, Check check) {
        MDKException error = null;
        try {
            momo.signedIn();
            check.run();
        } catch (MDKException e) {
            error = e;
        }
        MDKMomo.deliver(activity, callBack, null, error);
    }
}
