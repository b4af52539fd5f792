package com.torbenix.coco.momo;

import android.os.Bundle;

public class MainActivity extends com.torbenix.coco.MainActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Sets sAlertDlg, which onResume uses, and the SDK helper sMomo.
		AndroidHelper.init(this);
	}
}
