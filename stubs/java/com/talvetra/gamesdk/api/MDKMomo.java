package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.http.HttpCallBack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the social SDK's entry point and its server, kept in this process. It signs in
 * only the account that an example's or a test's own call gives it (setAccount); without one the
 * sign-in screen is closed and login reports doCancel. Its server knows only the users that such
 * a call adds (addUser), and the client app counts as installed only when such a call says so.
 */
public class MDKMomo {
    private static MDKMomo sInstance;

    private String appKey;
    private boolean momoInstalled;
    private MDKPersional account;
    private Exception nextLoginError;
    private String token;
    final List<MDKUser> users = new ArrayList<MDKUser>();
    final Set<String> friendIds = new LinkedHashSet<String>();
    private final List<String> playerData = new ArrayList<String>();

    public static synchronized MDKMomo defaultMDKMomo() {
        if (sInstance == null) {
            sInstance = new MDKMomo();
        }
        return sInstance;
    }

    public void registerWithAppinfo(String appKey, String redirectUri, String scheme,
            Context context) {
        this.appKey = appKey;
    }

    public boolean isSupportGameSDK() {
        return !TextUtils.isEmpty(appKey);
    }

    public boolean isMomoInstalled() {
        return momoInstalled;
    }

    public String getMomoAPKDownloadUrl() {
        return "http://localhost/client.apk";
    }

    /**
     * Reports on the activity's UI thread: the error that failNextLogin set, 40001 when no app
     * key is registered, doCancel when nobody signs in, else the account with a new token.
     */
    public void login(final Activity activity, final HttpCallBack<MDKPersional> callBack) {
        final Exception error = nextLoginError;
        nextLoginError = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callBack.doFailure(error, 0);
                } else if (!isSupportGameSDK()) {
                    callBack.doFailure(new MDKException(40001, "appkey未注册"), 0);
                } else if (account == null) {
                    callBack.doCancel();
                } else {
                    token = UUID.randomUUID().toString();
                    callBack.doSucess(account, token);
                }
            }
        });
    }

    public void logout() {
        token = null;
    }

    public void submitPlayerDataWithDic(String playerInfo) {
        playerData.add(playerInfo);
    }

    /** The signed-in user, or an MDKException (30001) when nobody is signed in. */
    MDKPersional signedIn() throws MDKException {
        if (token == null) {
            throw new MDKException(30001, "未登录");
        }
        return account;
    }

    /** Answers the callback on the activity's UI thread: the error, else the result. */
    static <T> void deliver(Activity activity, final HttpCallBack<T> callBack, final T result,
            final MDKException error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callBack.doFailure(error, error.getErrorCode());
                } else {
                    callBack.doSucess(result);
                }
            }
        });
    }

    MDKUser findUser(String userId) {
        for (MDKUser user : users) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    // for examples and tests: what the user and the server would give

    public static synchronized void reset() {
        sInstance = null;
    }

    public void setAccount(MDKPersional account) {
        this.account = account;
    }

    public void failNextLogin(Exception error) {
        nextLoginError = error;
    }

    public void setMomoInstalled(boolean momoInstalled) {
        this.momoInstalled = momoInstalled;
    }

    public void addUser(MDKUser user, boolean friend) {
        users.add(user);
        if (friend) {
            friendIds.add(user.getUserId());
        }
    }

    public List<String> getPlayerData() {
        return playerData;
    }
}
