/*
 * Runs the shared activity setup, then initializes this package's AndroidHelper with the activity
 * as context.
 */
package com.torbenix.coco.base;

import android.os.Bundle;

public class MainActivity extends com.torbenix.coco.MainActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		AndroidHelper.init(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
