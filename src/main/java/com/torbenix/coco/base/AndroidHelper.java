/*
 * Initializes the base helper state and an alert dialog tied to this package's MainActivity.
 */
package com.torbenix.coco.base;

import android.content.Context;

import com.torbenix.coco.AlertDlg;

public class AndroidHelper extends com.torbenix.coco.AndroidHelper {
	public static void init(Context pContext){
		initBase(pContext);
		sAlertDlg = new AlertDlg(pContext, MainActivity.class, "测三国");
	}
}
