package com.talvetra.gamesdk.util;

import com.talvetra.gamesdk.bean.MDKUser;

import java.util.ArrayList;

/**
 * Stand-in for the social SDK's rank list: users, best first, with the area's name and the
 * signed-in user's own rank.
 */
public class MDKRankList extends ArrayList<MDKUser> {
    private String areaName;
    private int myRank;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }
}
