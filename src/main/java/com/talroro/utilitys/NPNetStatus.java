/*
 * Answers whether the device has a connected active network, and caches the latest answer in a
 * static flag. setNetworkStatus stores a fresh result, and isNetworkAvailable returns it without
 * querying again.
 */
package com.talroro.utilitys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：查询当前是否联网，并记录最近一次的网络状态
 */
public class NPNetStatus {

	/** 最近一次记录的网络状态，未记录前视为可用 */
	private static boolean mNetworkAvailable = true;

	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service the device is treated as offline.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// If there is no active network, getActiveNetworkInfo gives null, and that also counts as
		// offline.
		return info != null && info.isConnected();
	}

	/**
	 * 记录当前网络状态（入口和网络变化广播调用）
	 */
	public static void setNetworkStatus(Context context) {
		mNetworkAvailable = checkNetworkInfo(context);
	}

	/**
	 * 最近一次记录的网络状态
	 */
	public static boolean isNetworkAvailable() {
		// This returns true until setNetworkStatus has been called at least once.
		return mNetworkAvailable;
	}
}
