/*
 * Submits the user's feedback text desc through MDKOperate.feedback while a cancelable progress
 * dialog is shown. onPreTask shows the dialog, executeTask sends the request, and the result comes
 * back through feedbackCallBack. On success it shows a toast or, when isMomoInstalled is false,
 * opens showDialog's download prompt. On failure it shows the error message as a toast.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.sample.MProgressDialog;

public class FeedBackTask extends BaseTask<Object, Object, Boolean> {

	private Context mContext;
	private MProgressDialog dialog;
	private String desc;
	public FeedBackTask(Context context, String desc) {
		super(context);
		mContext = context;
		this.desc = desc;
	}
	
	@Override
	protected void onPreTask() {
		dialog = new MProgressDialog(mContext);
		dialog.setTitle("请求提交中");
		dialog.setCancelable(true);
		// Backing out of the dialog cancels the task itself, with interruption allowed, rather
		// than only closing the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FeedBackTask.this.cancel(true);
			}
		});
		dialog.show();
	}

	@Override
	protected void onTaskSuccess(Boolean result) {
		
	}
	
	@Override
	protected void onTaskError(MDKException e) {
		
	}

	@Override
	protected void onTaskFinish() {
		// The null check covers a finish without onPreTask having created the dialog.
		if(dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	protected Boolean executeTask(Object... params) throws MDKException {
		// getContext() must be an Activity for the cast. The true return only says the request was
		// issued, not that it succeeded.
		new MDKOperate().feedback((Activity)getContext(),
				feedbackCallBack,desc,2);
		return true;
	}
	
	HttpCallBack<Object> feedbackCallBack = new HttpCallBack<Object>() { 
				
		@Override
		public void doSucess(Object result, String... tips) { 
			if(!MDKMomo.defaultMDKMomo().isMomoInstalled()){
				showDialog();
			}else{
				Toast.makeText(mContext, "success", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void doFailure(Exception error, int errorCode) {
			Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void doCancel() {
			
		}
	};
	
	private void showDialog(){
		Dialog dialog = new AlertDialog.Builder(mContext)
		.setTitle("提示")
		.setMessage("提交成功。您需要下载陌陌客户端才能够查看客服反馈。")
		.setNegativeButton("取消", null)
		.setPositiveButton("下载陌陌客户端", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the download URL in whatever app handles ACTION_VIEW.
				Uri uri = Uri.parse(MDKMomo.defaultMDKMomo().getMomoAPKDownloadUrl());  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				mContext.startActivity(it);
				
			}
		}).create();
		// The window exists once create() has run, so the soft-input mode is set here, before
		// show().
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

}
