package com.talvetra.gamesdk.api;

import android.app.Activity;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;
import com.talvetra.gamesdk.util.MDKRankList;

import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for the social SDK's rank lists, from the users that MDKMomo's server knows: the
 * signed-in user's friends, all users (nearby), or the users of the signed-in user's city (area),
 * best score first, at most count of them. Results come on the activity's UI thread.
 */
public class MDKRank {
    private static final int FRIENDS = 0;
    private static final int NEARBY = 1;
    private static final int AREA = 2;

    public void getFriendRankList(Activity activity, HttpCallBack<MDKRankList> callBack,
            int scoreType, int count) {
        rank(activity, callBack, FRIENDS, count);
    }

    public void getNearbyRankList(Activity activity, HttpCallBack<MDKRankList> callBack,
            int scoreType, boolean refresh, int count) {
        rank(activity, callBack, NEARBY, count);
    }

    public void getAreaRankList(Activity activity, HttpCallBack<MDKRankList> callBack,
            int scoreType, boolean refresh, int count) {
        rank(activity, callBack, AREA, count);
    }

    private void rank(Activity activity, HttpCallBack<MDKRankList> callBack, int kind,
            int count) {
        MDKMomo momo = MDKMomo.defaultMDKMomo();
        MDKRankList list = new MDKRankList();
        MDKException error = null;
        try {
            MDKPersional self = momo.signedIn();
            for (MDKUser user : momo.users) {
                if (kind == NEARBY || (kind == FRIENDS && momo.friendIds.contains(user.getUserId()))
                        || (kind == AREA && user.getCity().equals(self.getCity()))) {
                    list.add(user);
                }
            }
            Collections.sort(list, new Comparator<MDKUser>() {
                @Override
                public int compare(MDKUser a, MDKUser b) {
                    return Float.compare(Float.parseFloat(b.getScore()),
                            Float.parseFloat(a.getScore()));
                }
            });
            int myRank = 1;
            for (MDKUser user : list) {
                if (Float.parseFloat(user.getScore()) > Float.parseFloat(self.getScore())) {
                    myRank++;
                }
            }
            while (list.size() > count) {
                list.remove(list.size() - 1);
            }
            list.setAreaName(self.getCity());
            list.setMyRank(myRank);
        } catch (MDKException e) {
            error = e;
        }
        MDKMomo.deliver(activity, callBack, list, error);
    }
}
