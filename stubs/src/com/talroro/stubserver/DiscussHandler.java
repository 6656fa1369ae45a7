/*
 * DiscussService of the backend replacement (see BackendServer): topics and replies of a course,
 * likes, collections, recommended answers.
 */
package com.talroro.stubserver;

import com.valnelio.service.discuss.DiscussService;
import com.valnelio.service.discuss.NPDiscussAttachment;
import com.valnelio.service.discuss.NPDiscussReply;
import com.valnelio.service.discuss.NPDiscussReplyPage;
import com.valnelio.service.discuss.NPDiscussRetValDto;
import com.valnelio.service.discuss.NPDiscussTopic;
import com.valnelio.service.discuss.NPDiscussTopicPage;
import com.valnelio.service.discuss.NPDiscussUserAction;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPDiscussType;
import com.valnelio.service.type.NPPageInfo;
import com.valnelio.service.type.NPQueryDate;
import com.valnelio.service.type.NPQueryRange;
import com.valnelio.service.type.NPQuestionState;
import com.valnelio.service.type.NPReplyTag;
import com.valnelio.service.type.NPTopicSortType;
import com.valnelio.service.type.NPTopicType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

class DiscussHandler implements DiscussService.Iface {

	private final Store store;

	DiscussHandler(Store store) {
		this.store = store;
	}

	/** The rows of one page (pageIndex from 1) and the page info. */
	static <T> NPPageInfo page(List<T> all, List<T> rows, long pageIndex, long pageRows) {
		long index = Math.max(pageIndex, 1);
		long size = pageRows > 0 ? pageRows : Math.max(all.size(), 1);
		for (long i = (index - 1) * size; i < all.size() && i < index * size; i++) {
			rows.add(all.get((int) i));
		}
		return new NPPageInfo(index, size, (all.size() + size - 1) / size, all.size());
	}

	private static List<NPDiscussAttachment> attachments(List<String> urls) {
		List<NPDiscussAttachment> list = new ArrayList<NPDiscussAttachment>();
		for (int i = 0; i < urls.size(); i++) {
			list.add(new NPDiscussAttachment(i + 1, urls.get(i)));
		}
		return list;
	}

	private NPDiscussTopic view(Store.Topic t, long me) {
		return new NPDiscussTopic(t.uid, t.course.uid, store.userOf(t.userId), t.createTime, t.content, t.agrees.size(),
				t.replies.size(), attachments(t.attachments), t.type, t.state,
				new NPDiscussUserAction(t.agrees.contains(me), t.collects.contains(me)));
	}

	private NPDiscussReply view(Store.Topic t, Store.Reply r, long me) {
		return new NPDiscussReply(r.uid, t.uid, r.parentId, store.userOf(r.userId), r.createTime, r.content,
				r.agrees.size(), attachments(r.attachments), r.tag, new NPDiscussUserAction(r.agrees.contains(me), false));
	}

	/** A topic of a course the caller teaches or attends. */
	private Store.Topic topic(long topicId) throws NPException {
		Store.Topic t = store.topic(topicId);
		store.checkInCourse(t.course);
		return t;
	}

	private Store.Reply reply(long replyId) throws NPException {
		for (Store.Course c : store.courses) {
			for (Store.Topic t : c.topics) {
				for (Store.Reply r : t.replies) {
					if (r.uid == replyId) {
						store.checkInCourse(c);
						return r;
					}
				}
			}
		}
		throw Store.fail("回复不存在或已删除");
	}

	@Override
	public NPDiscussTopicPage listDiscuss(long courseId, NPDiscussType discussType, NPQueryRange queryRange,
			NPTopicType topicType, NPQueryDate queryDate, NPTopicSortType sortType, int pageIndex, int pageRows)
			throws NPException {
		long me = store.me().user.uid;
		List<Store.Topic> all = new ArrayList<Store.Topic>();
		for (Store.Course c : store.courses) {
			// The course itself; with no course, every course the caller is related to.
			boolean inRange = courseId != 0 ? c.uid == courseId
					: queryRange == NPQueryRange.InRelatedCourse && store.inCourse(c, me);
			if (!inRange) {
				continue;
			}
			store.checkInCourse(c);
			for (Store.Topic t : c.topics) {
				boolean mine = t.userId == me;
				for (Store.Reply r : t.replies) {
					mine |= r.userId == me;
				}
				if ((topicType == null || topicType == NPTopicType.NONE || t.type == topicType)
						&& (discussType == null || discussType == NPDiscussType.Topic
								|| (discussType == NPDiscussType.ToAnswered && t.type == NPTopicType.FQA
										&& t.state == NPQuestionState.ToAnswer)
								|| (discussType == NPDiscussType.RelatedMe && mine)
								|| (discussType == NPDiscussType.MyCollected && t.collects.contains(me)))) {
					all.add(t);
				}
			}
		}
		all.sort(Comparator.comparingLong((Store.Topic t) -> t.createTime).reversed());
		List<Store.Topic> rows = new ArrayList<Store.Topic>();
		NPPageInfo page = page(all, rows, pageIndex, pageRows);
		List<NPDiscussTopic> topics = new ArrayList<NPDiscussTopic>();
		for (Store.Topic t : rows) {
			topics.add(view(t, me));
		}
		return new NPDiscussTopicPage(page, topics);
	}

	@Override
	public NPDiscussTopic topicDetail(long topicId) throws NPException {
		return view(topic(topicId), store.me().user.uid);
	}

	@Override
	public NPDiscussReplyPage listReplysByTopic(long topicId, long pageIndex, long pageRows) throws NPException {
		Store.Topic t = topic(topicId);
		List<Store.Reply> rows = new ArrayList<Store.Reply>();
		NPPageInfo page = page(t.replies, rows, pageIndex, pageRows);
		List<NPDiscussReply> replys = new ArrayList<NPDiscussReply>();
		for (Store.Reply r : rows) {
			replys.add(view(t, r, store.me().user.uid));
		}
		return new NPDiscussReplyPage(page, replys);
	}

	private NPDiscussRetValDto add(Set<Long> set, String already) throws NPException {
		if (!set.add(store.me().user.uid)) {
			throw Store.fail(already);
		}
		return new NPDiscussRetValDto(true, set.size());
	}

	private NPDiscussRetValDto remove(Set<Long> set, String not) throws NPException {
		if (!set.remove(store.me().user.uid)) {
			throw Store.fail(not);
		}
		return new NPDiscussRetValDto(true, set.size());
	}

	@Override
	public NPDiscussRetValDto addAgreedTopic(long topicId) throws NPException {
		return add(topic(topicId).agrees, "您已经赞过了");
	}

	@Override
	public NPDiscussRetValDto cancelAgreedTopic(long topicId) throws NPException {
		return remove(topic(topicId).agrees, "您还没有赞过");
	}

	@Override
	public NPDiscussRetValDto addAgreedReply(long replyId) throws NPException {
		return add(reply(replyId).agrees, "您已经赞过了");
	}

	@Override
	public NPDiscussRetValDto cancelAgreedReply(long replyId) throws NPException {
		return remove(reply(replyId).agrees, "您还没有赞过");
	}

	@Override
	public NPDiscussRetValDto addCollectTopic(long topicId) throws NPException {
		return add(topic(topicId).collects, "您已经收藏过了");
	}

	@Override
	public NPDiscussRetValDto cancelCollectTopic(long topicId) throws NPException {
		return remove(topic(topicId).collects, "您还没有收藏");
	}

	@Override
	public boolean isCollectTheTopic(long topicId) throws NPException {
		return topic(topicId).collects.contains(store.me().user.uid);
	}

	@Override
	public boolean removeTopic(long topicId) throws NPException {
		Store.Topic t = topic(topicId);
		long me = store.me().user.uid;
		if (t.userId != me && t.course.teacherId != me) {
			throw Store.fail("您无权删除该帖子");
		}
		return t.course.topics.remove(t);
	}

	@Override
	public boolean removeReply(long replyId) throws NPException {
		Store.Reply r = reply(replyId);
		Store.Topic t = r.topic;
		long me = store.me().user.uid;
		if (r.userId != me && t.course.teacherId != me) {
			throw Store.fail("您无权删除该回复");
		}
		t.replies.removeIf(x -> x == r || x.parentId == r.uid);
		updateState(t);
		return true;
	}

	/** A question is answered while one of its replies is a teacher's answer or recommended. */
	private static void updateState(Store.Topic t) {
		if (t.type == NPTopicType.FQA) {
			t.state = NPQuestionState.ToAnswer;
			for (Store.Reply r : t.replies) {
				if (r.tag != NPReplyTag.None) {
					t.state = NPQuestionState.Answered;
				}
			}
		}
	}

	private Store.Reply answerOf(long topicId, long replyId) throws NPException {
		Store.Topic t = topic(topicId);
		if (t.course.teacherId != store.me().user.uid) {
			throw Store.fail("只有课程教师可以推荐答案");
		}
		if (t.type != NPTopicType.FQA) {
			throw Store.fail("只有问答帖可以推荐答案");
		}
		Store.Reply r = reply(replyId);
		if (!t.replies.contains(r)) {
			throw Store.fail("该回复不属于此帖子");
		}
		return r;
	}

	@Override
	public NPDiscussRetValDto recommendAsAnswer(long topicId, long replyId) throws NPException {
		answerOf(topicId, replyId).tag = NPReplyTag.TeacherRecommend;
		updateState(store.topic(topicId));
		return new NPDiscussRetValDto(true, 1);
	}

	@Override
	public NPDiscussRetValDto cancelRecommendAsAnswer(long topicId, long replyId) throws NPException {
		Store.Reply r = answerOf(topicId, replyId);
		if (r.tag == NPReplyTag.None) {
			throw Store.fail("该回复不是推荐答案");
		}
		r.tag = NPReplyTag.None;
		updateState(store.topic(topicId));
		return new NPDiscussRetValDto(true, 0);
	}

	private static String content(String content) throws NPException {
		if (content == null || content.trim().isEmpty()) {
			throw Store.fail("内容不能为空");
		}
		return content;
	}

	@Override
	public NPDiscussTopic createTopic(long courseId, NPTopicType topicType, String content, List<String> attachments)
			throws NPException {
		long me = store.me().user.uid;
		Store.Course c = store.checkInCourse(store.course(courseId));
		Store.Topic t = new Store.Topic();
		t.uid = store.id();
		t.course = c;
		t.userId = me;
		t.createTime = System.currentTimeMillis();
		t.content = content(content);
		t.type = topicType == null || topicType == NPTopicType.NONE ? NPTopicType.Discuss : topicType;
		if (attachments != null) {
			t.attachments.addAll(attachments);
		}
		c.topics.add(t);
		return view(t, me);
	}

	@Override
	public NPDiscussReply createReply(long topicId, long parentId, String content, List<String> attachments)
			throws NPException {
		Store.Topic t = topic(topicId);
		long me = store.me().user.uid;
		if (parentId != 0 && !t.replies.contains(reply(parentId))) {
			throw Store.fail("该回复不属于此帖子");
		}
		Store.Reply r = new Store.Reply();
		r.topic = t;
		r.uid = store.id();
		r.parentId = parentId;
		r.userId = me;
		r.createTime = System.currentTimeMillis();
		r.content = content(content);
		if (attachments != null) {
			r.attachments.addAll(attachments);
		}
		if (t.type == NPTopicType.FQA && t.course.teacherId == me && parentId == 0) {
			r.tag = NPReplyTag.TeacherAnswer;
		}
		t.replies.add(r);
		updateState(t);
		return view(t, r, me);
	}
}
