/*
 * Fetches either a ranking list (friend, nearby or area) or a friend list from the SDK, chosen by
 * mType, and converts the users into MomoUser records. executeTask only starts the SDK request.
 * The result reaches onSuccess through one of the two callbacks, which stores it in the
 * caller-supplied mRankData or mFriendsData list and notifies MainActivity.mView. Those lists must
 * be set through the setters before a result arrives.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.torbenix.coco.momo.AndroidHelper;
import com.torbenix.coco.momo.MainActivity;
import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKRank;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKRankList;
import com.talvetra.gamesdk.util.MDKSexType;

import java.util.ArrayList;
import java.util.List;

public class GetPlayersTask extends BaseTask<Object, Object,  MDKRankList> {
	private Context mContext;
	private int mType = -1;
	/**
	 * A fixed score type that is passed to every ranking request.
	 */
	private int mScoreType  = 1001;
	private int mCount = 20;
	private int mAuthType;
	private MDKInfo mdkInfo = null;
	private ArrayList<MomoRankData> mRankData;
	private ArrayList<MomoFriendsData> mFriendsData;

	public GetPlayersTask(Context context, int type, int count) {
		super(context);
		
		mContext = context;
		mType = type;
		mCount = count;

	}
	
	public void setAuthType(int authType) {
		mAuthType = authType;
	}
	
	public void setRankData(ArrayList<MomoRankData> rankData) {
		mRankData = rankData;
	}

	public void setFriendsData(ArrayList<MomoFriendsData> friendsData) {
		mFriendsData = friendsData;
	}	
	
	@Override
	protected void onPreTask() {
	}

	@Override
	protected MDKRankList executeTask(Object... params) throws MDKException {
		// A type outside the four cases issues no request, so no callback and no view notification
		// follow.
		switch (mType) {

		case MomoHelper.TYPE_RANK_FRIEND:
		{
			new MDKRank().getFriendRankList((Activity) mContext, friendListCallBack, mScoreType,mCount);
			break;
		}
		case MomoHelper.TYPE_RANK_NEARBY:
		{
			new MDKRank().getNearbyRankList((Activity) mContext, friendListCallBack, mScoreType, true,mCount);
			break;
		}
		case MomoHelper.TYPE_RANK_AREA:
		{
			new MDKRank().getAreaRankList((Activity) mContext, friendListCallBack, mScoreType, true,mCount);
			break;
		}
		case MomoHelper.TYPE_FRIEND:
		{
			mdkInfo = new MDKInfo();
			MDKAuthType authType = MDKAuthType.All;
			// Maps the auth filter: 0 becomes All, 1 becomes Unauthorized, and any other value
			// becomes Authorized.
			if (mAuthType == 0)
			{
				authType = MDKAuthType.All;
			}
			else if (mAuthType == 1)
			{
				authType = MDKAuthType.Unauthorized;
			}
			else
			{
				authType = MDKAuthType.Authorized;												
			}
			mdkInfo.getFriendList((Activity) mContext, infofriendListCallBack, authType);
			break;
		}
		}
		return null;
	}

	private void onSuccess(MDKRankList result) {
		if (mType == MomoHelper.TYPE_FRIEND || mType == MomoHelper.TYPE_RANK_AREA
				|| mType == MomoHelper.TYPE_RANK_NEARBY || mType == MomoHelper.TYPE_RANK_FRIEND)
		{
			// An empty result is reported to the view as a failure. The friend path passes
			// mAuthType, and the ranking paths pass mType.
			if (result.isEmpty()) {
				if (mType == MomoHelper.TYPE_FRIEND)
				{
					MainActivity.mView.onFriendsListFail(mAuthType);			
				}
				else
				{
					MainActivity.mView.onRankListFail(mType);
				}
			} 
			else {
				ArrayList<MomoUser> users = new ArrayList<MomoUser>();
				dumpUserData(users, result);
				if (mType == MomoHelper.TYPE_FRIEND)
				{
					MomoFriendsData friends = new MomoFriendsData();
					friends.users = users;
					friends.type = mAuthType;		
					// mAuthType doubles as the list index, so mFriendsData must already hold at
					// least mAuthType + 1 entries. For example, mAuthType 2 replaces index 2, and
					// with a list of size 2 the call throws IndexOutOfBoundsException.
					mFriendsData.set(mAuthType, friends);
					MainActivity.mView.onFriendsListSuccess(mAuthType);
				}
				else
				{
					MomoRankData rank = new MomoRankData();
					rank.users = users;
					rank.city = result.getAreaName();
					rank.selfRank = result.getMyRank();
					// The player's own score stays 0 unless a persional profile is cached, and
					// that profile's score string must parse as a float.
					rank.selfScore = 0;					
					if(AndroidHelper.sMomo.persional != null){
						String sval = AndroidHelper.sMomo.persional.getScore();
						rank.selfScore = Float.parseFloat(sval);		
					}		
					rank.type = mType;
					// The same index rule as the friend list applies: mRankData needs more than
					// mType entries.
					mRankData.set(mType, rank);
					MainActivity.mView.onRankListSuccess(mType);
				}
			}

		}
	}
	
	/**
	 * Appends one MomoUser per source user. The score and distance strings are parsed as floats,
	 * and the distance is then truncated toward zero, so "12.7" becomes 12. Non-numeric text
	 * throws NumberFormatException and stops the rest of the conversion. The name is stored as
	 * bytes in the platform default charset, and is_player is 1 for authorized users. Sex becomes
	 * 1 for Male, 2 for Female and 0 otherwise.
	 */
	private void dumpUserData(ArrayList<MomoUser> dst,List<MDKUser> src)
	{
		for(MDKUser user:src){
			MomoUser u = new MomoUser();
			u.id = user.getUserId();
			u.name = user.getName().getBytes();
			u.score = Float.parseFloat(user.getScore());
			u.distance = (int)Float.parseFloat(user.getDistance());
			u.is_player = user.isAuthorized() ? 1:0;	
			u.city = user.getCity();	
			MDKSexType sex = user.getSexType();
			if(sex==MDKSexType.Male)
				u.sex = 1;
			else
				if(sex==MDKSexType.Female)
					u.sex = 2;
				else
					u.sex = 0;		
			dst.add(u);
		}	
	}

	@Override
	protected void onTaskSuccess(MDKRankList result) {
	}

	@Override
	protected void onTaskFinish() {
	}
	
	
	HttpCallBack<List<MDKUser>> infofriendListCallBack = new HttpCallBack<List<MDKUser>>() {
		
		@Override
		public void doSucess(List<MDKUser> result, String... tips) {
			// Wraps the plain friend list in an MDKRankList so both request paths share onSuccess.
			// Its area name and rank go unused on the friend path.
			MDKRankList mdkRankList = new MDKRankList();
			for(MDKUser user : result){
				mdkRankList.add(user);
			}
			onSuccess(mdkRankList);
		}
		
		@Override
		public void doFailure(Exception error, int errorCode) {
			Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void doCancel() {
		}
	};

	HttpCallBack<MDKRankList> friendListCallBack = new HttpCallBack<MDKRankList>() {
		
		@Override
		public void doSucess(MDKRankList result, String... tips) {
			onSuccess(result);
		}
		
		@Override
		public void doFailure(Exception error, int errorCode) {
			Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void doCancel() {
		}
	};

}
