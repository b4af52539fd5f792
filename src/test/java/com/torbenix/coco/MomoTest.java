/*
 * Exercises the social build's sign-in bridge through AndroidHelper's static calls, reading
 * results from the native-callback lines that GameLog records. Each test starts from a cleared log
 * and a reset MDKMomo, then launches MainActivity. The account set with setAccount and any error
 * queued with failNextLogin decide how the next momoLogin ends. Sign-in finishes asynchronously,
 * so every check of login state follows a GameLog.waitFor or await on the matching callback line.
 * ME is also the signed-in profile in PushTest and SocialTest.
 */
package com.torbenix.coco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKVipType;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.torbenix.coco.momo.AndroidHelper;
import com.torbenix.coco.momo.MainActivity;

/**
 * The social flavour starts and signs in through the SDK's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MomoTest {
    /**
     * Its id, name and VIP level 3 are what the assertions below expect back from AndroidHelper
     * after sign-in.
     */
    static final MDKPersional ME = new MDKPersional("u1", "张三", MDKSexType.Male, "120", "北京",
            new MDKVipType(3));

    private MainActivity activity;
    private MDKMomo sdk;

    @Before
    public void start() {
        // Clearing the log and resetting the SDK before building the activity keeps lines and
        // account state from earlier tests out of this one. The SDK is fetched after the reset, so
        // the test holds the instance that the activity now uses.
        GameLog.clear();
        MDKMomo.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = MDKMomo.defaultMDKMomo();
    }

    /**
     * Counts logged lines that begin with the prefix; used where the same callback must arrive a
     * set number of times.
     */
    private static long count(String start) throws Exception {
        return GameLog.lines().stream().filter(line -> line.startsWith(start)).count();
    }

    @Test
    public void startsSignsInAndOut() throws Exception {
        // Checked without waiting, because setup() runs the activity's creation synchronously and
        // logs this line during it.
        assertTrue(GameLog.lines().contains("nativeInitOpenSL(assets)"));
        assertEquals(0, AndroidHelper.momoIsLogined());
        sdk.setAccount(ME);
        AndroidHelper.momoLogin();
        // Waits on a prefix only, since the second field is generated; the regex then requires 36
        // hex digits and dashes there, in UUID shape, and an empty third field.
        assertTrue(GameLog.waitFor("nativeOnLoginSuccess(u1, "));
        assertTrue(GameLog.lines().stream()
                .anyMatch(line -> line.matches("nativeOnLoginSuccess\\(u1, [-0-9a-f]{36}, \\)")));
        assertEquals(1, AndroidHelper.momoIsLogined());
        assertEquals("张三", AndroidHelper.momoGetName());
        assertArrayEquals("张三".getBytes(), AndroidHelper.momoGetNameByte());
        assertEquals(3, AndroidHelper.getVip());

        // Logout returns the id that was signed in; with nobody signed in, a second call returns
        // an empty string rather than failing.
        assertEquals("u1", AndroidHelper.momoLogout());
        assertEquals(0, AndroidHelper.momoIsLogined());
        assertEquals("", AndroidHelper.momoLogout());
    }

    @Test
    public void signInFailures() throws Exception {
        sdk.setAccount(ME);
        // A queued 30002 error still ends in success, while 40500 passes its own message to the
        // failure callback. A non-MDK IOException gets a generic message, and a null account
        // reports that the user gave up.
        sdk.failNextLogin(new MDKException(30002, "token过期"));
        AndroidHelper.momoLogin();
        assertTrue(GameLog.waitFor("nativeOnLoginSuccess(u1, "));

        sdk.failNextLogin(new MDKException(40500, "服务器错误"));
        AndroidHelper.momoLogin();
        assertTrue(GameLog.waitFor("nativeOnLoginFail(0, 0, 服务器错误)"));
        assertEquals(0, AndroidHelper.momoIsLogined());

        sdk.failNextLogin(new IOException("offline"));
        AndroidHelper.momoLogin();
        assertTrue(GameLog.waitFor("nativeOnLoginFail(0, 0, 登录失败)"));

        sdk.setAccount(null);
        AndroidHelper.momoLogin();
        assertTrue(GameLog.waitFor("nativeOnLoginFail(0, 0, 用户主动放弃)"));
    }

    @Test
    public void unregisteredAppKeyFails() throws Exception {
        sdk.setAccount(ME);
        // An empty app key makes the next login fail with the unregistered-key message, even with
        // an account set.
        AndroidHelper.momoConfig("", "mmzb://auth");
        AndroidHelper.momoLogin();
        assertTrue(GameLog.waitFor("nativeOnLoginFail(0, 0, appkey未注册)"));
    }

    @Test
    public void playerData() {
        // Each JSON string reaches the SDK unchanged and in call order.
        AndroidHelper.enterServer("{\"server\":1}");
        AndroidHelper.levelUp("{\"level\":2}");
        AndroidHelper.createRole("{\"role\":3}");
        assertEquals(Arrays.asList("{\"server\":1}", "{\"level\":2}", "{\"role\":3}"),
                sdk.getPlayerData());
    }

    @Test
    public void tokenBroadcasts() throws Exception {
        sdk.setAccount(ME);
        AndroidHelper.momoLogin();
        // The action is the package name plus a fixed suffix; idling the main looper delivers it
        // to the receiver the activity registered. A TOKEN broadcast logs a second success line,
        // hence the count of 2, and a LOGOUT broadcast logs the SDK logout and clears login state.
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".com.talvetra.com.TOKEN"));
        ShadowLooper.idleMainLooper();
        assertTrue(GameLog.await(() -> count("nativeOnLoginSuccess(u1, ") == 2));

        activity.sendBroadcast(new Intent(activity.getPackageName() + ".com.talvetra.com.LOGOUT"));
        ShadowLooper.idleMainLooper();
        assertTrue(GameLog.waitFor("nativeOnSdkLogout()"));
        assertEquals(0, AndroidHelper.momoIsLogined());
    }
}
