/*
 * Hosts the game's native rendering surface as the app's Activity. onCreate starts OpenSL audio,
 * resolves the storage paths, installs the SurfaceView and the Cocos2dx helper, and then enables
 * an orientation listener that switches between the two landscape modes. The paths and the view
 * live in static fields that other classes read. The view is hidden on pause and shown again only
 * when the window regains focus, and destroy ends by killing the process.
 */
package com.torbenix.coco;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MainActivity extends Activity implements OnBackListener{
	/**
	 * Used by onDestroy to post the process kill, so the kill runs only after the destroy callback
	 * has returned.
	 */
	public static Handler mHandler=new Handler();
	/**
	 * Picks landscape or reverse landscape from the device tilt. For example, a rotation of 90
	 * gives reverse landscape, 270 gives landscape, and 0 or 180 leave the current orientation
	 * unchanged.
	 */
	private class MyOrientationEventListener extends OrientationEventListener {
        public MyOrientationEventListener(Context context) { 
        	super(context); 
        }
        
        @Override 
        public void onOrientationChanged(int rotation) {  
        	if (rotation == ORIENTATION_UNKNOWN) {
        		return;
        	}
        	int flag = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        	// reverse landscape is not available on older API levels
        	if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
        		flag = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        	}
	          if (rotation >= 45 && rotation < 135) {
	        	  setRequestedOrientation(flag);
	          } else if (rotation >= 225 && rotation < 315) {
	        	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	          }
	        }
	}

	/**
	 * Other classes such as OrderManager read this field, so it is usable only between onCreate
	 * and onDestroy, which sets it back to null.
	 */
	public static SurfaceView mView;
	public static String SD_PATH;
	public static String MEM_PATH;
	public static String APK_PATH;
	private MyOrientationEventListener mOrientation;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        // Passes the AssetManager to the native audio setup before any path or view is created.
        JniProxy.nativeInitOpenSL(getResources().getAssets());
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setPaths();
		mView = new SurfaceView(getApplication());
		setContentView(mView);
		Cocos2dxHelper.init(this);
		mOrientation = new MyOrientationEventListener(this);
		mOrientation.enable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mView.onExit();
		if(mView != null){
			mView = null;
		}
		Cocos2dxHelper.end();
		// This flag is always true, so every destroy kills the app's own process.
		if (mShouldGameKillProcessExit) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	private boolean mShouldGameKillProcessExit =true;

	@Override
	protected void onPause() {
		// The view is shown and resumed again only when the window regains focus, not in onResume.
		mView.setVisibility(View.GONE);
		super.onPause();
		mView.onPause();
		mOrientation.disable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidHelper.sAlertDlg.cancelAllLocalNotifications();
		mOrientation.enable();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Only a view that onPause hid is shown and resumed here, so focus changes without a pause
		// leave the view alone.
		if (hasFocus && mView.getVisibility() == View.GONE) {
			mView.setVisibility(View.VISIBLE);
			mView.onResume();
		}
	}

	@Override
	public boolean  onKeyDown(int keyCode, KeyEvent event) {

		// Back is forwarded to the view and super.onKeyDown is skipped, so the Activity's default
		// back handling is not started here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			onBackPress();
			return false;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPress(){
		mView.onBackPress();
	}

	/**
	 * Fills the three static paths. An unknown package name aborts with a RuntimeException, and
	 * SD_PATH stays an empty string unless external storage is mounted.
	 */
	private void setPaths() {
		PackageManager pm = getApplication().getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(getApplication().getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}

		APK_PATH = ai.sourceDir;
		MEM_PATH = getFilesDir().getPath();
		SD_PATH = "";
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			SD_PATH = Environment.getExternalStorageDirectory().getPath();
		}
	}
}
