/*
 * Static bridge that gives the rest of the app device queries, file and image I/O, dialogs,
 * networking, stored account values, payments and locale through static methods only. initBase
 * must run first. It builds each helper from the given Context, opens the private "account"
 * preferences and keeps the Context in mContext. Several later calls cast mContext to Activity, so
 * that Context must be an Activity. sAlertDlg is not set by initBase, so the dialog and
 * notification methods depend on it being assigned before they run.
 */
package com.torbenix.coco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class AndroidHelper {

    private final static String KEY_TOKEN = "com.torbenix.lootsangguo.account";
    
    /**
     * Created in initBase. Any call that uses one of these before initBase throws a
     * NullPointerException.
     */
    private static DeviceInfo sDeviceInfo;
    private static FileSystem sFileSystem;
    private static ImageSystem sImageSystem;
    private static AppUpdater sAppUpdater;
    
    public static Context mContext;
    public static AlertDlg sAlertDlg;
    public static Http sHttp;
    public static OrderManager sOrderMgr;

    /**
     * Backs the keychain methods and stays null until initBase opens it.
     */
    private static SharedPreferences accountPref = null;

    public static void initBase(Context pContext) {
        sDeviceInfo = new DeviceInfo(pContext);
        sFileSystem = new FileSystem(pContext);
        sImageSystem = new ImageSystem(pContext);
        sHttp = new Http(pContext);
        sOrderMgr = new OrderManager(pContext);
        sAppUpdater = new AppUpdater(pContext);
        // MODE_PRIVATE makes the file readable only by this app's user id.
        accountPref = pContext.getSharedPreferences("account",
                Context.MODE_PRIVATE);
        mContext = pContext;
    }
    
    /**
     * Posts finish to the UI thread, so any thread can call this. The cast requires mContext to be
     * an Activity.
     */
    public static void finishActivity() {
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.finish();
            }
        });
    }
     
    /**
     * Kills this app's own process on the UI thread. No lifecycle callbacks such as onPause or
     * onDestroy run after it.
     */
    public static void terminateProcess() {
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    } 
    
    /**
     * Returns Build.MODEL, which every unit of the same model shares. getUserID takes its
     * per-device part from DeviceInfo instead.
     */
    public static String getDeviceID() {
        return android.os.Build.MODEL;
    }

    /**
     * Gives the API level as a decimal string, for example "30".
     */
    public static String getSystemVersion() {
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }
    
    /**
     * Reads a string from the manifest meta-data of this app. It returns null when there is no
     * context or package manager, when the package lookup fails, when there is no meta-data
     * bundle, or when the key is absent or not a string.
     */
    public static String getMetaData(String key) {
        String value = null;
        if (mContext == null)
            return value;
        PackageManager pkgMgr = mContext.getPackageManager();
        if (pkgMgr == null)
            return value;
        String pkgName = mContext.getPackageName();
        try {
            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                value = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    /**
     * Joins model, API level, the DeviceInfo identifier and the manifest "market" value with '|',
     * using "?" when market is unset. For example, model X1 on API 30 with identifier abc and no
     * market gives "X1|30|abc|?".
     */
    public static String getUserID() {
        String market = getMetaData("market");
        if (market == null) {
            market = "?";
        }
        return android.os.Build.MODEL + "|" + android.os.Build.VERSION.SDK_INT
                + "|" + sDeviceInfo.getDeviceID() + "|" + market;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so that
     * case returns false after printing the stack trace. Flags 0 requests no extra package
     * details.
     */
    public static boolean isInstalledApp(String packageName) {
        boolean found = false;

        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
            if (pInfo != null) {
                found = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return found;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Filesystem
    public static boolean fileExists(String filename) {
        return sFileSystem.fileExists(filename);
    }

    public static byte[] readFile(String filename) {
        return sFileSystem.readFile(filename);
    }

    public static void writeFile(String filename, byte[] bytes) {
        sFileSystem.writeFile(filename, bytes);
    }

    public static void clearFile(String filename) {
        sFileSystem.clearFile(filename);
    }

    public static void mkdir(String path) {
        sFileSystem.mkdir(path);
    }

    public static String getPath(String path, String mode) {
        return sFileSystem.getPath(path, mode);
    }

    public static String getExternalStorageDirectory() {
        return sFileSystem.getExternalStorageDirectory();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // image 
    public static int[] readImage(String filename, int width, int height) {
        return sImageSystem.readImage(filename, width, height);
    }
    
    public static void writeImage(String filename, byte[] bytes, int width, int height, float scale) {
        sImageSystem.writeImage(filename, bytes, width, height, scale);
    }

    public static ImageData getTextImage(byte[] bytes, int size, int color, int edge) {
        return sImageSystem.drawTextToBitmap(bytes, size, color, edge);
    }

    /**
     * The dialog methods pass mContext as the owning context, and sAlertDlg must already be
     * assigned.
     */
    public static void createAlertDlg(byte[] title, byte[] msg, String btn) {
        sAlertDlg.createAlertDlg(mContext, title, msg, btn);
    }

    public static void createAlertCBDlg(byte[] title, byte[] msg, int id, String btn0Title, String btn0Ud,
            String btn1Title, String btn1Ud, String btn2Title, String btn2Ud) {
        sAlertDlg.createAlertCBDlg(mContext, title, msg, id, btn0Title, btn0Ud, btn1Title, btn1Ud, btn2Title, btn2Ud);
    }

    public static void createAlertTextInputDlg(byte[] title, int id, String btnOk, String btnCancel,
            byte[] defaultStr) {
        sAlertDlg.createAlertTextInputDlg(mContext, title, id, btnOk, btnCancel, defaultStr);
    }

    public static void scheduleNotificationWithMsg(byte[] msg, int second) {
        sAlertDlg.scheduleNotificationWithMsg(msg, second);
    }

    public static void cancelAllLocalNotifications() {
        sAlertDlg.cancelAllLocalNotifications();
    }

    public static void createOutOfMemoryDlg() {
        sAlertDlg.createOutOfMemoryDlg();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Networking
    public static void openUrl(String url) {
        sHttp.OpenUrl(url);
    }
    
    /**
     * Starts the update on the UI thread because AppUpdater shows a ProgressDialog and executes an
     * AsyncTask, and both need the main thread.
     */
    public static void upgradeApp(final String apkurl, final String msg) {
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                sAppUpdater.downloadAndUpdateApp(apkurl, msg);
            }
        });
    }

    public static void httpGet(int cbid, String url) {
        sHttp.HttpGet(cbid, url);
    }

    public static void httpDownload(int cbid, String url, String path) {
        sHttp.HttpDownload(cbid, url, path);
    }

    public static void httpPost(String url, String jsonParamData) {
        sHttp.HttpPost(url, jsonParamData);
    }

    /**
     * Runs the blocking request on the calling thread. Protocol and I/O failures are printed and
     * swallowed, so the caller learns nothing about the outcome.
     */
    public static void httpPostBinary(String url, byte[] data) {
        try {
            Http.HttpPostBinary(url, data);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // keychain
    public static void saveToKeyChain(String key, String val) {
        // commit writes synchronously and its boolean result is ignored. The getters below read
        // the keys "uid" and "token", so values must be saved under exactly those keys.
        SharedPreferences.Editor edit = accountPref.edit();
        edit.putString(key, val);
        edit.commit();
    }

    public static String getKeyChainUid() {
        // Returns an empty string when no uid has been saved or after deleteKeyChain.
        return accountPref.getString("uid", "");
    }

    public static String getKeyChainToken() {
        return accountPref.getString("token", "");
    }

    public static void deleteKeyChain() {
        // Removes every entry in the account preferences, not only uid and token.
        accountPref.edit().clear().commit();
    }

    ///////////////////////////////////////////////////////////////////////////
    // dump
    public static void dumpUlr(String url) {
        // Starting an activity without FLAG_ACTIVITY_NEW_TASK works here only because mContext is
        // an Activity. WebViewActivity receives the URL under the extra "DUMP_URL".
        Log.e("dump_url:", url);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("DUMP_URL", url);
        mContext.startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Pay
    public static int hasPendingOrder() {
        return sOrderMgr.hasPendingOrder();
    }

    public static void retryPendingOrder() {
        sOrderMgr.retryPendingOrder();
    }

    public static void finishBuy(String id) {
        sOrderMgr.removeOrder(id);
    }

    /**
     * Returns the bare language code, except that language zh with country CN becomes "zh_CN". For
     * example, zh-CN gives "zh_CN", zh-TW gives "zh" and en-US gives "en".
     */
    public static String getDefaultLanguage() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry();
        if (language.equals("zh") && country.equals("CN")) {
            language = "zh_CN";
        }
        return language;
    }
}
