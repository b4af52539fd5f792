package com.baidu.push;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Receives the push service's results. A successful bind hands its user id to PushHelper.
 */
public class PushReceiver extends PushMessageReceiver {
	private static final String TAG = "apppush";

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		Log.i(TAG, "onBind errorCode: " + errorCode + ", userId: " + userId);
		if (errorCode == 0) {
			PushHelper.setUserId(userId);
		}
	}
}
