/*
 * Notification calls. syncNotification targets NPAPINotificationStore, which rewrites the local
 * notification table and returns a count. Removing and sending notifications go to
 * notificationStore(), inherited from NPAPIBaseStore. Every call goes through
 * NPAsyncReflector.executeVerifyToken, and results reach only the callback.
 */
package com.talroro.api;

import com.talroro.apistore.NPAPINotificationStore;
import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.notification.NPNotification;

import java.util.List;

public class NPAPINotification extends NPAPIBaseStore {

	private static NPAPINotification _instance = null;

	private NPAPINotification() {
		super();
	}

	public static NPAPINotification sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPINotification();
		}

		return _instance;
	}

	/**
	 * 同步通知到本地，返回同步的条数
	 * 
	 * @param callback
	 */
	public void syncNotification(final NPOnClientCallback<Integer> callback) {
		// The Integer is the return value of NPAPINotificationStore.syncNotification: the number
		// of notifications saved, or the number of local ones removed when the server returns
		// none.
		NPAsyncReflector.executeVerifyToken(NPAPINotificationStore.sharedInstance(), callback,
				"syncNotification");
	}

	/**
	 * 删除通知
	 * 
	 * @param notificationUid
	 * @param callback
	 */
	public void removeNotification(long notificationUid, final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyToken(notificationStore(), callback,
				"removeNotification", notificationUid);
	}

	/**
	 * 发送通知，classIds 为接收的班级，attachments 为上传后的资源ID
	 * 
	 * @param title
	 * @param content
	 * @param classIds
	 * @param isActivities
	 * @param activitiesTime
	 * @param attachments
	 * @param callback
	 */
	public void sendNotification(String title, String content, List<Long> classIds, boolean isActivities, long activitiesTime, List<String> attachments, final NPOnClientCallback<NPNotification> callback) {
		// classIds and attachments are each passed as one List argument. isActivities and
		// activitiesTime are boxed to Boolean and Long.
		NPAsyncReflector.executeVerifyToken(notificationStore(), callback,
				"sendNotification", title, content, classIds, isActivities, activitiesTime, attachments);
	}
}
