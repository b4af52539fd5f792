/*
 * Wraps the game SDK for an Activity. Construction reads the app key, redirect URI and scheme from
 * meta-data, then posts SDK registration and init onto the UI thread, so the flags, rank lists and
 * mdkRank stay unset until that runnable runs. Most public calls likewise move to the UI thread
 * and then start SDK tasks or activities. Results flow back through loginListener and
 * tradeCallBack to MainActivity.mView. The logged-in profile lives in persional: login, logout and
 * sdkLogout clear it through AndroidHelper.sMomo, and loginListener sets it on success.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torbenix.coco.MainActivity;
import com.torbenix.coco.momo.AndroidHelper;
import com.talvetra.gamesdk.api.MDKLaunch;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.api.MDKRank;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.sample.StringUtils;
import com.talvetra.gamesdk.trade.MDKTrade;
import com.talvetra.gamesdk.trade.MDKTradeType;
import com.talvetra.gamesdk.trade.TradeIntentCallBack;
import com.talvetra.gamesdk.util.MDKShareViewType;
import com.talvetra.gamesdk.util.MDKVipType;

import java.util.ArrayList;

public class MomoHelper {
	/**
	 * Rank kinds double as indices into the three-slot mRankData list built in init.
	 */
	public final static int TYPE_RANK_FRIEND	= 0;
	public final static int TYPE_RANK_NEARBY	= 1;
	public final static int TYPE_RANK_AREA		= 2;
	
	/**
	 * Share kinds select which MDKOperate call PublishTask.executeTask makes.
	 */
	public final static int TYPE_SHARE_FEED 	= 0;  //个人主页
	public final static int TYPE_SHARE_GROUP	= 1;  //群组
	public final static int TYPE_SHARE_FRIEND	= 2;
	public final static int TYPE_SHARE_PLAYER 	= 3;//玩家
	/**
	 * loadFriends passes this as the fixed type of every GetPlayersTask it creates.
	 */
	public final static int TYPE_FRIEND			= 3;
	
	
	/**
	 * Must be an Activity, because every method casts it to run on the UI thread or to start
	 * activities.
	 */
	private final Context mContext;
	/**
	 * Null means logged out; isLogined, getName and getNameByte all branch on it.
	 */
	public MDKPersional persional = null;
	public boolean installed =false;
	public boolean supportSDK =false;
	private String scheme;
	
	/**
	 * Registration is asynchronous: config only posts it, so the constructor returns before init
	 * has set any field.
	 */
	public MomoHelper(Context pContext)
	{
		this.mContext = pContext;
		String appkey = AndroidHelper.getMetaData("appkey");
		String redirectUri = AndroidHelper.getMetaData("redirect_uri");
		scheme = AndroidHelper.getMetaData("scheme");
		
		config(appkey, redirectUri,scheme);
		
	}

	
	public HttpCallBack<MDKPersional> GetLoginListener()
	{
		return loginListener;
	}
	
	/**
	 * True only after init has run and the SDK has reported both the companion app installed and
	 * game-SDK support.
	 */
	public boolean isSdkPrepared()
	{
		return installed && supportSDK;
	}
	

	public  String getScheme()
	{
		return scheme;
	}
	/**
	 * Runs on the UI thread right after registration. It allocates three rank slots and three
	 * friend slots, so type indices for local reads run from 0 to 2. It also creates the empty
	 * objects that are returned while a fetch is pending.
	 */
	private void init()
	{
		supportSDK =MDKMomo.defaultMDKMomo().isSupportGameSDK();
		installed = MDKMomo.defaultMDKMomo().isMomoInstalled();
		
		mdkRank = new MDKRank();
		
		
		mRankData = new ArrayList<MomoRankData>();
		for(int i = 0;i<3;i++)
		{
			mRankData.add(new MomoRankData());
		}
		emptyRankData = new MomoRankData();
		
		mFriendsData = new ArrayList<MomoFriendsData>();
		for(int i = 0;i<3;i++)
		{
			mFriendsData.add(new MomoFriendsData());
		}
		emptyFriendsData = new MomoFriendsData();
	}
	
	public void config(final String appKey, final String redirectUrl, final String scheme)
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				MDKMomo.defaultMDKMomo().registerWithAppinfo(appKey, redirectUrl, scheme, mContext);
				init();
			}});
	}

	
	
	public void login()
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Clears the profile before starting, so isLogined reports 0 until loginListener
				// stores the new one.
				AndroidHelper.sMomo.persional = null;
				MDKMomo.defaultMDKMomo().login((Activity) mContext, loginListener);
			}});
		
	}
	
	public void logout()
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				MDKMomo.defaultMDKMomo().logout();
				AndroidHelper.sMomo.persional = null;
			}});		
	}
	

	/**
	 * Unlike logout, this reports the logout to MainActivity.mView and clears the profile without
	 * calling the SDK's logout.
	 */
	public void sdkLogout()
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				MainActivity.mView.onSdkLogout();
				AndroidHelper.sMomo.persional = null;
			}});		
	}
	
	/**
	 * Returns 1 or 0 rather than a boolean, based only on whether a profile is stored.
	 */
	public int  isLogined()
	{
		return persional==null?0:1;
	}
	
	public String  getName()
	{
		return persional==null?"":persional.getName();
	}
	
	/**
	 * Encodes with the platform default charset; an empty array stands for logged out.
	 */
	public byte[]  getNameByte()
	{
		return persional==null?new byte[0]:persional.getName().getBytes();
	}
	
	
	/**
	 * These lists are handed to GetPlayersTask instances and are null until init runs.
	 */
	ArrayList<MomoRankData> mRankData = null;
	MomoRankData emptyRankData = null;
	
	ArrayList<MomoFriendsData> mFriendsData = null;
	MomoFriendsData emptyFriendsData = null;
	
	public MDKRank mdkRank = null;

	
	
    TradeIntentCallBack tradeCallBack = new TradeIntentCallBack() {
		@Override
		public void doSuccess(int successCode, Intent pintent, Context context) {
			String extendnumber = "";
			// Codes 2 and 6 skip reading the extra, so pintent is only touched for other success
			// codes.
			if(2 != successCode && 6 != successCode){
			    extendnumber = pintent.getStringExtra("trade_extendnumber");
			}
			MainActivity.mView.onBuySuccess(null, null);
			Log.w("testbuy" , "buy doSuccess");
		}
		
		@Override
		public void doFail(int failCode, String failMsg, Context context) {
			Log.w("testbuy" , "buy doFail");
			// Codes 4 and 7 get fixed messages. Otherwise the SDK's message is passed on when it
			// is non-empty, else a generic one.
			if(failCode == 4){
				MainActivity.mView.onBuyFail("网页支付失败");
			}else if(failCode == 7){
				MainActivity.mView.onBuyFail("好友代付支付失败");
			}else if(!StringUtils.isEmpty(failMsg)){
				MainActivity.mView.onBuyFail(failMsg);
			}else{
				MainActivity.mView.onBuyFail("支付失败");
			}
		}
		
		@Override
		public void doCancel(Context context) {
			MainActivity.mView.onBuyFail("用户主动放弃");
		}
	}; 
    
	/**
	 * With local == 1 this returns the cached slot for type at once. Otherwise it posts a
	 * GetPlayersTask that receives mRankData and returns emptyRankData immediately, so a fetching
	 * call never carries results; the shared list is what a later local read returns.
	 */
	public MomoRankData loadRank(final int type , final int count , int local)
	{
		if(local == 1)
		{
			return mRankData.get(type);
		}

		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				GetPlayersTask task = new GetPlayersTask(mContext, type, count);
				task.setRankData(mRankData);
				task.execute();
			}});
		
		return emptyRankData;
		
	}
	
	/**
	 * type serves both as the friends slot index for local reads and as the task's auth type,
	 * while the task itself always runs as TYPE_FRIEND.
	 */
	public MomoFriendsData loadFriends(final int type , int index , final int count , int local)
	{
		if(local == 1)
		{
			return mFriendsData.get(type);
		}

		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				GetPlayersTask task = new GetPlayersTask(mContext, TYPE_FRIEND, count);
				task.setFriendsData(mFriendsData);
				task.setAuthType(type);
				task.execute();
			}});
		
		return emptyFriendsData;
		
	}
	
	/**
	 * An empty id returns at once without posting anything to the UI thread.
	 */
	public void addFriend( final String userid)
	{
		if (StringUtils.isEmpty(userid))
			return;
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new ApplyFriendTask(mContext, userid, "").execute();
			}});
		
	}
	
	
	/**
	 * Builds a TYPE_SHARE_FRIEND PublishTask on the UI thread; its shareCallBack shows the
	 * outcome.
	 */
	public void shareToFriend(final String userid ,final String text, final String identifier, final String summ )
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				PublishTask task = new PublishTask(mContext, TYPE_SHARE_FRIEND);
				task.setRemoteID(userid);
				task.setContent(text);
				task.setIdentity(identifier);
				task.setSumm(summ);
				task.execute();
			}});
		
	}
	
	/**
	 * A feed share attaches the image only if filename names an existing regular file, as decided
	 * by PublishTask.setImage.
	 */
	public void shareToFeed(final String text, final String filename, final String identifier, final String summ)
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				PublishTask task = new PublishTask(mContext, TYPE_SHARE_FEED);
				task.setContent(text);
				task.setImage(filename);
				task.setIdentity(identifier);
				task.setSumm(summ);
				task.execute();
			}});		
	}	
	
	/**
	 * Request code for the share screen; its result comes back through the Activity's
	 * onActivityResult.
	 */
	public static final int REQUEST_SHARE_UI = 2002;
	/**
	 * Runs on the caller's thread, unlike the other launchers. A parameter MDKException becomes a
	 * short toast instead of a launch.
	 */
	public void  gotoShareUI(MDKShareViewType type ,  String text, String imagePath, String scheme, String identity, String summ){

		MDKOperate momoOp = new MDKOperate();
		try {
			Intent intent = momoOp.getShareWithUiItent(type, text, imagePath, scheme, identity, summ, mContext);
			((Activity)mContext).startActivityForResult(intent, REQUEST_SHARE_UI);
		} catch (MDKException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "客户端参数错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void feedback(String userinfo)
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				MDKOperate momoOp = new MDKOperate();
				Intent intent = momoOp.getFeedbackActivityIntent(mContext);
				mContext.startActivity(intent);
			}});	
	}	

	public void goMomoBar()
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Intent intent = new MDKLaunch().getMomobaActivityIntent(mContext);
					mContext.startActivity(intent);
				} catch (MDKException e) {
					e.printStackTrace();
					Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_LONG).show();
				}	
			}});	
	}
	
	public void goMomoGroup(final String groupId)
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Intent intent = new MDKLaunch().getGroupProfileActivityIntent(groupId,mContext);
					mContext.startActivity(intent);
				} catch (MDKException e) {
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}});	
	}
	
	public void goUserCenter()
	{
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Intent intent = new MDKLaunch().getPersionalCenterActivityIntet(mContext);
				mContext.startActivity(intent);
			}});	
	}
	

	/**
	 * Any exception from gotoPay is caught, but only an MDKException shows its message to the
	 * user. Payment outcomes otherwise arrive through tradeCallBack.
	 */
	public void buy(final String id)
	{
		Log.w("testbuy" , id);
		Activity activity = (Activity)mContext;	
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					MDKTrade.getInstance().gotoPay(id,"",MDKTradeType.COMMTRADE , tradeCallBack, mContext);
				} catch (Exception e) {
					if(e instanceof MDKException){
						Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					e.printStackTrace();
				}
			}});	
	}	
	
	/**
	 * enterServer, levelUp and createRole all forward the same player string to
	 * submitPlayerDataWithDic, directly on the caller's thread.
	 */
	public void enterServer(final String playerInfo)
	{
		MDKMomo.defaultMDKMomo().submitPlayerDataWithDic(playerInfo);
	}
	
	public void levelUp(final String playerInfo)
	{
		MDKMomo.defaultMDKMomo().submitPlayerDataWithDic(playerInfo);
	}
	
	public void createRole(final String playerInfo)
	{
		MDKMomo.defaultMDKMomo().submitPlayerDataWithDic(playerInfo);
	}	
	
	/**
	 * Needs a stored profile; returns 0 when the SDK reports no VIP type.
	 */
	public int getVip()
	{
		 MDKVipType mdkType = persional.getMomoVipLevel();
		return mdkType==null?0:mdkType.getVipLevel();
	}
	
	HttpCallBack<MDKPersional> loginListener = new HttpCallBack<MDKPersional>() {
		
		@Override
		public void doSucess(MDKPersional mpPersional, String... initinfos) {
			// Stores the profile before notifying the view. initinfos must hold at least one
			// element, and the third argument passed is always empty.
			persional = mpPersional;
			MainActivity.mView.onLoginSuccess(persional.getUserId(), initinfos[0], "");
		}
		
		@Override
		public void doFailure(Exception error, int whichTime) {
			if(error instanceof MDKException){
				MDKException ex = (MDKException) error;
				// 错误码 30002 / 30001：注销后重新登录
				if (ex.getErrorCode() == 30002 || ex.getErrorCode() == 30001) {

					// The retry passes this same listener, so the second attempt's outcome lands
					// here again.
					MDKMomo.defaultMDKMomo().logout();
					MDKMomo.defaultMDKMomo().login((Activity) mContext,
							loginListener);
				} else {
					// Other MDK errors forward their message; any other exception gets a generic
					// text. Both paths report zero codes.
					MainActivity.mView.onLoginFail(0, 0, ex.getMessage());
				}
			} else {
				MainActivity.mView.onLoginFail(0, 0, "登录失败");
			}			
		}
		
		@Override
		public void doCancel() {
			MainActivity.mView.onLoginFail(0, 0, "用户主动放弃");
		}
	};
	
}
