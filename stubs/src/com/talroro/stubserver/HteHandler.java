/*
 * HteService of the backend replacement (see BackendServer): a course's homework and tests,
 * their settings and publication, submissions and the students' scores.
 */
package com.talroro.stubserver;

import com.valnelio.service.Exercise.NPWaitJudgementExercise;
import com.valnelio.service.Hte.HteService;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.Hte.NPStudentHteScore;
import com.valnelio.service.Hte.NPStudentHteScoreSummary;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPStatisticsOrderBy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HteHandler implements HteService.Iface {

	private final Store store;

	HteHandler(Store store) {
		this.store = store;
	}

	private NPHte view(Store.Hte h) {
		List<NPWaitJudgementExercise> waiting = new ArrayList<NPWaitJudgementExercise>();
		for (Store.Exercise e : h.exercises) {
			int count = 0;
			for (Store.Answer a : h.answers) {
				if (a.exerciseId == e.uid && !a.judged) {
					count++;
				}
			}
			if (count > 0) {
				waiting.add(new NPWaitJudgementExercise(e.uid, e.type, e.subject, count));
			}
		}
		int submitted = 0;
		for (Long s : store.students(h.course, 0)) {
			if (Scores.submitted(h, s)) {
				submitted++;
			}
		}
		return new NPHte(h.uid, h.course.uid, h.name, h.serialNo, h.publishDateTime, h.endDateTime, submitted,
				store.students(h.course, 0).size(), h.isPublish, h.preTaskId > 0, h.isOnline, h.preTaskId,
				h.isStudentTip, waiting);
	}

	@Override
	public List<NPHte> searchHteSubmissionListForHteHP(long courseId) throws NPException {
		List<NPHte> list = new ArrayList<NPHte>();
		for (Store.Hte h : store.myCourse(courseId).htes) {
			list.add(view(h));
		}
		return list;
	}

	@Override
	public List<NPHte> searchHteListPaging(long courseId) throws NPException {
		List<NPHte> list = new ArrayList<NPHte>();
		for (Store.Hte h : store.myCourse(courseId).htes) {
			NPHte v = view(h);
			if (h.isPublish && !v.waitJudgementExerciseList.isEmpty()) {
				list.add(v);
			}
		}
		return list;
	}

	@Override
	public List<NPHte> searchPretaskList(long courseId, long hteId) throws NPException {
		List<NPHte> list = new ArrayList<NPHte>();
		for (Store.Hte h : store.myCourse(courseId).htes) {
			if (h.uid != hteId) {
				list.add(view(h));
			}
		}
		return list;
	}

	@Override
	public NPStudentHteScoreSummary searchStudentHteScoreListPaging(long courseId, long classId, long hteId,
			int pageIndex, int pageRows, NPStatisticsOrderBy orderBy) throws NPException {
		Store.Course c = store.myCourse(courseId);
		Store.Hte h = store.myHte(hteId);
		if (h.course != c) {
			throw Store.fail("作业或测试不属于该课程");
		}
		if (classId != 0) {
			store.clazz(c, classId);
		}
		final Map<Long, Double> scores = new HashMap<Long, Double>();
		for (Long s : store.students(c, classId)) {
			scores.put(s, Scores.score(h, s));
		}
		List<Long> order = Scores.order(store, scores, orderBy);
		List<Long> rows = new ArrayList<Long>();
		DiscussHandler.page(order, rows, pageIndex, pageRows);
		List<NPStudentHteScore> list = new ArrayList<NPStudentHteScore>();
		for (Long s : rows) {
			list.add(new NPStudentHteScore(store.userOf(s), scores.get(s), Scores.rank(scores, s)));
		}
		return new NPStudentHteScoreSummary(Scores.average(scores.values()), list);
	}

	@Override
	public boolean setHte(long hteId, long startDateTime, long endDateTime, long preTaskId, boolean isStudentTip)
			throws NPException {
		Store.Hte h = store.myHte(hteId);
		if (endDateTime <= startDateTime) {
			throw Store.fail("结束时间必须晚于开始时间");
		}
		if (preTaskId != 0) {
			Store.Hte pre = store.hte(preTaskId);
			if (pre.course != h.course || pre == h) {
				throw Store.fail("前置任务必须是本课程的其他作业或测试");
			}
		}
		h.publishDateTime = startDateTime;
		h.endDateTime = endDateTime;
		h.preTaskId = preTaskId;
		h.isStudentTip = isStudentTip;
		h.isPublish = true;
		return true;
	}

	@Override
	public boolean removeHte(long hteId) throws NPException {
		Store.Hte h = store.myHte(hteId);
		for (Store.Hte other : h.course.htes) {
			if (other.preTaskId == h.uid) {
				other.preTaskId = 0;
			}
		}
		return h.course.htes.remove(h);
	}

	@Override
	public boolean publishHte(long hteId) throws NPException {
		Store.Hte h = store.myHte(hteId);
		if (h.isPublish && !h.answers.isEmpty()) {
			throw Store.fail("已有学生提交，不能取消发布");
		}
		if (!h.isPublish && h.endDateTime <= h.publishDateTime) {
			throw Store.fail("请先设置开始和结束时间");
		}
		h.isPublish = !h.isPublish;
		return true;
	}

	/** Scores of answers, homework/tests and courses, ranks and knowledge-point grasp. */
	static class Scores {

		static boolean submitted(Store.Hte h, long student) {
			for (Store.Answer a : h.answers) {
				if (a.studentId == student) {
					return true;
				}
			}
			return false;
		}

		/** Sum of the student's marked answers. */
		static double score(Store.Hte h, long student) {
			double sum = 0;
			for (Store.Answer a : h.answers) {
				if (a.studentId == student) {
					if (a.parts.isEmpty()) {
						sum += a.judged ? a.score : 0;
					} else {
						for (Store.Answer p : a.parts) {
							sum += p.judged ? p.score : 0;
						}
					}
				}
			}
			return sum;
		}

		static double full(Store.Hte h) {
			double sum = 0;
			for (Store.Exercise e : h.exercises) {
				sum += e.fullscore;
			}
			return sum;
		}

		static double percentage(Store.Hte h, long student) {
			double full = full(h);
			return full > 0 ? score(h, student) * 100 / full : 0;
		}

		/** The mean percentage over the course's published homework and tests. */
		static double courseScore(Store.Course c, long student) {
			List<Double> list = new ArrayList<Double>();
			for (Store.Hte h : c.htes) {
				if (h.isPublish) {
					list.add(percentage(h, student));
				}
			}
			return average(list);
		}

		static double average(java.util.Collection<Double> values) {
			double sum = 0;
			for (Double v : values) {
				sum += v;
			}
			return values.isEmpty() ? 0 : sum / values.size();
		}

		/** 1 + the number of others with a higher value. */
		static int rank(Map<Long, Double> values, long who) {
			int rank = 1;
			for (Double v : values.values()) {
				if (v > values.get(who)) {
					rank++;
				}
			}
			return rank;
		}

		/** Students by the order asked: student number, value up or down (down when none). */
		static List<Long> order(final Store store, final Map<Long, Double> values, NPStatisticsOrderBy orderBy) {
			List<Long> list = new ArrayList<Long>(values.keySet());
			Comparator<Long> byValue = Comparator.comparing(values::get);
			if (orderBy == NPStatisticsOrderBy.studentNoAsc) {
				list.sort(Comparator.comparing((Long s) -> String.valueOf(store.account(s).user.studentNo)));
			} else if (orderBy == NPStatisticsOrderBy.ScoreAsc || orderBy == NPStatisticsOrderBy.MasterAsc) {
				list.sort(byValue);
			} else {
				list.sort(byValue.reversed());
			}
			return list;
		}

		/** {got, full} of the marked answers of these students to exercises (or parts) of these points. */
		static double[] grasp(Store.Course c, List<Long> students, List<Long> points) {
			double[] sum = new double[2];
			for (Store.Hte h : c.htes) {
				for (Store.Answer a : h.answers) {
					if (!h.isPublish || !students.contains(a.studentId)) {
						continue;
					}
					for (Store.Exercise e : h.exercises) {
						if (e.uid != a.exerciseId) {
							continue;
						}
						if (e.parts.isEmpty()) {
							add(sum, a, e, points);
						}
						for (Store.Answer p : a.parts) {
							for (Store.Exercise part : e.parts) {
								if (part.uid == p.exerciseId) {
									add(sum, p, part, points);
								}
							}
						}
					}
				}
			}
			return sum;
		}

		private static void add(double[] sum, Store.Answer a, Store.Exercise e, List<Long> points) {
			if (a.judged && points.contains(e.kpId)) {
				sum[0] += a.score;
				sum[1] += e.fullscore;
			}
		}

		static double rate(double[] grasp) {
			return grasp[1] > 0 ? grasp[0] * 100 / grasp[1] : 0;
		}
	}
}
