/*
 * Keeps NPNetStatus current: on each connectivity-change broadcast it has NPNetStatus read the
 * network state again from the context. Other actions are ignored.
 */
package com.talroro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talroro.utilitys.NPNetStatus;

/**
 * 网络变化广播：网络连接变化时记录新的网络状态
 */
public class NPNetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			NPNetStatus.setNetworkStatus(context);
		}
	}
}
