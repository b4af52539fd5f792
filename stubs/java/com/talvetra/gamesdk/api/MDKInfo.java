package com.talvetra.gamesdk.api;

import android.app.Activity;

import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.util.MDKAuthType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the social SDK's friend list: the signed-in user's friends on MDKMomo's server,
 * all, or only those who have (not) authorized the game. Results come on the UI thread.
 */
public class MDKInfo {
    public void getFriendList(Activity activity, HttpCallBack<List<MDKUser>> callBack,
            MDKAuthType authType) {
        MDKMomo momo = MDKMomo.defaultMDKMomo();
        List<MDKUser> friends = new ArrayList<MDKUser>();
        MDKException error = null;
        try {
            momo.signedIn();
            for (MDKUser user : momo.users) {
                if (momo.friendIds.contains(user.getUserId()) && (authType == MDKAuthType.All
                        || user.isAuthorized() == (authType == MDKAuthType.Authorized))) {
                    friends.add(user);
                }
            }
        } catch (MDKException e) {
            error = e;
        }
        MDKMomo.deliver(activity, callBack, friends, error);
    }
}
