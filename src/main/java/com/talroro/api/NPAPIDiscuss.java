/*
 * Discussion-board calls for topics, replies, likes, collections, removal and answer
 * recommendation. Every method forwards to NPAsyncReflector.executeVerifyToken with
 * discussStore(), a method-name string and the arguments in declaration order. Argument order and
 * types here must therefore stay in line with the store method named by the string. Nothing is
 * returned directly; both the result and any error reach only the callback. The like, collect and
 * recommend calls come in add/cancel pairs that return NPDiscussRetValDto, while remove and
 * isCollect return Boolean.
 */
package com.talroro.api;

import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.discuss.NPDiscussReply;
import com.valnelio.service.discuss.NPDiscussReplyPage;
import com.valnelio.service.discuss.NPDiscussRetValDto;
import com.valnelio.service.discuss.NPDiscussTopic;
import com.valnelio.service.discuss.NPDiscussTopicPage;
import com.valnelio.service.type.NPDiscussType;
import com.valnelio.service.type.NPQueryDate;
import com.valnelio.service.type.NPQueryRange;
import com.valnelio.service.type.NPTopicSortType;
import com.valnelio.service.type.NPTopicType;

import java.util.List;

public class NPAPIDiscuss extends NPAPIBaseStore {

	/**
	 * Created on first sharedInstance call and reused after that.
	 */
	private static NPAPIDiscuss _instance = null;

	private NPAPIDiscuss() {
		super();
	}

	public static NPAPIDiscuss sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPIDiscuss();
		}

		return _instance;
	}

	/**
	 * 讨论列表（分页）
	 * 
	 * @param courseId
	 * @param discussType
	 * @param queryRange
	 * @param topicType
	 * @param queryDate
	 * @param sortType
	 * @param pageIndex
	 * @param pageRows
	 * @param callback
	 */
	public void listDiscuss(long courseId, NPDiscussType discussType, NPQueryRange queryRange, NPTopicType topicType, NPQueryDate queryDate, NPTopicSortType sortType, int pageIndex, int pageRows, final NPOnClientCallback<NPDiscussTopicPage> callback) {
		// Eight arguments are passed by position. pageIndex and pageRows are int here and are
		// boxed to Integer, while listReplysByTopic passes its paging values as long, boxed to
		// Long. The two paging calls therefore send different boxed types.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"listDiscuss", courseId, discussType, queryRange, topicType, queryDate, sortType, pageIndex, pageRows);
	}

	/**
	 * 话题详情
	 * 
	 * @param topicId
	 * @param callback
	 */
	public void topicDetail(long topicId, final NPOnClientCallback<NPDiscussTopic> callback) {
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"topicDetail", topicId);
	}

	/**
	 * 话题的回复（分页）
	 * 
	 * @param topicId
	 * @param pageIndex
	 * @param pageRows
	 * @param callback
	 */
	public void listReplysByTopic(long topicId, long pageIndex, long pageRows, final NPOnClientCallback<NPDiscussReplyPage> callback) {
		// All three values are long and boxed to Long. The compiler cannot catch a swap of topicId
		// with a paging value, so keep the order that the store method expects.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"listReplysByTopic", topicId, pageIndex, pageRows);
	}

	/**
	 * 赞话题
	 * 
	 * @param topicId
	 * @param callback
	 */
	public void addAgreedTopic(long topicId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		// Liking and cancelling are separate store calls. This class keeps no like state, so the
		// caller must choose which one to send.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"addAgreedTopic", topicId);
	}

	/**
	 * 取消赞话题
	 * 
	 * @param topicId
	 * @param callback
	 */
	public void cancelAgreedTopic(long topicId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"cancelAgreedTopic", topicId);
	}

	/**
	 * 赞回复
	 * 
	 * @param replyId
	 * @param callback
	 */
	public void addAgreedReply(long replyId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"addAgreedReply", replyId);
	}

	/**
	 * 取消赞回复
	 * 
	 * @param replyId
	 * @param callback
	 */
	public void cancelAgreedReply(long replyId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"cancelAgreedReply", replyId);
	}

	/**
	 * 收藏话题
	 * 
	 * @param topicId
	 * @param callback
	 */
	public void addCollectTopic(long topicId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		// Collecting works the same way as liking: a separate add call and cancel call, with no
		// state held here. isCollectTheTopic can be used to decide which to send.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"addCollectTopic", topicId);
	}

	/**
	 * 取消收藏话题
	 * 
	 * @param topicId
	 * @param callback
	 */
	public void cancelCollectTopic(long topicId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"cancelCollectTopic", topicId);
	}

	/**
	 * 是否已收藏话题
	 * 
	 * @param topicId
	 * @param callback
	 */
	public void isCollectTheTopic(long topicId, final NPOnClientCallback<Boolean> callback) {
		// The Boolean answer arrives only through the callback and is never stored here.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"isCollectTheTopic", topicId);
	}

	/**
	 * 删除话题
	 * 
	 * @param topicId
	 * @param callback
	 */
	public void removeTopic(long topicId, final NPOnClientCallback<Boolean> callback) {
		// Only the id is sent. Any rule on who may remove the topic lies with the store, not with
		// this method.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"removeTopic", topicId);
	}

	/**
	 * 删除回复
	 * 
	 * @param replyId
	 * @param callback
	 */
	public void removeReply(long replyId, final NPOnClientCallback<Boolean> callback) {
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"removeReply", replyId);
	}

	/**
	 * 推荐为答案
	 * 
	 * @param topicId
	 * @param replyId
	 * @param callback
	 */
	public void recommendAsAnswer(long topicId, long replyId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		// topicId comes before replyId. Both are long, so a swapped pair still compiles and sends
		// the wrong ids.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"recommendAsAnswer", topicId, replyId);
	}

	/**
	 * 取消推荐答案
	 * 
	 * @param topicId
	 * @param replyId
	 * @param callback
	 */
	public void cancelRecommendAsAnswer(long topicId, long replyId, final NPOnClientCallback<NPDiscussRetValDto> callback) {
		// Uses the same (topicId, replyId) order as recommendAsAnswer; keep the two in step.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"cancelRecommendAsAnswer", topicId, replyId);
	}

	/**
	 * 发表话题，attachments 为上传后的资源ID
	 * 
	 * @param courseId
	 * @param topicType
	 * @param content
	 * @param attachments
	 * @param callback
	 */
	public void createTopic(long courseId, NPTopicType topicType, String content, List<String> attachments, final NPOnClientCallback<NPDiscussTopic> callback) {
		// content and attachments are passed on unchanged. This method does no empty or null
		// check; CommonFeedbackFragment-style validation would have to happen in the caller.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"createTopic", courseId, topicType, content, attachments);
	}

	/**
	 * 回复话题或回复（parentId 为 0 时回复话题）
	 * 
	 * @param topicId
	 * @param parentId
	 * @param content
	 * @param attachments
	 * @param callback
	 */
	public void createReply(long topicId, long parentId, String content, List<String> attachments, final NPOnClientCallback<NPDiscussReply> callback) {
		// topicId and parentId are both long, so the compiler does not check their order. Swapping
		// them would reply under the wrong topic or parent.
		NPAsyncReflector.executeVerifyToken(discussStore(), callback,
				"createReply", topicId, parentId, content, attachments);
	}
}
