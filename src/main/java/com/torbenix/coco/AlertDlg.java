/*
 * Shows dialogs and status-bar notifications for the app. Dialog texts arrive as UTF-8 byte arrays
 * and are decoded before display. Button choices are reported with the caller's id and a payload
 * that transStringToByte turns into NUL-terminated UTF-8. The msgId and msgData fields and
 * editText are written when a dialog is built and read when its button is clicked, so they hold
 * the values of the most recently built dialog. Each local notification is delayed by its own
 * Timer, kept in mTimers so cancelAllLocalNotifications can stop those not yet fired.
 */
package com.torbenix.coco;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All dialog methods post to the UI thread of mContext, which must be an Activity; buttons that
 * report back do so through MainActivity.mView.
 */
public class AlertDlg {

	private Class<?> mMainCls;
	private String mAppName;

	private NotificationManager mNotificationManager;
	private final Context mContext;

	private EditText editText;

	private String msgData0;
	private String msgData1;
	private String msgData2;

	private int msgId0;
	private int msgId1;
	private int msgId2;

	/**
	 * Holds every Timer made by scheduleNotificationWithMsg, fired or not, until
	 * cancelAllLocalNotifications cancels them and empties the list.
	 */
	private ArrayList<Timer> mTimers = new ArrayList<Timer>();

	/**
	 * The notification manager is fetched once here and shared by showNotification and
	 * cancelAllLocalNotifications.
	 */
	public AlertDlg(Context pContext, Class<?> mainCls, String appName) {
		mContext = pContext;
		mMainCls = mainCls;
		mAppName = appName;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Both buttons have empty handlers, so either one only closes the dialog and no choice is
	 * reported back.
	 */
	public void createOutOfMemoryDlg() {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String CANCEL = "放弃";
				String OK = "下载";
				String msg = "内存不够运行高清版，推荐下载标准版";
				new AlertDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage(msg)
						.setNegativeButton(CANCEL,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialoginterface,
											int i) {

									}
								})
						.setPositiveButton(OK,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
									}
								}).show();
			}
		});
	}

	public void createAlertDlg(Context context, byte[] title, byte[] msg,
			String btn) {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The builder uses the context argument, while mContext only supplies the UI
				// thread.
				Builder builder = new Builder(context);

				String s_title = "";
				String s_msg = "";
				// Every Java platform must support UTF-8, so the catch is not expected to run; if
				// it did, the texts would stay empty.
				try {
					s_title = new String(title, "utf-8");
					s_msg = new String(msg, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				builder.setTitle(s_title);
				builder.setMessage(s_msg);
				builder.setPositiveButton(btn, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

					}
				});

				AlertDialog alert = builder.create();
				// With touch-outside and back-key cancelling both off, the dialog closes only
				// through a button.
				alert.setCanceledOnTouchOutside(false);
				alert.setCancelable(false);
				alert.show();
			}
		});
	}

	public void createAlertCBDlg(Context context, byte[] title, byte[] msg,
			int id, String btn0Title, String btn0Ud, String btn1Title,
			String btn1Ud, String btn2Title, String btn2Ud) {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Builder builder = new Builder(context);

				String s_title = "";
				String s_msg = "";
				try {
					s_title = new String(title, "utf-8");
					s_msg = new String(msg, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				builder.setTitle(s_title);
				builder.setMessage(s_msg);
				// One listener serves all buttons and picks the stored payload by which button was
				// pressed; every button reports the same id, each with its own data.
				OnClickListener onclick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case Dialog.BUTTON_POSITIVE: // "Yes"
						{
							byte[] b = transStringToByte(msgData0);
							MainActivity.mView.onMessage(msgId0, b);
						}
							break;
						case Dialog.BUTTON_NEGATIVE: // "No"
						{
							byte[] b = transStringToByte(msgData1);
							MainActivity.mView.onMessage(msgId1, b);
						}
							break;
						case Dialog.BUTTON_NEUTRAL: // "Cancel"
						{
							byte[] b = transStringToByte(msgData2);
							MainActivity.mView.onMessage(msgId2, b);
						}
						}
					}
				};
				builder.setPositiveButton(btn0Title, onclick);
				msgId0 = id;
				msgData0 = btn0Ud;

				// The negative button is added only when its title or its payload is non-empty;
				// with btn1Title "" and btn1Ud "", no second button appears and msgId1/msgData1
				// keep their earlier values.
				if (!"".equals(btn1Title) || !"".equals(btn1Ud)) {
					builder.setNegativeButton(btn1Title, onclick);
					msgId1 = id;
					msgData1 = btn1Ud;
				}

				if (!"".equals(btn2Title) || !"".equals(btn2Ud)) {
					builder.setNeutralButton(btn2Title, onclick);
					msgId2 = id;
					msgData2 = btn2Ud;
				}

				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.setCancelable(false);
				alert.show();
			}
		});
	}

	public void createAlertTextInputDlg(Context context, byte[] title, int id,
			String btnOk, String btnCancel, byte[] defaultStr) {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Builder builder = new Builder(context);

				String s_title = "";
				String s_msg = "";
				try {
					s_title = new String(title, "utf-8");
					s_msg = new String(defaultStr, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				builder.setTitle(s_title);
				OnClickListener onclick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Sends the current text of editText as NUL-terminated UTF-8 under msgId0,
						// the id of the input dialog built most recently.
						case Dialog.BUTTON_POSITIVE: // "Yes"
						{
							String str = editText.getText().toString();
							if (null == str)
								str = "";
							byte[] b = transStringToByte(str);
							MainActivity.mView.onMessage(msgId0, b);
						}
							break;
						// Cancel is reported without a payload; no neutral button is set on this
						// dialog, so the next case does not arise from it.
						case Dialog.BUTTON_NEGATIVE: // "No"
							MainActivity.mView.onMessageNull(msgId0);
							break;
						case Dialog.BUTTON_NEUTRAL: // "Cancel"
							break;
						}
					}
				};
				builder.setPositiveButton(btnOk, onclick);
				builder.setNegativeButton(btnCancel, onclick);

				// A new EditText replaces the field each time, prefilled with the decoded
				// defaultStr.
				editText = new EditText(context);
				editText.setText(s_msg);
				builder.setView(editText);
				msgId0 = id;

				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.setCancelable(false);
				alert.show();
			}
		});
	}

	/**
	 * Appends a single 0 byte after the UTF-8 bytes, so "ab" becomes {0x61, 0x62, 0} and ""
	 * becomes {0}; the catch path also yields {0}.
	 */
	public byte[] transStringToByte(String str) {
		byte[] b;
		try {
			b = str.getBytes("UTF-8");
			byte[] fixedByte = new byte[b.length + 1];

			for (int i = 0; i < b.length; i++)
				fixedByte[i] = b[i];
			fixedByte[b.length] = 0;
			b = fixedByte;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			b = new byte[1];
			b[0] = 0;
		}
		return b;
	}

	/**
	 * Every notification is posted under id 0, so a new one replaces the one shown before; tapping
	 * it opens mMainCls.
	 */
	public void showNotification(String msg) {
		Intent notificationIntent = new Intent(mContext, mMainCls);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		Notification notification = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.app_57).setTicker(msg)
				.setWhen(System.currentTimeMillis()).setContentTitle(mAppName)
				.setContentText(msg).setContentIntent(contentIntent).build();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Plain assignment leaves FLAG_AUTO_CANCEL as the only flag, so the notification is
		// removed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(0, notification);
	}

	/**
	 * The delay is second * 1000 ms, so 5 gives 5000. From 2,147,484 the int product overflows;
	 * for example 2,147,484 gives a negative delay, which Timer.schedule rejects with
	 * IllegalArgumentException.
	 */
	public void scheduleNotificationWithMsg(byte[] msg, int second) {
		Log.i("apppush",
				"scheduleNotificationWithMsg         msg: " + msg + ", id: "
						+ second);

		Timer timer = new Timer();
		String s_msg = "";
		try {
			s_msg = new String(msg, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		timer.schedule(new NotificationTask(s_msg), second * 1000);
		mTimers.add(timer);
	}

	/**
	 * Removes notifications already posted, then cancels every stored Timer so pending tasks do
	 * not post.
	 */
	public void cancelAllLocalNotifications() {
		mNotificationManager.cancelAll();

		for (int i = 0; i < mTimers.size(); i++) {
			mTimers.get(i).cancel();
		}
		mTimers.clear();
	}

	/**
	 * Runs on its Timer's thread and posts the already decoded text through showNotification.
	 */
	public class NotificationTask extends TimerTask {
		private String mMsg;

		public NotificationTask(String msg) {
			mMsg = msg;
		}

		@Override
		public void run() {
			showNotification(mMsg);
		}
	}
}
