/*
 * Robolectric tests that drive AndroidHelper's static calls against a launched base MainActivity.
 * Outcomes are checked through shadows of dialogs, notifications, processes and intents. Effects
 * that reach the game are checked with GameLog, which waits for an expected line in the native
 * call log while idling the main looper. @Before clears that log and builds a fresh activity for
 * each test, so tests do not see each other's native calls.
 */
package com.torbenix.coco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.torbenix.coco.base.MainActivity;

/**
 * The calls that the game makes on AndroidHelper once the plain game has started.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        GameLog.clear();
        // setup() takes the activity through create, start, resume and visible before each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns the latest dialog after checking that it is showing and can be dismissed neither by
     * back nor by touching outside.
     */
    private static AlertDialog shown() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        return dialog;
    }

    @Test
    public void alertDialogs() {
        AndroidHelper.createAlertDlg("标题".getBytes(), "内容".getBytes(), "确定");
        AlertDialog dialog = shown();
        assertEquals("标题", shadowOf(dialog).getTitle().toString());
        assertEquals("内容", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        AndroidHelper.createOutOfMemoryDlg();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("内存不够运行高清版，推荐下载标准版", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void callbackDialogButtonsReportToTheGame() throws Exception {
        // Per the assertions below, yes sends ab and no sends c; the empty last pair goes with the
        // hidden neutral button.
        AndroidHelper.createAlertCBDlg("t".getBytes(), "m".getBytes(), 7, "yes", "ab", "no", "c",
                "", "");
        AlertDialog dialog = shown();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message bytes are the button's text in hex followed by a zero byte: 61 62 is ab.
        assertTrue(GameLog.waitFor("nativeMessage(7, [61 62 00])"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(GameLog.waitFor("nativeMessage(7, [63 00])"));
    }

    @Test
    public void textInputDialog() throws Exception {
        AndroidHelper.createAlertTextInputDlg("名字".getBytes(), 9, "OK", "Cancel",
                "abc".getBytes());
        AlertDialog dialog = shown();
        // The dialog's custom view is the EditText, prefilled with the default text.
        EditText edit = (EditText) shadowOf(dialog).getView();
        assertEquals("abc", edit.getText().toString());
        edit.setText("xy");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edited text is sent, not the default: 78 79 is xy, followed by the zero byte.
        assertTrue(GameLog.waitFor("nativeMessage(9, [78 79 00])"));

        AndroidHelper.createAlertTextInputDlg("t".getBytes(), 10, "OK", "Cancel", new byte[0]);
        shown().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel sends nativeMessageNull rather than a message with the field's text.
        assertTrue(GameLog.waitFor("nativeMessageNull(10)"));
    }

    private Notification waitForNotification() throws Exception {
        NotificationManager nm = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the notification manager up to 100 times at 20 ms, about two seconds, because a
        // notification may appear only after the scheduling call returns; returns the first
        // notification or null.
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++)
            Thread.sleep(20);
        return shadowOf(nm).size() == 0 ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void localNotifications() throws Exception {
        AndroidHelper.scheduleNotificationWithMsg("出征".getBytes(), 0);
        Notification n = waitForNotification();
        assertEquals("测三国", shadowOf(n).getContentTitle().toString());
        assertEquals("出征", shadowOf(n).getContentText().toString());
        // The content intent reopens the launched activity class.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        AndroidHelper.cancelAllLocalNotifications();
        assertNull(waitForNotification());

        // pending ones are cancelled too, also by the activity's onResume
        AndroidHelper.scheduleNotificationWithMsg("a".getBytes(), 1);
        AndroidHelper.cancelAllLocalNotifications();
        AndroidHelper.scheduleNotificationWithMsg("b".getBytes(), 1);
        controller.pause().resume();
        // The sleep gives any still-pending notification time to appear before the check that none
        // did.
        Thread.sleep(1500);
        assertNull(waitForNotification());
    }

    @Test
    public void keychainAndPendingOrders() throws Exception {
        // An unset keychain value reads as an empty string, not null.
        assertEquals("", AndroidHelper.getKeyChainToken());
        AndroidHelper.saveToKeyChain("uid", "u1");
        AndroidHelper.saveToKeyChain("token", "t1");
        assertEquals("u1", AndroidHelper.getKeyChainUid());
        assertEquals("t1", AndroidHelper.getKeyChainToken());
        AndroidHelper.deleteKeyChain();
        assertEquals("", AndroidHelper.getKeyChainUid());

        // hasPendingOrder returns an int, which is 1 once the order n1/s1 is stored.
        assertEquals(0, AndroidHelper.hasPendingOrder());
        AndroidHelper.sOrderMgr.addOrder("n1", "s1");
        assertEquals(1, AndroidHelper.hasPendingOrder());
        // Retrying replays the stored order to the game as a buy success with both values.
        AndroidHelper.retryPendingOrder();
        assertTrue(GameLog.waitFor("nativeOnBuySuccess(n1, s1)"));
        // finishBuy with the first value removes the order again.
        AndroidHelper.finishBuy("n1");
        assertEquals(0, AndroidHelper.hasPendingOrder());
    }

    @Test
    public void device() {
        // Here getDeviceID returns the model name, unlike DeviceInfo, which reads ANDROID_ID.
        assertEquals(Build.MODEL, AndroidHelper.getDeviceID());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), AndroidHelper.getSystemVersion());
        assertEquals("android", AndroidHelper.getMetaData("market"));
        assertNull(AndroidHelper.getMetaData("nothing"));
        assertTrue(AndroidHelper.isInstalledApp(activity.getPackageName()));
        assertFalse(AndroidHelper.isInstalledApp("com.example.absent"));

        // China keeps the country part, while Taiwan reduces to the bare language; the default
        // locale is then left at US.
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh_CN", AndroidHelper.getDefaultLanguage());
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("zh", AndroidHelper.getDefaultLanguage());
        Locale.setDefault(Locale.US);
    }

    @Test
    public void lifecycle() throws Exception {
        // Clearing again drops any lines the launch wrote, so the waits below match only this
        // pause and resume.
        GameLog.clear();
        controller.pause();
        // Pausing hides the game view as well as sending nativeOnPause.
        assertEquals(View.GONE, MainActivity.mView.getVisibility());
        assertTrue(GameLog.waitFor("nativeOnPause()"));
        controller.resume();
        // Window focus is given after resume, before the view is expected to be visible again.
        activity.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, MainActivity.mView.getVisibility());
        assertTrue(GameLog.waitFor("nativeOnResume()"));

        // mOrientation is private in the coco MainActivity that the tested activity extends, so
        // reflection is used to fetch the listener.
        Field field = com.torbenix.coco.MainActivity.class.getDeclaredField("mOrientation");
        field.setAccessible(true);
        android.view.OrientationEventListener listener =
                (android.view.OrientationEventListener) field.get(activity);
        // Both 90 and 180 degrees give reverse landscape, and 270 gives landscape.
        listener.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                activity.getRequestedOrientation());
        listener.onOrientationChanged(180);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                activity.getRequestedOrientation());
        listener.onOrientationChanged(270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                activity.getRequestedOrientation());

        AndroidHelper.finishActivity();
        assertTrue(activity.isFinishing());

        // Clearing the killed pids first makes wasKilled reflect only terminateProcess.
        ShadowProcess.clearKilledProcesses();
        AndroidHelper.terminateProcess();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** This machine has no logcat, so starting it fails. */
    @Test
    public void logTaskReportsFailedStart() throws Exception {
        // The task is expected to finish the activity and show the IOException text as a toast.
        new LogTask(activity, ProgressDialog.show(activity, "", "")).execute();
        assertTrue(GameLog.await(() -> activity.isFinishing()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.IOException"));
    }

    @Test
    public void destroyEndsTheGame() throws Exception {
        ShadowProcess.clearKilledProcesses();
        // Destroying the activity leads to nativeExit on the GL thread; idling the main looper
        // then lets the process kill run.
        controller.pause().stop().destroy();
        assertTrue(GameLog.waitFor("nativeExit()"));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
