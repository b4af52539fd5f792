/*
 * Tests AndroidHelper's HTTP calls against a JDK HttpServer on a free loopback port, rebuilt with
 * a fresh activity for each test. Each context serves one case: a short body, a 10000-byte file, a
 * file that stalls after 100 bytes until slowRest is released, a 404, and a record of the posted
 * body and type. Native callbacks are checked through GameLog; posts are checked through fields
 * that the server thread fills in.
 */
package com.torbenix.coco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import com.torbenix.coco.base.MainActivity;

/**
 * The game's network calls, against a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Ten thousand zero bytes, served whole by /file and in two parts by /slow.
     */
    private static final byte[] FILE = new byte[10000];

    private MainActivity activity;
    private HttpServer server;
    private String base;
    /**
     * Volatile because the server thread writes these while the test thread polls them.
     */
    private volatile String postedType;
    private volatile byte[] posted;
    /**
     * Holds /slow in mid-response until the test counts it down, or for at most ten seconds.
     */
    private final CountDownLatch slowRest = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        GameLog.clear();
        // Port 0 lets the system pick a free port; base is then built from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("hi".getBytes());
            exchange.close();
        });
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(200, FILE.length);
            exchange.getResponseBody().write(FILE);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, FILE.length);
            // Flushes the first 100 bytes so the client sees progress, then blocks on slowRest
            // before sending the rest.
            exchange.getResponseBody().write(FILE, 0, 100);
            exchange.getResponseBody().flush();
            try {
                slowRest.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            exchange.getResponseBody().write(FILE, 100, FILE.length - 100);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/post", exchange -> {
            postedType = exchange.getRequestHeaders().getFirst("Content-Type");
            posted = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void httpGet() throws Exception {
        AndroidHelper.httpGet(3, base + "/hello");
        assertTrue(GameLog.waitFor("nativeOnCallbackSuccess(3, hi)"));
        AndroidHelper.httpGet(4, base + "/missing");
        // A failed GET reports the HTTP status code as the failure message.
        assertTrue(GameLog.waitFor("nativeOnCallbackFail(4, 404)"));
    }

    @Test
    public void httpDownload() throws Exception {
        File file = new File(activity.getFilesDir(), "dl.bin");
        AndroidHelper.httpDownload(5, base + "/file", file.getPath());
        assertTrue(GameLog.waitFor("nativeOnCallbackSuccess(5, 200)"));
        // At least one progress report arrives for the download.
        assertTrue(GameLog.waitFor("nativeOnHttpProgress(5, "));
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));

        AndroidHelper.httpDownload(6, base + "/missing", file.getPath());
        // For the 404 download, only the failure callback is checked, not its message.
        assertTrue(GameLog.waitFor("nativeOnCallbackFail(6, "));
    }

    @Test
    public void httpPostJson() throws Exception {
        AndroidHelper.httpPost(base + "/post", "{\"lv\":5,\"name\":\"关羽\"}");
        // The test waits for the server thread to record the body before comparing it with the
        // JSON as UTF-8 bytes.
        assertTrue(GameLog.await(() -> posted != null));
        assertArrayEquals("{\"lv\":5,\"name\":\"关羽\"}".getBytes(StandardCharsets.UTF_8), posted);
        assertTrue(postedType.startsWith("application/json"));
    }

    @Test
    public void httpPostBinary() throws Exception {
        AndroidHelper.httpPostBinary(base + "/post", new byte[] {0, 1, 2});
        // No wait here: the body must already have reached the server when httpPostBinary returns.
        assertArrayEquals(new byte[] {0, 1, 2}, posted);
    }

    @Test
    public void openUrl() {
        AndroidHelper.openUrl("http://127.0.0.1/x");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/x", intent.getDataString());
    }

    @Test
    public void upgradeApp() throws Exception {
        AndroidHelper.upgradeApp(base + "/file", "正在升级");
        // The progress dialog shows the given message while the APK downloads.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在升级", shadowOf(dialog).getMessage().toString());
        assertTrue(GameLog.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The download is saved as coco_upgrade_.apk in the files folder and opened with the
        // package-archive type.
        File apk = new File(activity.getFilesDir(), "coco_upgrade_.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(FILE, Files.readAllBytes(apk.toPath()));

        AndroidHelper.upgradeApp(base + "/missing", "再试");
        assertTrue(GameLog.await(() -> ShadowToast.getTextOfLatestToast() != null));
        // A 404 is reported only as a toast, whose text starts with the server's status.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: Server returned HTTP 404"));

        AndroidHelper.upgradeApp(base + "/slow", "取消");
        // A wake lock is held while the download runs.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        ShadowDialog.getLatestDialog().cancel();
        // Cancelling the dialog while /slow is stalled, then letting the server finish, must
        // release the wake lock.
        slowRest.countDown();
        assertTrue(GameLog.await(() -> !wakeLock.isHeld()));
    }
}
