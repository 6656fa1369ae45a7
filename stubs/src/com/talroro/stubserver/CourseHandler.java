/*
 * CourseService of the backend replacement (see BackendServer): the teacher's courses, classes,
 * grading weights, student applies and what waits in a course.
 */
package com.talroro.stubserver;

import com.valnelio.service.course.CourseService;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPCourseTodo;
import com.valnelio.service.course.NPExamProportion;
import com.valnelio.service.course.NPPerformanceEvaluation;
import com.valnelio.service.course.NPStudentApply;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPAuthenticateState;
import com.valnelio.service.type.NPQuestionState;
import com.valnelio.service.type.NPTopicType;

import java.util.ArrayList;
import java.util.List;

class CourseHandler implements CourseService.Iface {

	private final Store store;

	CourseHandler(Store store) {
		this.store = store;
	}

	private NPCourse info(Store.Course c) {
		Store.Account teacher = store.account(c.teacherId);
		return new NPCourse(c.uid, c.name, c.serialNumber, c.coverUrl, c.state, c.description,
				teacher != null ? teacher.user.name : "", c.startDateTime, c.endDateTime, store.students(c, 0).size(),
				c.classes.size());
	}

	private List<NPClass> classes(Store.Course c) {
		List<NPClass> list = new ArrayList<NPClass>();
		for (Store.Clazz k : c.classes) {
			list.add(new NPClass(k.uid, k.name, c.uid, k.students.size()));
		}
		return list;
	}

	@Override
	public List<NPCourse> listTeacherCreatedCourses() throws NPException {
		Store.Account me = store.me();
		if (me.user.authenticateState != NPAuthenticateState.Reviewed) {
			throw Store.fail("您还不是认证教师");
		}
		List<NPCourse> list = new ArrayList<NPCourse>();
		for (Store.Course c : store.courses) {
			if (c.teacherId == me.user.uid) {
				list.add(info(c));
			}
		}
		return list;
	}

	@Override
	public List<NPClass> listCourseClasses(long courseId) throws NPException {
		return classes(store.myCourse(courseId));
	}

	@Override
	public List<NPClass> listTeacherClasses() throws NPException {
		long me = store.me().user.uid;
		List<NPClass> list = new ArrayList<NPClass>();
		for (Store.Course c : store.courses) {
			if (c.teacherId == me) {
				list.addAll(classes(c));
			}
		}
		return list;
	}

	@Override
	public NPPerformanceEvaluation getCoursePerformance(long courseId) throws NPException {
		Store.Course c = store.myCourse(courseId);
		List<NPExamProportion> exams = new ArrayList<NPExamProportion>();
		for (NPExamProportion e : c.exams) {
			exams.add(new NPExamProportion(e));
		}
		return new NPPerformanceEvaluation(c.uid, c.homeworkProportion, exams);
	}

	@Override
	public List<NPStudentApply> courseStudentApplys(List<NPStudentApply> applys, long courseId) throws NPException {
		Store.Course c = store.myCourse(courseId);
		for (NPStudentApply approve : applys != null ? applys : new ArrayList<NPStudentApply>()) {
			Store.Apply found = null;
			for (Store.Apply a : c.applies) {
				if (a.uid == approve.uid) {
					found = a;
				}
			}
			// An application approved before (sent again, e.g. by a second tap) is done.
			if (found == null && c.approved.contains(approve.uid)) {
				continue;
			}
			if (found == null) {
				throw Store.fail("申请不存在或已处理");
			}
			Store.Clazz k = store.clazz(c, found.classId);
			if (!k.students.contains(found.userId)) {
				k.students.add(found.userId);
			}
			c.applies.remove(found);
			c.approved.add(found.uid);
		}
		List<NPStudentApply> waiting = new ArrayList<NPStudentApply>();
		for (Store.Apply a : c.applies) {
			Store.Account s = store.account(a.userId);
			waiting.add(new NPStudentApply(a.uid, a.userId, s.user.name, s.user.studentNo, s.user.avatarUrl, s.user.sex,
					a.classId, store.clazz(c, a.classId).name, a.applyTime));
		}
		return waiting;
	}

	@Override
	public NPCourse getCourseInfo(long courseId) throws NPException {
		return info(store.checkInCourse(store.course(courseId)));
	}

	@Override
	public NPCourseTodo getCourseTodo(long courseId) throws NPException {
		Store.Course c = store.myCourse(courseId);
		int toAnswer = 0, toJudge = 0;
		for (Store.Topic t : c.topics) {
			if (t.type == NPTopicType.FQA && t.state == NPQuestionState.ToAnswer) {
				toAnswer++;
			}
		}
		for (Store.Hte h : c.htes) {
			for (Store.Answer a : h.answers) {
				if (h.isPublish && !a.judged) {
					toJudge++;
				}
			}
		}
		return new NPCourseTodo(toAnswer, toJudge, c.applies.size());
	}
}
