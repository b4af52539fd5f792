/*
 * Launches the plain build's MainActivity and checks AndroidHelper's static calls for files,
 * images, the device id and the web view against the app's files directory. Setup clears GameLog
 * before building the activity, so only this launch's lines are seen, and native callbacks are
 * awaited because they arrive asynchronously.
 */
package com.torbenix.coco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.torbenix.coco.base.MainActivity;

/**
 * The plain game starts, and the calls that it makes on AndroidHelper for files, images, the
 * device and the web view work.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainActivity activity;

    @Before
    public void start() {
        GameLog.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsAndBackReachesTheGame() throws Exception {
        assertTrue(GameLog.lines().contains("nativeInitOpenSL(assets)"));
        // Startup sets the static MEM_PATH to the files directory that "mem" paths resolve
        // against.
        assertEquals(activity.getFilesDir().getPath(), MainActivity.MEM_PATH);

        // The back key is passed to the game as a native callback, logged asynchronously.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
        assertTrue(GameLog.waitFor("nativeOnBackPress()"));
    }

    @Test
    public void files() {
        // "mem" places the relative path under the files directory. A missing file reads as null
        // and clearFile removes it.
        String path = AndroidHelper.getPath("save/a.dat", "mem");
        assertEquals(new File(activity.getFilesDir(), "save/a.dat").getPath(), path);
        assertFalse(AndroidHelper.fileExists(path));
        assertNull(AndroidHelper.readFile(path));

        AndroidHelper.writeFile(path, new byte[] {1, 2, 3});
        assertTrue(AndroidHelper.fileExists(path));
        assertArrayEquals(new byte[] {1, 2, 3}, AndroidHelper.readFile(path));

        AndroidHelper.clearFile(path);
        assertFalse(AndroidHelper.fileExists(path));
    }

    @Test
    public void imagesWriteReadAndText() {
        String path = AndroidHelper.getPath("shot.png", "mem");
        // Four pixels of a 2x2 image in R, G, B, A byte order: red, green, blue and white. They
        // read back as ARGB ints, for example bytes 255, 0, 0, 255 give 0xffff0000.
        byte[] rgba = {(byte) 255, 0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255,
                0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255};
        AndroidHelper.writeImage(path, rgba, 2, 2, 1f);
        assertArrayEquals(new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff},
                AndroidHelper.readImage(path, 2, 2));

        // The text image must exceed the size of 24 on both sides and contain at least one
        // non-zero pixel.
        ImageData text = AndroidHelper.getTextImage("三国".getBytes(), 24, 0xffffffff, 2);
        assertTrue(text.width > 24 && text.height > 24);
        boolean drawn = false;
        for (int pixel : text.pixels)
            drawn |= pixel != 0;
        assertTrue(drawn);
    }

    @Test
    public void deviceAndUserId() {
        // The id joins model, SDK level, ANDROID_ID and the manifest's "market" metadata with "|";
        // once that metadata entry is removed, the last field becomes "?".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID,
                "a1b2c3");
        assertEquals(Build.MODEL + "|" + Build.VERSION.SDK_INT + "|a1b2c3|android",
                AndroidHelper.getUserID());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
                activity.getPackageName()).applicationInfo.metaData.remove("market");
        assertTrue(AndroidHelper.getUserID().endsWith("|a1b2c3|?"));
    }

    @Test
    public void dumpUrlOpensTheWebView() {
        // The URL is opened in WebViewActivity, whose first content child is the WebView that
        // loaded it.
        AndroidHelper.dumpUlr("http://127.0.0.1/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup()
                .get();
        ViewGroup content = (ViewGroup) web.findViewById(android.R.id.content);
        assertEquals("http://127.0.0.1/page",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
