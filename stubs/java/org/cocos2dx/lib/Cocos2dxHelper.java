package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's Java side, which the game shell starts and ends with its
 * activity. It only holds the activity between init and end.
 */
public class Cocos2dxHelper {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void end() {
		sActivity = null;
	}
}
