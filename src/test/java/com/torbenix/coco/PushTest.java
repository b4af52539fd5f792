/*
 * Checks that device registration reaches the game whichever comes first, the push bind result or
 * the sign-in. initPush starts the bind, whose result arrives as a broadcast that is only
 * delivered once the main looper idles, while momoLogin finishes asynchronously. Setup signs
 * nobody in but sets MomoTest.ME as the account for the login calls.
 */
package com.torbenix.coco;

import static org.junit.Assert.assertTrue;

import com.baidu.push.PushHelper;
import com.talvetra.gamesdk.api.MDKMomo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.torbenix.coco.momo.AndroidHelper;
import com.torbenix.coco.momo.MainActivity;

/**
 * The push service's bind result and the sign-in meet in onRegisterDevice, in either order.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void start() {
        GameLog.clear();
        MDKMomo.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        MDKMomo.defaultMDKMomo().setAccount(MomoTest.ME);
    }

    @Test
    public void bindThenLogin() throws Exception {
        AndroidHelper.initPush("key1");
        // Idling before login delivers the bind result first; the next test idles after login to
        // reverse the order.
        ShadowLooper.idleMainLooper();
        AndroidHelper.momoLogin();
        assertTrue(GameLog.waitFor("nativeOnRegisterDevice(" + PushHelper.getUserId() + ", )"));
    }

    @Test
    public void loginThenBind() throws Exception {
        AndroidHelper.initPush("key2");
        AndroidHelper.momoLogin();
        ShadowLooper.idleMainLooper();
        String userId = PushHelper.getUserId();
        // The bound user id is all decimal digits, and the registration callback carries it with
        // an empty second field.
        assertTrue(userId.matches("[0-9]+"));
        assertTrue(GameLog.waitFor("nativeOnRegisterDevice(" + userId + ", )"));
    }
}
