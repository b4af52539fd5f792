package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;

import com.talvetra.gamesdk.exception.MDKException;

/**
 * Stand-in for the social SDK's links into its own screens, opened by action. The community and
 * group screens need the client app (MDKMomo.isMomoInstalled).
 */
public class MDKLaunch {
    public static final String ACTION_MOMOBA = "com.talvetra.gamesdk.action.MOMOBA";
    public static final String ACTION_GROUP_PROFILE = "com.talvetra.gamesdk.action.GROUP_PROFILE";
    public static final String ACTION_USER_CENTER = "com.talvetra.gamesdk.action.USER_CENTER";

    public Intent getMomobaActivityIntent(Context context) throws MDKException {
        checkClient();
        return new Intent(ACTION_MOMOBA);
    }

    public Intent getGroupProfileActivityIntent(String groupId, Context context)
            throws MDKException {
        checkClient();
        return new Intent(ACTION_GROUP_PROFILE).putExtra("group_id", groupId);
    }

    public Intent getPersionalCenterActivityIntet(Context context) {
        return new Intent(ACTION_USER_CENTER);
    }

    private static void checkClient() throws MDKException {
        if (!MDKMomo.defaultMDKMomo().isMomoInstalled()) {
            throw new MDKException(40003, "请先安装陌陌客户端");
        }
    }
}
