include "type.thrift"
include "error.thrift"
include "user.thrift"
namespace java com.valnelio.service.notification

struct NPNotificationAttachment {
  1: i64 uid,
  2: string url
}

struct NPNotification {
  1: i64 uid,
  2: string title,
  3: type.NPNotificationType notificationType,
  4: user.NPUser createUser,
  5: i64 createTime,
  6: i64 lastUpdateTime,
  7: bool isActivities,
  8: i64 activitiesTime,
  9: string addressee,
  10: string content,
  11: list<NPNotificationAttachment> attachment
}

struct NPNotificationPage {
  1: type.NPPageInfo page,
  2: list<NPNotification> notifications
}

service NotificationService {
  list<NPNotification> listNotifications() throws (1: error.NPException e),
  bool removeNotification(1: i64 notificationUid) throws (1: error.NPException e),
  // classIds: the receiving classes; attachments: upload resource ids
  NPNotification sendNotification(1: string title, 2: string content, 3: list<i64> classIds, 4: bool isActivities, 5: i64 activitiesTime, 6: list<string> attachments) throws (1: error.NPException e)
}
