/*
 * Static bridge from the game to a social SDK wrapper and a push helper. init must run first,
 * because every method except end and initPush calls through sMomo; initPush is optional. Most
 * methods pass their arguments straight through. A few add the wrapper's scheme, read the user id
 * before logout, or register for push after login. Login casts the base class's mContext to an
 * Activity, so that context must be one.
 */
package com.torbenix.coco.momo;

import android.app.Activity;
import android.content.Context;

import com.baidu.push.PushHelper;
import com.torbenix.coco.AlertDlg;
import com.talvetra.gamesdk.util.MDKShareViewType;
import com.quanenix.momo.MomoFriendsData;
import com.quanenix.momo.MomoHelper;
import com.quanenix.momo.MomoRankData;

public class AndroidHelper extends com.torbenix.coco.AndroidHelper {
	public static MomoHelper sMomo;
	/**
	 * Stays null until initPush runs, and momoLogin checks for that before registering.
	 */
	public static PushHelper sPush;

	public static void init(Context pContext) {
		initBase(pContext);
		sAlertDlg = new AlertDlg(pContext, MainActivity.class, "陌陌争霸");
		sMomo = new MomoHelper(pContext);
	}

	public static void initPush(String key) {
		sPush = new PushHelper(mContext, key);
	}

	/**
	 * Has no body, so calling it releases nothing and sMomo and sPush stay set.
	 */
	public static void end() {

	}

	public static void momoConfig(String AppKey, String RedirectCallBackUrl) {
		// The third configuration value comes from the wrapper's own scheme, not from a caller
		// argument.
		sMomo.config(AppKey, RedirectCallBackUrl, sMomo.getScheme());
	}

	public static void momoLogin() {
		sMomo.login();
		// Throws ClassCastException unless mContext is an Activity. Push registration is then
		// moved onto the UI thread.
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (sPush != null)
					sPush.registerDevice();
			}
		});
	}

	public static String momoLogout() {
		// Returns an empty string when no user profile is loaded. The id is read before logout so
		// that it is still available.
		String UserId = "";
		if (sMomo.persional != null)
			UserId = sMomo.persional.getUserId();
		sMomo.logout();
		return UserId;
	}

	public static int momoIsLogined() {
		return sMomo.isLogined();
	}

	public static String momoGetName() {
		return sMomo.getName();
	}

	public static byte[] momoGetNameByte() {
		return sMomo.getNameByte();
	}

	public static MomoFriendsData loadFriends(int FriendType, int Offset,
			int Count, int Flag) {
		return sMomo.loadFriends(FriendType, Offset, Count, Flag);
	}

	public static MomoRankData loadRank(int Type, int Count, int Flag) {
		return sMomo.loadRank(Type, Count, Flag);
	}

	public static void addFriend(String UserId) {
		sMomo.addFriend(UserId);
	}

	public static void shareToFriend(String UserId, String Title, String Url,
			String ImageUrl) {
		sMomo.shareToFriend(UserId, Title, Url, ImageUrl);
	}

	public static void shareToFeed(String Text, String Filename, String Identifier,
			String Summary) {
		sMomo.shareToFeed(Text, Filename, Identifier, Summary);
	}

	public static void shareToGroup(String Text, String Filename, String Identifier,
			String Summary) {
		// Unlike the other share methods, group sharing opens the SDK's share screen, using the
		// group view type and the wrapper's scheme.
		sMomo.gotoShareUI(MDKShareViewType.MDKShareViewTypeGroup, Text, Filename,
				sMomo.getScheme(), Identifier, Summary);
	}

	public static void feedback(String FeedbackTitle) {
		sMomo.feedback(FeedbackTitle);
	}

	public static void goMomoBar() {
		sMomo.goMomoBar();
	}

	public static void goMomoGroup(String GroupId) {
		sMomo.goMomoGroup(GroupId);
	}

	public static void goUserCenter() {
		sMomo.goUserCenter();
	}

	public static void buy(String Id) {
		sMomo.buy(Id);
	}

	public static void enterServer(String PlayerInfo) {
		sMomo.enterServer(PlayerInfo);
	}

	public static void levelUp(String PlayerInfo) {
		sMomo.levelUp(PlayerInfo);
	}

	public static void createRole(String PlayerInfo) {
		sMomo.createRole(PlayerInfo);
	}

	public static int getVip() {
		return sMomo.getVip();
	}
}
