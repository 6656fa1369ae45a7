/*
 * Homework and test (Hte) management calls: score lists, submission lists, removal, publishing,
 * scheduling and choosing pre-tasks. Each method forwards to NPAsyncReflector.executeVerifyToken
 * with hteStore(), a method-name string and its arguments in declaration order. Results come only
 * through the callback. Boolean results report whether a change succeeded; list calls return NPHte
 * items.
 */
package com.talroro.api;

import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.Hte.NPStudentHteScoreSummary;
import com.valnelio.service.type.NPStatisticsOrderBy;

import java.util.List;

public class NPAPIHte extends NPAPIBaseStore {

	/**
	 * Created lazily on the first sharedInstance call.
	 */
	private static NPAPIHte _instance = null;

	private NPAPIHte() {
		super();
	}

	public static NPAPIHte sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPIHte();
		}

		return _instance;
	}

	/**
	 * 学生的作业/测试成绩（分页），classId 为 0 表示全部班级，orderBy 可为 null
	 * 
	 * @param courseId
	 * @param classId
	 * @param hteId
	 * @param pageIndex
	 * @param pageRows
	 * @param orderBy
	 * @param callback
	 */
	public void searchStudentHteScoreListPaging(long courseId, long classId, long hteId, int pageIndex, int pageRows, NPStatisticsOrderBy orderBy, final NPOnClientCallback<NPStudentHteScoreSummary> callback) {
		// A null orderBy becomes a null element inside the varargs array, not a null array,
		// because other arguments come before it. pageIndex and pageRows are boxed to Integer.
		NPAsyncReflector.executeVerifyToken(hteStore(), callback,
				"searchStudentHteScoreListPaging", courseId, classId, hteId, pageIndex, pageRows, orderBy);
	}

	/**
	 * 课程的作业/测试列表（含提交情况）
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void searchHteSubmissionListForHteHP(long courseId, final NPOnClientCallback<List<NPHte>> callback) {
		NPAsyncReflector.executeVerifyToken(hteStore(), callback,
				"searchHteSubmissionListForHteHP", courseId);
	}

	/**
	 * 删除作业/测试
	 * 
	 * @param hteId
	 * @param callback
	 */
	public void removeHte(long hteId, final NPOnClientCallback<Boolean> callback) {
		// Only the id is sent. The store decides whether the removal succeeds and reports that as
		// the Boolean.
		NPAsyncReflector.executeVerifyToken(hteStore(), callback,
				"removeHte", hteId);
	}

	/**
	 * 发布或取消发布作业/测试
	 * 
	 * @param hteId
	 * @param callback
	 */
	public void publishHte(long hteId, final NPOnClientCallback<Boolean> callback) {
		// Only hteId is sent, so the store decides whether the call publishes or unpublishes.
		NPAsyncReflector.executeVerifyToken(hteStore(), callback,
				"publishHte", hteId);
	}

	/**
	 * 设置作业/测试的发布时间、截止时间、前置任务和是否提醒学生
	 * 
	 * @param hteId
	 * @param publishDateTime
	 * @param endDateTime
	 * @param preTaskId
	 * @param isStudentTip
	 * @param callback
	 */
	public void setHte(long hteId, long publishDateTime, long endDateTime, long preTaskId, boolean isStudentTip, final NPOnClientCallback<Boolean> callback) {
		// Both times are long values passed unchanged. Nothing here checks that endDateTime comes
		// after publishDateTime or that preTaskId is valid.
		NPAsyncReflector.executeVerifyToken(hteStore(), callback,
				"setHte", hteId, publishDateTime, endDateTime, preTaskId, isStudentTip);
	}

	/**
	 * 可作为前置任务的作业/测试
	 * 
	 * @param courseId
	 * @param hteId
	 * @param callback
	 */
	public void searchPretaskList(long courseId, long hteId, final NPOnClientCallback<List<NPHte>> callback) {
		// courseId and hteId are both long and must stay in this order for the store method.
		NPAsyncReflector.executeVerifyToken(hteStore(), callback,
				"searchPretaskList", courseId, hteId);
	}

	/**
	 * 已发布的作业/测试及其待批改的题目
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void searchHteListPaging(long courseId, final NPOnClientCallback<List<NPHte>> callback) {
		// Despite the name, no page index or page size is passed; only courseId is sent.
		NPAsyncReflector.executeVerifyToken(hteStore(), callback,
				"searchHteListPaging", courseId);
	}
}
