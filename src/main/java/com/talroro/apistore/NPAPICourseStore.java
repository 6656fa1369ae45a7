/*
 * Every method works in the same order: it first fetches from the server through courseStore(),
 * then rewrites the matching rows through dbStore(), then returns a count. Because the fetch runs
 * before any delete, an NPException or TException from the server throws before local rows are
 * touched. These methods are reached by name from NPAPICourse through NPAsyncReflector, so
 * renaming one breaks that string lookup.
 */
package com.talroro.apistore;

import com.talroro.basestore.NPAPIBaseStore;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPPerformanceEvaluation;
import com.valnelio.service.error.NPException;

import org.apache.thrift.TException;

import java.util.List;

/**
 * 课程数据同步：从服务器取数据存入本地数据库，由 NPDBCourse 读取
 */
public class NPAPICourseStore extends NPAPIBaseStore {

	/**
	 * Created lazily on the first sharedInstance call.
	 */
	private static NPAPICourseStore _instance = null;

	private NPAPICourseStore() {
		super();
	}

	public static NPAPICourseStore sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPICourseStore();
		}

		return _instance;
	}

	/**
	 * 同步老师创建的课程，本地的课程表换成服务器的课程，返回课程数
	 */
	public int SearchTeacherCreatedCourseSync() throws NPException, TException, DbException {
		List<NPCourse> courses = courseStore().listTeacherCreatedCourses();
		// Deletes every course row, so afterwards the table holds exactly the fetched list. An
		// empty server list leaves the table empty and returns 0.
		dbStore().deleteAll(NPCourse.class);
		dbStore().saveOrUpdateAll(courses);
		// For example, 3 courses fetched means 3 rows are saved and 3 is returned.
		return courses.size();
	}

	/**
	 * 同步课程的班级，返回班级数
	 */
	public int syncCourseClass(long courseId) throws NPException, TException, DbException {
		List<NPClass> classes = courseStore().listCourseClasses(courseId);
		// Only rows whose courseId column equals this course are removed, so other courses'
		// classes stay.
		dbStore().delete(NPClass.class, WhereBuilder.b("courseId", "=", courseId));
		dbStore().saveOrUpdateAll(classes);
		return classes.size();
	}

	/**
	 * 同步课程的成绩比例（以课程ID为主键），返回 1
	 */
	public int syncCoursePerformance(long courseId) throws NPException, TException, DbException {
		NPPerformanceEvaluation performance = courseStore().getCoursePerformance(courseId);
		dbStore().saveOrUpdate(performance);
		// Always 1, because exactly one record is written.
		return 1;
	}
}
