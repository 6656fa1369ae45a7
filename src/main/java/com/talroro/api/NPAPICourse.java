/*
 * Client-side course calls. Each method passes a store object, its callback, a method-name string
 * and its arguments to NPAsyncReflector.executeVerifyToken, and returns nothing; results come back
 * only through the callback. The three sync calls target NPAPICourseStore, whose methods of the
 * same names write server data into the local database and return counts. The other calls target
 * courseStore(), inherited from NPAPIBaseStore, which is the object NPAPICourseStore itself
 * fetches from. A single instance is created lazily and shared.
 */
package com.talroro.api;

import com.talroro.apistore.NPAPICourseStore;
import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPCourseTodo;
import com.valnelio.service.course.NPStudentApply;

import java.util.List;

public class NPAPICourse extends NPAPIBaseStore {

	/**
	 * Stays null until the first sharedInstance call creates the object, which is then reused.
	 */
	private static NPAPICourse _instance = null;

	private NPAPICourse() {
		super();
	}

	public static NPAPICourse sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPICourse();
		}

		return _instance;
	}

	/**
	 * 同步老师创建的课程到本地，返回同步的条数
	 * 
	 * @param callback
	 */
	public void SearchTeacherCreatedCourseSync(final NPOnClientCallback<Integer> callback) {
		// The string must match NPAPICourseStore.SearchTeacherCreatedCourseSync exactly, including
		// the capital S. That method takes no arguments and returns an int count, which matches
		// the Integer callback type.
		NPAsyncReflector.executeVerifyToken(NPAPICourseStore.sharedInstance(),
				callback, "SearchTeacherCreatedCourseSync");
	}

	/**
	 * 同步课程的班级到本地，返回同步的条数
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void syncCourseClass(long courseId, final NPOnClientCallback<Integer> callback) {
		// courseId is boxed to Long by the varargs call. The matching store method replaces only
		// that course's local classes.
		NPAsyncReflector.executeVerifyToken(NPAPICourseStore.sharedInstance(),
				callback, "syncCourseClass", courseId);
	}

	/**
	 * 同步课程的成绩比例到本地，返回同步的条数
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void syncCoursePerformance(long courseId, final NPOnClientCallback<Integer> callback) {
		NPAsyncReflector.executeVerifyToken(NPAPICourseStore.sharedInstance(),
				callback, "syncCoursePerformance", courseId);
	}

	/**
	 * 批准学生的加入申请（空列表只查询），返回仍待批准的申请
	 * 
	 * @param applys
	 * @param courseId
	 * @param callback
	 */
	public void courseStudentApplys(List<NPStudentApply> applys, long courseId,
			final NPOnClientCallback<List<NPStudentApply>> callback) {
		// Targets courseStore() instead of NPAPICourseStore, so the result does not pass through
		// the local-database rewrite. The list and the id are passed as two separate arguments.
		NPAsyncReflector.executeVerifyToken(courseStore(), callback,
				"courseStudentApplys", applys, courseId);
	}

	/**
	 * 老师所有课程的班级
	 * 
	 * @param callback
	 */
	public void listTeacherClasses(final NPOnClientCallback<List<NPClass>> callback) {
		NPAsyncReflector.executeVerifyToken(courseStore(), callback,
				"listTeacherClasses");
	}

	/**
	 * 课程信息
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void getCourseInfo(long courseId, final NPOnClientCallback<NPCourse> callback) {
		NPAsyncReflector.executeVerifyToken(courseStore(), callback,
				"getCourseInfo", courseId);
	}

	/**
	 * 课程待办（待回答、待批改、待审批）
	 * 
	 * @param courseId
	 * @param callback
	 */
	public void getCourseTodo(long courseId, final NPOnClientCallback<NPCourseTodo> callback) {
		NPAsyncReflector.executeVerifyToken(courseStore(), callback,
				"getCourseTodo", courseId);
	}
}
