/*
 * Runs one share through the SDK as a background task. MomoHelper creates it with a share kind,
 * fills it through the content, target, image, identity and summary setters, then calls execute.
 * onPreTask shows a progress dialog, executeTask picks the MDKOperate call for the kind,
 * shareCallBack toasts the outcome, and onTaskFinish dismisses the dialog.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.torbenix.coco.momo.AndroidHelper;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.sample.MProgressDialog;

import java.io.File;

public class PublishTask extends BaseTask<Object, Object, Object> {
	private String mContent ;
	private String mRemoteID ;
	private File mImage ;
	private String mIdentity ;
	private String mSumm;
	private int mType;
	/**
	 * Must be an Activity, because executeTask and onTaskFinish cast it.
	 */
	private Context mContext;
	private MProgressDialog dialog;
	
	public PublishTask(Context context, int type) {
		super(context);
		this.mContent = null;
		this.mRemoteID = null;
		this.mImage = null;
		this.mIdentity = null;
		this.mSumm = null;
		dialog = null;		
		mContext = context;
		mType = type;
	}
	
	public void setContent(String content)
	{
		mContent= content;
	}
	
	public void setRemoteID(String remoteid)
	{
		mRemoteID = remoteid;
	}
	
	/**
	 * A missing file or a directory leaves mImage null, so a feed share goes out without an image.
	 */
	public void setImage(String filepath)
	{
		File f = new File(filepath);
		if(f.exists() && !f.isDirectory())
			mImage = f;
	}
	public void setIdentity(String id)
	{
		mIdentity = id;
	}	
	
	public void setSumm(String summ)
	{
		mSumm = summ;		
	}
	

	/**
	 * Friend, player and group shares send to mRemoteID, while feed shares send mImage instead. A
	 * type matching none of the four starts no share and still returns null.
	 */
	@Override
	protected Object executeTask(Object... params) throws MDKException {
		// Every share kind reports through shareCallBack. onTaskSuccess does nothing.
		if(mType ==MomoHelper.TYPE_SHARE_FRIEND )
		{
			new MDKOperate().shareToFriend((Activity)mContext, shareCallBack, mRemoteID, mContent,AndroidHelper.sMomo.getScheme(),mIdentity,mSumm);
		}
		else if(mType ==MomoHelper.TYPE_SHARE_PLAYER )
		{
			new MDKOperate().shareToPlayer((Activity)mContext, shareCallBack, mRemoteID, mContent,AndroidHelper.sMomo.getScheme(),mIdentity,mSumm);
		}
		else if(mType ==MomoHelper.TYPE_SHARE_GROUP )
		{
			new MDKOperate().shareToGroup((Activity)mContext, shareCallBack, mRemoteID, mContent,AndroidHelper.sMomo.getScheme(),mIdentity,mSumm);
		}
		else if(mType ==MomoHelper.TYPE_SHARE_FEED )
		{
			new MDKOperate().shareToFeed((Activity)mContext, shareCallBack, mContent, mImage,AndroidHelper.sMomo.getScheme(),mIdentity,mSumm);
		}
		
		return null;
	}

	@Override
	protected void onPreTask() {
		dialog = new MProgressDialog(getContext());
		dialog.show();
	}

	@Override
	protected void onTaskSuccess(Object t) {
	}
	
	HttpCallBack<Object> shareCallBack = new HttpCallBack<Object>(){

		@Override
		public void doSucess(Object t, String... other) {
			Toast.makeText(PublishTask.this.getContext(), "发布成功", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void doFailure(Exception error, int whichTime) {
			Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void doCancel() {
			//这里无需处理
		}
	};
	@Override
	protected void onTaskFinish() {
		// Skips dismissal when the Activity is finishing or the dialog was never created.
		if(!((Activity) mContext).isFinishing() && dialog != null){
			dialog.dismiss();
		}
	}
	
}
