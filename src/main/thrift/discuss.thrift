include "type.thrift"
include "error.thrift"
include "user.thrift"
namespace java com.valnelio.service.discuss

struct NPDiscussAttachment {
  1: i64 uid,
  2: string url
}

// What the caller has done to a topic or reply.
struct NPDiscussUserAction {
  1: bool isAgree,
  2: bool isCollect
}

struct NPDiscussTopic {
  1: i64 uid,
  2: i64 courseId,
  3: user.NPUser createUser,
  4: i64 createTime,
  5: string content,
  6: i64 agreeCount,
  7: i64 replyCount,
  8: list<NPDiscussAttachment> listDiscussAttachment,
  9: type.NPTopicType topicType,
  10: type.NPQuestionState questionState,
  11: NPDiscussUserAction userAction
}

struct NPDiscussTopicPage {
  1: type.NPPageInfo page,
  2: list<NPDiscussTopic> topics
}

struct NPDiscussReply {
  1: i64 uid,
  2: i64 topicId,
  3: i64 parentId,
  4: user.NPUser createUser,
  5: i64 createTime,
  6: string content,
  7: i64 agreeCount,
  8: list<NPDiscussAttachment> listDiscussAttachment,
  9: type.NPReplyTag replyTag,
  10: NPDiscussUserAction userAction
}

struct NPDiscussReplyPage {
  1: type.NPPageInfo page,
  2: list<NPDiscussReply> replys
}

// Result of an action: the count after it.
struct NPDiscussRetValDto {
  1: bool isSuccess,
  2: i64 count
}

service DiscussService {
  NPDiscussTopicPage listDiscuss(1: i64 courseId, 2: type.NPDiscussType discussType, 3: type.NPQueryRange queryRange, 4: type.NPTopicType topicType, 5: type.NPQueryDate queryDate, 6: type.NPTopicSortType sortType, 7: i32 pageIndex, 8: i32 pageRows) throws (1: error.NPException e),
  NPDiscussTopic topicDetail(1: i64 topicId) throws (1: error.NPException e),
  NPDiscussReplyPage listReplysByTopic(1: i64 topicId, 2: i64 pageIndex, 3: i64 pageRows) throws (1: error.NPException e),
  NPDiscussRetValDto addAgreedTopic(1: i64 topicId) throws (1: error.NPException e),
  NPDiscussRetValDto cancelAgreedTopic(1: i64 topicId) throws (1: error.NPException e),
  NPDiscussRetValDto addAgreedReply(1: i64 replyId) throws (1: error.NPException e),
  NPDiscussRetValDto cancelAgreedReply(1: i64 replyId) throws (1: error.NPException e),
  NPDiscussRetValDto addCollectTopic(1: i64 topicId) throws (1: error.NPException e),
  NPDiscussRetValDto cancelCollectTopic(1: i64 topicId) throws (1: error.NPException e),
  bool isCollectTheTopic(1: i64 topicId) throws (1: error.NPException e),
  bool removeTopic(1: i64 topicId) throws (1: error.NPException e),
  bool removeReply(1: i64 replyId) throws (1: error.NPException e),
  NPDiscussRetValDto recommendAsAnswer(1: i64 topicId, 2: i64 replyId) throws (1: error.NPException e),
  NPDiscussRetValDto cancelRecommendAsAnswer(1: i64 topicId, 2: i64 replyId) throws (1: error.NPException e),
  // attachments are upload resource ids
  NPDiscussTopic createTopic(1: i64 courseId, 2: type.NPTopicType topicType, 3: string content, 4: list<string> attachments) throws (1: error.NPException e),
  // parentId 0 answers the topic, else the reply it names
  NPDiscussReply createReply(1: i64 topicId, 2: i64 parentId, 3: string content, 4: list<string> attachments) throws (1: error.NPException e)
}
