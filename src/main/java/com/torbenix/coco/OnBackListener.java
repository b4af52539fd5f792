/*
 * Lets the activity pass the back key on to its handler.
 */
package com.torbenix.coco;

public interface OnBackListener{
	public void onBackPress();
}
