/*
 * Reads locally stored notifications: a paged list delivered through NPOnClientCallback on the
 * main thread via NPDBResult, and a direct lookup by id that returns on the caller's thread. One
 * lazily created instance is shared through sharedInstance.
 */
package com.talroro.db;

import com.talroro.config.NPDBConfig;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valnelio.service.notification.NPNotification;
import com.valnelio.service.notification.NPNotificationPage;

/**
 * 本地通知（由 NPAPINotification 同步写入）
 */
public class NPDBNotification {

	private static NPDBNotification _instance = null;

	private NPDBNotification() {
	}

	public static NPDBNotification sharedInstance() {
		if (_instance == null) {
			_instance = new NPDBNotification();
		}
		return _instance;
	}

	/**
	 * 通知列表，分页（页码从 1 开始），最近更新的在前
	 */
	public void searchNotifications(int pageIndex, int pageRows, NPOnClientCallback<NPNotificationPage> callback) {
		try {
			NPNotificationPage page = new NPNotificationPage();
			page.notifications = NPDBConfig.getDbUtils().findAll(NPDBResult.page(
					Selector.from(NPNotification.class).orderBy("lastUpdateTime", true), pageIndex, pageRows));
			// The total counts every stored notification, so totalPagesCount covers the whole
			// table.
			page.page = NPDBResult.pageInfo(NPDBConfig.getDbUtils().count(NPNotification.class), pageIndex, pageRows);
			NPDBResult.success(callback, page);
		} catch (Exception e) {
			NPDBResult.error(callback, e);
		}
	}

	/**
	 * 按ID读取通知，没有时为 null
	 */
	public NPNotification getNotificationById(long id) {
		// Unlike the search, this returns synchronously. A read failure also gives null, so
		// callers cannot tell a missing id from an error.
		try {
			return NPDBConfig.getDbUtils().findById(NPNotification.class, id);
		} catch (Exception e) {
			return null;
		}
	}
}
