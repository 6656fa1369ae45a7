/*
 * Tells whether the running app was built debuggable by reading the debuggable bit from its
 * ApplicationInfo flags.
 */
package com.talroro.utilitys;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 判断当前安装包是调试版还是发布版
 */
public class NPDebugOrRelease {

	public static boolean isApkInDebug(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}
}
