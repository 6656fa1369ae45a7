/*
 * Reads course data from the local xUtils database and reports it through NPOnClientCallback. Each
 * query runs on the calling thread, and NPDBResult posts the result or the wrapped exception to
 * the main thread. So a callback never runs before the method returns. One lazily created instance
 * is shared through sharedInstance.
 */
package com.talroro.db;

import com.talroro.config.NPDBConfig;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPCoursePage;
import com.valnelio.service.course.NPPerformanceEvaluation;

import java.util.List;

/**
 * 本地课程数据（由 NPAPICourse 同步写入）
 */
public class NPDBCourse {

	private static NPDBCourse _instance = null;

	private NPDBCourse() {
	}

	public static NPDBCourse sharedInstance() {
		// Created on the first call and reused after that.
		if (_instance == null) {
			_instance = new NPDBCourse();
		}
		return _instance;
	}

	/**
	 * 课程的班级
	 */
	public void getCourseClass(long courseId, NPOnClientCallback<List<NPClass>> callback) {
		try {
			// Only classes whose courseId column matches are returned, in ascending uid order.
			List<NPClass> classes = NPDBConfig.getDbUtils().findAll(
					Selector.from(NPClass.class).where("courseId", "=", courseId).orderBy("uid"));
			NPDBResult.success(callback, classes);
		} catch (Exception e) {
			NPDBResult.error(callback, e);
		}
	}

	/**
	 * 课程的成绩比例，没有同步过时为 null
	 */
	public void getCoursePerformance(long courseId, NPOnClientCallback<NPPerformanceEvaluation> callback) {
		try {
			// The course id is used directly as the NPPerformanceEvaluation key; a missing row
			// reaches onSuccess as null, not onError.
			NPDBResult.success(callback, NPDBConfig.getDbUtils().findById(NPPerformanceEvaluation.class, courseId));
		} catch (Exception e) {
			NPDBResult.error(callback, e);
		}
	}

	/**
	 * 老师创建的课程，分页（页码从 1 开始），新建的课程在前
	 */
	public void searchTeacherCreatedCourses(int pageIndex, int pageRows, NPOnClientCallback<NPCoursePage> callback) {
		try {
			NPCoursePage page = new NPCoursePage();
			// Newest first by descending uid; for example, pageIndex 2 with pageRows 10 skips the
			// first 10 courses.
			page.courses = NPDBConfig.getDbUtils().findAll(NPDBResult.page(
					Selector.from(NPCourse.class).orderBy("uid", true), pageIndex, pageRows));
			// The total counts every stored course row, so totalPagesCount covers the whole table.
			page.page = NPDBResult.pageInfo(NPDBConfig.getDbUtils().count(NPCourse.class), pageIndex, pageRows);
			NPDBResult.success(callback, page);
		} catch (Exception e) {
			NPDBResult.error(callback, e);
		}
	}
}
