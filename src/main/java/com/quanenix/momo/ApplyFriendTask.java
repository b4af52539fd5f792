/*
 * Sends a friend request for the given momoid, with a reason, through MDKOperate.applyBeFriends
 * while a progress dialog is shown. onPreTask creates the dialog, executeTask issues the request,
 * and onTaskFinish dismisses the dialog, so onPreTask must run first. The result is reported only
 * through applyBeFriendsCallBack, which shows a toast on success.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.sample.MProgressDialog;

public class ApplyFriendTask extends BaseTask<Object, Object, Object> {
	String momoid = null;
	String reason = null;
	public ApplyFriendTask(Context context,String _momoid,String _reason) {
		super(context);
		momoid = _momoid;
		reason = _reason;
	}

	ProgressDialog dialog = null;

	@Override
	protected void onPreTask() {
		dialog = new MProgressDialog(getContext(), this);
		dialog.show();

	}

	HttpCallBack<Object> applyBeFriendsCallBack = new HttpCallBack<Object>() {

		@Override
		public void doSucess(Object result, String... tips) {
			Toast.makeText(getContext(), "success", Toast.LENGTH_LONG).show();
		}

		@Override
		public void doFailure(Exception error, int errorCode) {

		}

		@Override
		public void doCancel() {
		}};
	@Override
	protected Object executeTask(Object... params) throws MDKException {
		new MDKOperate().
		applyBeFriends((Activity) getContext(), applyBeFriendsCallBack,momoid,reason);
		return null;
	}

	@Override
	protected void onTaskSuccess(Object result) {

	}

	@Override
	protected void onTaskFinish() {
		dialog.dismiss();
	}
}
