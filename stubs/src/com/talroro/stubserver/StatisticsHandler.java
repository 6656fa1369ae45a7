/*
 * StatisticsService3 of the backend replacement (see BackendServer): ranks, averages and
 * knowledge-point grasp rates computed from the marks.
 */
package com.talroro.stubserver;

import com.talroro.stubserver.HteHandler.Scores;
import com.valnelio.service.error.NPException;
import com.valnelio.service.statistics.NPClassScoreRank;
import com.valnelio.service.statistics.NPStuCourseScoreRank;
import com.valnelio.service.statistics.NPStuCourseScoreRankSummary;
import com.valnelio.service.statistics.NPStuHTEScoreRank;
import com.valnelio.service.statistics.NPStuHTEScoreRankSummary;
import com.valnelio.service.statistics.NPStuKPAvgGraspRate;
import com.valnelio.service.statistics.NPStuKPAvgGraspRateSummary;
import com.valnelio.service.statistics.NPStuKPGraspRate;
import com.valnelio.service.statistics.NPStuSecKPAvgGraspRate;
import com.valnelio.service.statistics.NPStuSecKPGraspRateSummary;
import com.valnelio.service.statistics.StatisticsService3;
import com.valnelio.service.type.NPStatisticsOrderBy;
import com.valnelio.service.user.NPUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StatisticsHandler implements StatisticsService3.Iface {

	private final Store store;

	StatisticsHandler(Store store) {
		this.store = store;
	}

	private String groupName(Store.Course c, long classId) throws NPException {
		return classId == 0 ? "全部班级" : store.clazz(c, classId).name;
	}

	private static List<Long> allPoints(Store.Course c) {
		List<Long> points = new ArrayList<Long>();
		for (Store.Section s : c.sections) {
			for (Store.Point p : s.points) {
				points.add(p.uid);
			}
		}
		return points;
	}

	private Map<Long, Double> courseScores(Store.Course c, List<Long> students) {
		Map<Long, Double> scores = new HashMap<Long, Double>();
		for (Long s : students) {
			scores.put(s, Scores.courseScore(c, s));
		}
		return scores;
	}

	@Override
	public NPStuCourseScoreRankSummary getAllStuCourseScoreRank(long courseId, long classId, NPStatisticsOrderBy orderBy)
			throws NPException {
		Store.Course c = store.myCourse(courseId);
		groupName(c, classId);
		Map<Long, Double> scores = courseScores(c, store.students(c, classId));
		List<NPStuCourseScoreRank> list = new ArrayList<NPStuCourseScoreRank>();
		for (Long s : Scores.order(store, scores, orderBy)) {
			NPUser u = store.userOf(s);
			list.add(new NPStuCourseScoreRank(s, u.name, u.studentNo, scores.get(s), Scores.rank(scores, s)));
		}
		return new NPStuCourseScoreRankSummary(Scores.average(scores.values()), list);
	}

	@Override
	public NPStuKPAvgGraspRateSummary getAllStuKPGraspRate(long courseId, long classId, NPStatisticsOrderBy orderBy)
			throws NPException {
		Store.Course c = store.myCourse(courseId);
		String name = groupName(c, classId);
		List<Long> points = allPoints(c);
		Map<Long, Double> rates = new HashMap<Long, Double>();
		for (Long s : store.students(c, classId)) {
			rates.put(s, Scores.rate(Scores.grasp(c, Collections.singletonList(s), points)));
		}
		List<NPStuKPAvgGraspRate> list = new ArrayList<NPStuKPAvgGraspRate>();
		for (Long s : Scores.order(store, rates, orderBy)) {
			NPUser u = store.userOf(s);
			list.add(new NPStuKPAvgGraspRate(s, u.studentNo, u.name, rates.get(s)));
		}
		return new NPStuKPAvgGraspRateSummary(name, Scores.average(rates.values()), list);
	}

	/** Grasp by section and point of a group of students. */
	private NPStuSecKPGraspRateSummary sections(Store.Course c, List<Long> students, String name) {
		List<NPStuSecKPAvgGraspRate> list = new ArrayList<NPStuSecKPAvgGraspRate>();
		for (Store.Section s : c.sections) {
			List<NPStuKPGraspRate> points = new ArrayList<NPStuKPGraspRate>();
			List<Long> ids = new ArrayList<Long>();
			for (Store.Point p : s.points) {
				points.add(new NPStuKPGraspRate(p.name, Scores.rate(Scores.grasp(c, students, Collections.singletonList(p.uid)))));
				ids.add(p.uid);
			}
			list.add(new NPStuSecKPAvgGraspRate(s.index, s.name, Scores.rate(Scores.grasp(c, students, ids)), points));
		}
		return new NPStuSecKPGraspRateSummary(name, Scores.rate(Scores.grasp(c, students, allPoints(c))), list);
	}

	@Override
	public NPStuSecKPGraspRateSummary getClassKPGraspRate(long courseId, long classId) throws NPException {
		Store.Course c = store.myCourse(courseId);
		return sections(c, store.students(c, classId), groupName(c, classId));
	}

	private long student(Store.Course c, long studentId) throws NPException {
		if (!store.students(c, 0).contains(studentId)) {
			throw Store.fail("该学生不在本课程中");
		}
		return studentId;
	}

	@Override
	public NPStuSecKPGraspRateSummary getStuKPGraspRate(long courseId, long studentId) throws NPException {
		Store.Course c = store.myCourse(courseId);
		return sections(c, Collections.singletonList(student(c, studentId)), store.userOf(studentId).name);
	}

	@Override
	public NPStuHTEScoreRankSummary getStuAllHteScoreRank(long courseId, long studentId) throws NPException {
		Store.Course c = store.myCourse(courseId);
		student(c, studentId);
		List<Long> students = store.students(c, 0);
		List<NPStuHTEScoreRank> list = new ArrayList<NPStuHTEScoreRank>();
		double total = 0;
		for (Store.Hte h : c.htes) {
			if (!h.isPublish) {
				continue;
			}
			Map<Long, Double> scores = new HashMap<Long, Double>();
			for (Long s : students) {
				scores.put(s, Scores.score(h, s));
			}
			total += scores.get(studentId);
			list.add(new NPStuHTEScoreRank(h.name, h.serialNo, Scores.rank(scores, studentId), scores.get(studentId),
					Scores.percentage(h, studentId)));
		}
		Map<Long, Double> courseScores = courseScores(c, students);
		return new NPStuHTEScoreRankSummary(courseScores.get(studentId), total, Scores.rank(courseScores, studentId), list);
	}

	@Override
	public List<NPClassScoreRank> getClassScoreRank(long courseId) throws NPException {
		Store.Course c = store.myCourse(courseId);
		Map<Long, Double> averages = new HashMap<Long, Double>();
		for (Store.Clazz k : c.classes) {
			averages.put(k.uid, Scores.average(courseScores(c, k.students).values()));
		}
		List<NPClassScoreRank> list = new ArrayList<NPClassScoreRank>();
		for (Store.Clazz k : c.classes) {
			list.add(new NPClassScoreRank(k.uid, k.name, k.students.size(), averages.get(k.uid), Scores.rank(averages, k.uid)));
		}
		list.sort((a, b) -> a.classRank - b.classRank);
		return list;
	}
}
