/*
 * Statistics calls for a course: knowledge-point grasp rates and score rankings, per student, per
 * class or across all students. Each method forwards to NPAsyncReflector.executeVerifyToken with
 * statisticsStore3(), a method-name string and its arguments in declaration order. The result
 * reaches only the callback. Several methods share long parameters of the same type, so argument
 * order is the only thing tying them to the store method.
 */
package com.talroro.api;

import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.statistics.NPClassScoreRank;
import com.valnelio.service.statistics.NPStuCourseScoreRankSummary;
import com.valnelio.service.statistics.NPStuHTEScoreRankSummary;
import com.valnelio.service.statistics.NPStuKPAvgGraspRateSummary;
import com.valnelio.service.statistics.NPStuSecKPGraspRateSummary;
import com.valnelio.service.type.NPStatisticsOrderBy;

import java.util.List;

public class NPAPIStatistics3 extends NPAPIBaseStore {

	/**
	 * Created lazily on the first sharedInstance call.
	 */
	private static NPAPIStatistics3 _instance = null;

	private NPAPIStatistics3() {
		super();
	}

	public static NPAPIStatistics3 sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPIStatistics3();
		}

		return _instance;
	}

	/**
	 * 全部学生的知识点掌握率，classId 为 0 表示全部班级，orderBy 可为 null
	 * 
	 * @param courseId
	 * @param classId
	 * @param orderBy
	 * @param callback
	 */
	public void getAllStuKPGraspRate(long courseId, long classId, NPStatisticsOrderBy orderBy, final NPOnClientCallback<NPStuKPAvgGraspRateSummary> callback) {
		// classId and orderBy are passed unchanged, so 0 and null reach the store as they are. A
		// null orderBy becomes a null element of the varargs array.
		NPAsyncReflector.executeVerifyToken(statisticsStore3(), callback,
				"getAllStuKPGraspRate", courseId, classId, orderBy);
	}

	/**
	 * 全部学生的课程成绩排名，classId 为 0 表示全部班级，orderBy 可为 null
	 * 
	 * @param courseId
	 * @param classId
	 * @param orderBy
	 * @param callback
	 */
	public void getAllStuCourseScoreRank(long courseId, long classId, NPStatisticsOrderBy orderBy, final NPOnClientCallback<NPStuCourseScoreRankSummary> callback) {
		// Has the same argument list as getAllStuKPGraspRate but names a different store method
		// and expects a different result type.
		NPAsyncReflector.executeVerifyToken(statisticsStore3(), callback,
				"getAllStuCourseScoreRank", courseId, classId, orderBy);
	}

	/**
	 * 学生的各章节知识点掌握率
	 * 
	 * @param courseId
	 * @param studentId
	 * @param callback
	 */
	public void getStuKPGraspRate(long courseId, long studentId, final NPOnClientCallback<NPStuSecKPGraspRateSummary> callback) {
		// courseId and studentId are both long, and swapping them still compiles, so keep the
		// order the store expects.
		NPAsyncReflector.executeVerifyToken(statisticsStore3(), callback,
				"getStuKPGraspRate", courseId, studentId);
	}

	/**
	 * 班级的各章节知识点掌握率
	 * 
	 * @param courseId
	 * @param classId
	 * @param callback
	 */
	public void getClassKPGraspRate(long courseId, long classId, final NPOnClientCallback<NPStuSecKPGraspRateSummary> callback) {
		// Has the same shape as getStuKPGraspRate, with classId in place of studentId. It returns
		// the same summary type.
		NPAsyncReflector.executeVerifyToken(statisticsStore3(), callback,
				"getClassKPGraspRate", courseId, classId);
	}

	/**
	 * 学生各次作业/测试的成绩排名
	 * 
	 * @param courseId
	 * @param studentId
	 * @param callback
	 */
	public void getStuAllHteScoreRank(long courseId, long studentId, final NPOnClientCallback<NPStuHTEScoreRankSummary> callback) {
		// Takes the same (courseId, studentId) pair as getStuKPGraspRate. The method name alone
		// decides that rankings come back instead of grasp rates.
		NPAsyncReflector.executeVerifyToken(statisticsStore3(), callback,
				"getStuAllHteScoreRank", courseId, studentId);
	}

	/**
	 * 各班级的成绩排名
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void getClassScoreRank(long courseId, final NPOnClientCallback<List<NPClassScoreRank>> callback) {
		// Needs only courseId and returns one NPClassScoreRank per item in the list.
		NPAsyncReflector.executeVerifyToken(statisticsStore3(), callback,
				"getClassScoreRank", courseId);
	}
}
