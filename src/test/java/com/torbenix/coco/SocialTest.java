/*
 * Signs in as MomoTest.ME in setup, waiting for the success line, then exercises AndroidHelper's
 * social calls, the SDK tasks and ShareActivity. Test data comes from users seeded into the SDK by
 * addUsers. Results come back as native callback lines in GameLog, as toasts, or as started
 * intents and dialogs, and each test waits on whichever the call produces. Rank and friend loads
 * are called in pairs. With a last argument of 0 the call starts a load, returns no users and logs
 * success or failure with the list type. With 1 it returns the loaded data.
 */
package com.torbenix.coco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.quanenix.momo.BecomeFriendTask;
import com.quanenix.momo.FeedBackTask;
import com.quanenix.momo.MomoFriendsData;
import com.quanenix.momo.MomoRankData;
import com.quanenix.momo.MomoUser;
import com.quanenix.momo.ShareActivity;
import com.talvetra.gamesdk.api.MDKLaunch;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.util.MDKSexType;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.torbenix.coco.momo.AndroidHelper;
import com.torbenix.coco.momo.MainActivity;

/**
 * The social flavour's lists, friends, shares, feedback and links, signed in as MomoTest.ME.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * ANN and CAI are added as friends and BOB is not; only ANN's last constructor flag is true,
     * which shows up as is_player 1.
     */
    private static final MDKUser ANN = new MDKUser("a", "安", MDKSexType.Female, "200", "12.9",
            "北京", true);
    private static final MDKUser BOB = new MDKUser("b", "波", MDKSexType.Male, "50", "3", "上海",
            false);
    private static final MDKUser CAI = new MDKUser("c", "蔡", MDKSexType.Unknown, "80", "1",
            "北京", false);

    private MainActivity activity;
    private MDKMomo sdk;

    @Before
    public void start() throws Exception {
        GameLog.clear();
        MDKMomo.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sdk = MDKMomo.defaultMDKMomo();
        sdk.setAccount(MomoTest.ME);
        AndroidHelper.momoLogin();
        assertTrue(GameLog.waitFor("nativeOnLoginSuccess(u1, "));
    }

    private void addUsers() {
        sdk.addUser(ANN, true);
        sdk.addUser(BOB, false);
        sdk.addUser(CAI, true);
    }

    /**
     * Toasts are shown asynchronously, so this polls through GameLog.await rather than checking
     * once.
     */
    private static boolean waitForToast(String text) throws Exception {
        return GameLog.await(() -> ShadowToast.showedToast(text));
    }

    /**
     * Checks a user converted for the game: the name is compared after decoding its bytes, and the
     * distance is an int. ANN's "12.9" becomes 12, her sex 2 and CAI's 0, and score "200" becomes
     * 200f.
     */
    private static void assertUser(MomoUser u, String id, String name, int sex, int distance,
            float score, int isPlayer, String city) {
        assertEquals(id, u.id);
        assertEquals(name, new String(u.name));
        assertEquals(sex, u.sex);
        assertEquals(distance, u.distance);
        assertEquals(score, u.score, 0f);
        assertEquals(isPlayer, u.is_player);
        assertEquals(city, u.city);
    }

    @Test
    public void rankLists() throws Exception {
        // With no users seeded the load fails, and the failure line carries the list type.
        AndroidHelper.loadRank(0, 10, 0);
        assertTrue(GameLog.waitFor("nativeOnRankListFail(0)"));

        addUsers();
        assertTrue(AndroidHelper.loadRank(0, 10, 0).users.isEmpty());
        assertTrue(GameLog.waitFor("nativeOnRankListSuccess(0)"));
        MomoRankData rank = AndroidHelper.loadRank(0, 10, 1);
        assertEquals(2, rank.users.size());
        assertUser(rank.users.get(0), "a", "安", 2, 12, 200f, 1, "北京");
        assertUser(rank.users.get(1), "c", "蔡", 0, 1, 80f, 0, "北京");
        assertEquals("北京", rank.city);
        // ME's score of 120 falls between ANN's 200 and CAI's 80, hence own rank 2 in this list of
        // two.
        assertEquals(2, rank.selfRank);
        assertEquals(120f, rank.selfScore, 0f);

        // Type 1 with a count of 1 returns only the top user, "a".
        AndroidHelper.loadRank(1, 1, 0);
        assertTrue(GameLog.waitFor("nativeOnRankListSuccess(1)"));
        assertEquals("a", AndroidHelper.loadRank(1, 1, 1).users.get(0).id);
        AndroidHelper.loadRank(2, 10, 0);
        assertTrue(GameLog.waitFor("nativeOnRankListSuccess(2)"));
        assertEquals(2, AndroidHelper.loadRank(2, 10, 1).users.size());
    }

    @Test
    public void friendLists() throws Exception {
        // Friend loads take the type first and a last argument of 0 or 1 like rank loads; with no
        // users the failure line carries the type.
        AndroidHelper.loadFriends(0, 0, 10, 0);
        assertTrue(GameLog.waitFor("nativeOnFriendsListFail(0)"));

        addUsers();
        AndroidHelper.loadFriends(0, 0, 10, 0);
        assertTrue(GameLog.waitFor("nativeOnFriendsListSuccess(0)"));
        MomoFriendsData all = AndroidHelper.loadFriends(0, 0, 10, 1);
        assertEquals(2, all.users.size());
        assertEquals(0, all.type);
        AndroidHelper.loadFriends(1, 0, 10, 0);
        assertTrue(GameLog.waitFor("nativeOnFriendsListSuccess(1)"));
        assertEquals("c", AndroidHelper.loadFriends(1, 0, 10, 1).users.get(0).id);
        AndroidHelper.loadFriends(2, 0, 10, 0);
        assertTrue(GameLog.waitFor("nativeOnFriendsListSuccess(2)"));
        assertEquals("a", AndroidHelper.loadFriends(2, 0, 10, 1).users.get(0).id);
    }

    @Test
    public void addAndBecomeFriends() throws Exception {
        addUsers();
        // An empty id shows no dialog; adding "b" ends in a success toast.
        AndroidHelper.addFriend("");
        assertNull(ShadowAlertDialog.getLatestDialog());
        AndroidHelper.addFriend("b");
        assertTrue(waitForToast("success"));

        // An unknown id and a real one give different toasts, and after BOB becomes a friend the
        // full list grows from 2 to 3.
        new BecomeFriendTask(activity, "nobody").execute();
        assertTrue(waitForToast("用户不存在"));
        new BecomeFriendTask(activity, "b").execute();
        assertTrue(waitForToast("添加成功"));
        AndroidHelper.loadFriends(0, 0, 10, 0);
        assertTrue(GameLog.waitFor("nativeOnFriendsListSuccess(0)"));
        assertEquals(3, AndroidHelper.loadFriends(0, 0, 10, 1).users.size());
    }

    @Test
    public void shares() throws Exception {
        addUsers();
        // Sharing to BOB, who is not a friend, is refused, while sharing to ANN is published.
        AndroidHelper.shareToFriend("b", "来玩", "http://127.0.0.1/", "");
        assertTrue(waitForToast("对方不是你的好友"));
        AndroidHelper.shareToFriend("a", "来玩", "http://127.0.0.1/", "");
        assertTrue(waitForToast("发布成功"));

        // A missing image file makes the feed share report empty content.
        AndroidHelper.shareToFeed("", "/absent.png", "id", "summary");
        assertTrue(waitForToast("内容为空"));
        File image = new File(activity.getFilesDir(), "shot.png");
        image.createNewFile();
        // Clears earlier toasts so the success toast from the friend share cannot satisfy the next
        // wait.
        ShadowToast.reset();
        AndroidHelper.shareToFeed("", image.getPath(), "id", "summary");
        assertTrue(waitForToast("发布成功"));

        // Empty text and image give a client parameter error; with both present the share starts
        // ACTION_SHARE for a result with request code 2002.
        AndroidHelper.shareToGroup("", "", "id", "summary");
        assertTrue(waitForToast("客户端参数错误"));
        AndroidHelper.shareToGroup("群里见", image.getPath(), "id", "summary");
        ShadowActivity.IntentForResult share = shadowOf(activity)
                .getNextStartedActivityForResult();
        assertEquals(MDKOperate.ACTION_SHARE, share.intent.getAction());
        assertEquals(2002, share.requestCode);
    }

    @Test
    public void feedback() throws Exception {
        // AndroidHelper.feedback opens the feedback screen directly.
        AndroidHelper.feedback("意见");
        assertEquals(MDKOperate.ACTION_FEEDBACK,
                shadowOf(activity).getNextStartedActivity().getAction());

        sdk.setMomoInstalled(true);
        // With the app installed, the task toasts success.
        new FeedBackTask(activity, "卡顿").execute();
        assertTrue(waitForToast("success"));

        sdk.setMomoInstalled(false);
        new FeedBackTask(activity, "卡顿").execute();
        // the download dialog follows the task's progress dialog
        assertTrue(GameLog.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功。您需要下载陌陌客户端才能够查看客服反馈。",
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void links() throws Exception {
        // Without the app installed, goMomoBar only toasts an install prompt, while goUserCenter
        // still starts its screen.
        AndroidHelper.goMomoBar();
        assertTrue(waitForToast("请先安装陌陌客户端"));
        AndroidHelper.goUserCenter();
        assertEquals(MDKLaunch.ACTION_USER_CENTER,
                shadowOf(activity).getNextStartedActivity().getAction());

        sdk.setMomoInstalled(true);
        // Once installed, each link starts its own action, and the group link carries the id in
        // the group_id extra.
        AndroidHelper.goMomoBar();
        assertEquals(MDKLaunch.ACTION_MOMOBA,
                shadowOf(activity).getNextStartedActivity().getAction());
        AndroidHelper.goMomoGroup("g1");
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(MDKLaunch.ACTION_GROUP_PROFILE, group.getAction());
        assertEquals("g1", group.getStringExtra("group_id"));
    }

    private ShareActivity share(int type, String remoteId, String text) {
        Intent intent = new Intent(activity, ShareActivity.class)
                .putExtra(ShareActivity.KEY_TYPE, type).putExtra(ShareActivity.KEY_TEXT, text);
        // The remote id is left out entirely when null, so that case tests a missing extra rather
        // than a null one.
        if (remoteId != null)
            intent.putExtra(ShareActivity.KEY_REMOTEID, remoteId);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareActivity() throws Exception {
        addUsers();
        // Feed shares and friend shares to a friend finish by themselves, so they are awaited. A
        // share to a non-friend toasts and stays open. A friend share with no remote id or an
        // unknown type 7 finishes during setup.
        assertTrue(GameLog.await(share(ShareActivity.TYPE_FEED, null, "动态")::isFinishing));
        assertTrue(GameLog.await(share(ShareActivity.TYPE_FRIEND, "a", "消息")::isFinishing));
        ShareActivity notFriend = share(ShareActivity.TYPE_FRIEND, "b", "消息");
        assertTrue(waitForToast("对方不是你的好友"));
        assertFalse(notFriend.isFinishing());
        assertTrue(share(ShareActivity.TYPE_FRIEND, null, "消息").isFinishing());
        assertTrue(share(7, null, "消息").isFinishing());
    }
}
