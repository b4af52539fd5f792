/*
 * Starts the push service and reports the user id to MainActivity.mView once a user id is known
 * and registerDevice has been called, whichever comes second; after that, each setUserId reports
 * again.
 */
package com.baidu.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.torbenix.coco.MainActivity;

public class PushHelper {
	private static final String TAG = "apppush";
	private static String mUserId = null;
	private static boolean mCallRegister = false;

	public PushHelper(Context pContext, String apiKey) {
		PushManager.startWork(pContext,
				0,
				apiKey);
	}

	public static void setUserId(String userId) {
		mUserId = userId;
		if (mCallRegister) {
			MainActivity.mView.onRegisterDevice(mUserId, "");
		}
	}

	public static String getUserId() {
		return mUserId;
	}

	public void registerDevice() {
		mCallRegister = true;
		if(mUserId != null) {
			MainActivity.mView.onRegisterDevice(mUserId, "");
		}
	}
}
