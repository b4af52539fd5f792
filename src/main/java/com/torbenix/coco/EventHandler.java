/*
 * Runs work posted to this Handler on the thread of its Looper, passing each message to
 * AndroidHelper's dialog helper sAlertDlg or SDK helper sMomo. Each what code maps to one call,
 * and codes outside the list are ignored.
 */
package com.torbenix.coco;

import android.os.Handler;
import android.os.Message;

public class EventHandler extends Handler {

	/**
	 * Senders set Message.what to one of these codes to choose the action.
	 */
	public static final int MSG_ALERT_DLG = 1;
	public static final int MSG_ALERT_CB_DLG = 2;
	public static final int MSG_ALERT_TEXT_INPUT = 3;
	public static final int MSG_ALERT_OOM = 4;
	public static final int MSG_MOMO_LOGIN = 5;
	public static final int MSG_MOMO_LOGOUT = 6;
	public static final int MSG_MOMO_BUY = 7;
	public static final int MSG_MOMO_BAR = 8;
	public static final int MSG_MOMO_FEEDBACK = 9;

	@Override
	public void handleMessage(Message msg) {
		// For the three dialog codes obj must hold the matching AlertDlg data type, or the cast
		// throws ClassCastException.
		switch (msg.what) {
		case MSG_ALERT_DLG: {
                    AndroidHelper.sAlertDlg
                            .createAlertDlg((AlertDlg.AlertDlgData) msg.obj);
			break;
		}
		case MSG_ALERT_CB_DLG: {
                    AndroidHelper.sAlertDlg
                    .createAlertCBDlg((AlertDlg.AlertCBDlgData) msg.obj);
			break;
		}
		case MSG_ALERT_TEXT_INPUT: {
                    AndroidHelper.sAlertDlg
                            .createAlertTextInputDlg((AlertDlg.AlertTextInputData) msg.obj);
			break;
		}
		case MSG_ALERT_OOM: {
                    AndroidHelper.sAlertDlg.createOutOfMemoryDlg();
			break;
		}
		case MSG_MOMO_LOGIN: {
                    AndroidHelper.sMomo.login();
			break;
		}
		case MSG_MOMO_LOGOUT: {
                    AndroidHelper.sMomo.logout();
			break;
		}
		case MSG_MOMO_BUY: {
                    // obj must be a String; any other type makes the cast throw
                    // ClassCastException.
                    AndroidHelper.sMomo.buy((String)msg.obj);
			break;
		}
		case MSG_MOMO_BAR: {
                    AndroidHelper.sMomo.goMomoBar();
			break;
		}
		case MSG_MOMO_FEEDBACK: {
                    AndroidHelper.sMomo.feedback();
			break;
		}
		}
	}
}
