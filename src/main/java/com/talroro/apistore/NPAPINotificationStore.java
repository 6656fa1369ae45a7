/*
 * Replaces the local notification table with the server's list. Its return value is chosen so that
 * callers see a nonzero count whenever the visible list changed. The fetch comes before the count
 * and the delete, so a server failure leaves local rows as they were.
 */
package com.talroro.apistore;

import com.talroro.basestore.NPAPIBaseStore;
import com.lidroid.xutils.exception.DbException;
import com.valnelio.service.error.NPException;
import com.valnelio.service.notification.NPNotification;

import org.apache.thrift.TException;

import java.util.List;

/**
 * 通知同步：从服务器取通知存入本地数据库，由 NPDBNotification 读取
 */
public class NPAPINotificationStore extends NPAPIBaseStore {

	private static NPAPINotificationStore _instance = null;

	private NPAPINotificationStore() {
		super();
	}

	public static NPAPINotificationStore sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPINotificationStore();
		}

		return _instance;
	}

	/**
	 * 本地的通知换成服务器的通知，返回通知数；服务器已没有通知时返回删掉的本地通知数，
	 * 列表据此重新加载
	 */
	public int syncNotification() throws NPException, TException, DbException {
		List<NPNotification> notifications = notificationStore().listNotifications();
		// Counted before the delete, because afterwards it would always be 0.
		long removed = dbStore().count(NPNotification.class);
		dbStore().deleteAll(NPNotification.class);
		dbStore().saveOrUpdateAll(notifications);
		// For example, with 5 local notifications and 0 from the server it returns 5. With 2 from
		// the server it returns 2, however many were removed. Both cases tell the list whether to
		// reload.
		return notifications.isEmpty() ? (int) removed : notifications.size();
	}
}
