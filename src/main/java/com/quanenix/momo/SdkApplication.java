/*
 * Loads the native library megjb when the application process starts.
 */
package com.quanenix.momo;

import android.app.Application;

public class SdkApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		System.loadLibrary("megjb");
	}
	
	
}
