/*
 * Keeps the app's single xUtils DbUtils handle in a static field. setDbConfig opens or creates the
 * named database, and getDbUtils returns null until it has run.
 */
package com.talroro.config;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 应用唯一的本地数据库
 */
public class NPDBConfig {

	private static DbUtils mDbUtils;

	/**
	 * 打开（或创建）数据库，入口配置时调用
	 */
	public static void setDbConfig(Context appContext, String dbName, int dbVersion) {
		mDbUtils = DbUtils.create(appContext, dbName, dbVersion, null);
	}

	public static DbUtils getDbUtils() {
		return mDbUtils;
	}
}
