/*
 * Creates a WebView as the whole content view at launch and loads the URL passed in the intent
 * extra DUMP_URL.
 */
package com.torbenix.coco;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of extra DUMP_URL (AndroidHelper.dumpUlr).
 */
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("DUMP_URL"));
	}
}
