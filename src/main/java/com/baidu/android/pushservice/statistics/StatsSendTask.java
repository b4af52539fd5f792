/*
 * Sends statistics through its owner only when the network is connected, then clears the owner's
 * sending flag; when offline it returns without sending, logging only if NetworkUtils allows.
 */
package com.baidu.android.pushservice.statistics;

import com.baidu.android.pushservice.NetworkUtils;
import com.baidu.sdk.common.log.util.LogUtil;
import com.baidu.sdk.common.net.NetworkUtil;

class StatsSendTask implements Runnable {
	final BaseSender owner;
	final boolean forceSend;

	StatsSendTask(BaseSender owner, boolean forceSend) {
		this.owner = owner;
		this.forceSend = forceSend;
	}

	@Override
	public void run() {
		if (!NetworkUtil.isNetworkConnected(owner.context)) {
			if (NetworkUtils.shouldLogNetworkError(owner.context)) {
				LogUtil.d("Statistics-BaseSender", "Network is not reachable!");
			}
			return;
		}
		owner.sendStats(forceSend);
		owner.sending = false;
	}
}
