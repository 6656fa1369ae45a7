/*
 * NotificationService of the backend replacement (see BackendServer): system notices and the
 * notifications teachers send to their classes.
 */
package com.talroro.stubserver;

import com.valnelio.service.error.NPException;
import com.valnelio.service.notification.NPNotification;
import com.valnelio.service.notification.NPNotificationAttachment;
import com.valnelio.service.notification.NotificationService;
import com.valnelio.service.type.NPNotificationType;

import java.util.ArrayList;
import java.util.List;

class NotificationHandler implements NotificationService.Iface {

	private final Store store;

	NotificationHandler(Store store) {
		this.store = store;
	}

	private NPNotification view(Store.Notice n) {
		List<NPNotificationAttachment> attachments = new ArrayList<NPNotificationAttachment>();
		for (int i = 0; i < n.attachments.size(); i++) {
			attachments.add(new NPNotificationAttachment(i + 1, n.attachments.get(i)));
		}
		return new NPNotification(n.uid, n.title, n.type, store.userOf(n.createUserId), n.createTime, n.createTime,
				n.isActivities, n.activitiesTime, n.addressee, n.content, attachments);
	}

	private boolean visible(Store.Notice n, long me) {
		return !n.removedBy.contains(me) && (n.toAll || n.createUserId == me || n.recipients.contains(me));
	}

	@Override
	public List<NPNotification> listNotifications() throws NPException {
		long me = store.me().user.uid;
		List<NPNotification> list = new ArrayList<NPNotification>();
		for (int i = store.notices.size() - 1; i >= 0; i--) {
			if (visible(store.notices.get(i), me)) {
				list.add(view(store.notices.get(i)));
			}
		}
		return list;
	}

	@Override
	public boolean removeNotification(long notificationUid) throws NPException {
		long me = store.me().user.uid;
		for (Store.Notice n : store.notices) {
			if (n.uid == notificationUid && visible(n, me)) {
				return n.removedBy.add(me);
			}
		}
		throw Store.fail("通知不存在或已删除");
	}

	@Override
	public NPNotification sendNotification(String title, String content, List<Long> classIds, boolean isActivities,
			long activitiesTime, List<String> attachments) throws NPException {
		long me = store.me().user.uid;
		if (title == null || title.trim().isEmpty()) {
			throw Store.fail("请输入通知标题");
		}
		if (content == null || content.trim().isEmpty()) {
			throw Store.fail("请输入通知内容");
		}
		if (classIds == null || classIds.isEmpty()) {
			throw Store.fail("请选择接收班级");
		}
		if (isActivities && activitiesTime <= 0) {
			throw Store.fail("请选择活动时间");
		}
		Store.Notice n = new Store.Notice();
		StringBuilder addressee = new StringBuilder();
		for (Long classId : classIds) {
			Store.Clazz k = null;
			for (Store.Course c : store.courses) {
				for (Store.Clazz x : c.classes) {
					if (x.uid == classId && c.teacherId == me) {
						k = x;
					}
				}
			}
			if (k == null) {
				throw Store.fail("只能向自己课程的班级发送通知");
			}
			n.recipients.addAll(k.students);
			addressee.append(addressee.length() > 0 ? "、" : "").append(k.name);
		}
		n.uid = store.id();
		n.title = title;
		n.content = content;
		n.type = NPNotificationType.Teacher;
		n.createUserId = me;
		n.createTime = System.currentTimeMillis();
		n.isActivities = isActivities;
		n.activitiesTime = isActivities ? activitiesTime : 0;
		n.addressee = addressee.toString();
		if (attachments != null) {
			n.attachments.addAll(attachments);
		}
		store.notices.add(n);
		return view(n);
	}
}
