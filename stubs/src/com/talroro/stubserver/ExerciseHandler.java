/*
 * ExerciseService of the backend replacement (see BackendServer): the answers waiting for marks
 * and the teacher's marks.
 */
package com.talroro.stubserver;

import com.valnelio.service.Exercise.ExerciseService;
import com.valnelio.service.Exercise.NPComputerExercise;
import com.valnelio.service.Exercise.NPComputerExerciseAndComputerStudentAnswer;
import com.valnelio.service.Exercise.NPComputerStudentAnswer;
import com.valnelio.service.Exercise.NPExercise;
import com.valnelio.service.Exercise.NPExerciseAndStudentAnswer;
import com.valnelio.service.Exercise.NPMarkStuScore;
import com.valnelio.service.Exercise.NPStudentAnswer;
import com.valnelio.service.Exercise.NPStudentAnswerAndUser;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPExerciseTypeEnum;
import com.valnelio.service.type.NPTopicType;

import java.util.ArrayList;
import java.util.List;

class ExerciseHandler implements ExerciseService.Iface {

	private final Store store;

	ExerciseHandler(Store store) {
		this.store = store;
	}

	private static String alias(NPExerciseTypeEnum type) {
		return type == NPExerciseTypeEnum.ComputeExercise ? "计算题" : "简答题";
	}

	private Store.Exercise exercise(long courseId, Store.Hte h, long exerciseId, NPExerciseTypeEnum type)
			throws NPException {
		if (h.course.uid != courseId) {
			throw Store.fail("作业或测试不属于该课程");
		}
		for (Store.Exercise e : h.exercises) {
			if (e.uid == exerciseId) {
				if ((e.type == NPExerciseTypeEnum.ComputeExercise) != (type == NPExerciseTypeEnum.ComputeExercise)) {
					throw Store.fail("题目类型不符");
				}
				return e;
			}
		}
		throw Store.fail("题目不存在");
	}

	private static NPExercise view(Store.Hte h, Store.Exercise e) {
		return new NPExercise(e.uid, h.serialNo, alias(e.type), h.name, e.subject, e.correctAnswer, e.fullscore,
				e.sequence, e.type);
	}

	private static NPStudentAnswer view(Store.Exercise e, Store.Answer a) {
		return new NPStudentAnswer(a.uid, e.uid, e.fullscore, a.text, e.sequence, a.score, a.judged);
	}

	@Override
	public NPExerciseAndStudentAnswer getNPExerciseByExerciseId(long courseId, long hteId, long exerciseId)
			throws NPException {
		Store.Hte h = store.myHte(hteId);
		Store.Exercise e = exercise(courseId, h, exerciseId, NPExerciseTypeEnum.ShortAnswer);
		List<NPStudentAnswerAndUser> answers = new ArrayList<NPStudentAnswerAndUser>();
		for (Store.Answer a : h.answers) {
			if (a.exerciseId == e.uid && !a.judged) {
				answers.add(new NPStudentAnswerAndUser(a.uid, store.userOf(a.studentId),
						store.className(h.course, a.studentId), view(e, a)));
			}
		}
		return new NPExerciseAndStudentAnswer(view(h, e), answers);
	}

	@Override
	public NPComputerExerciseAndComputerStudentAnswer getNPComputerExerciseByExerciseId(long courseId, long hteId,
			long exerciseId) throws NPException {
		Store.Hte h = store.myHte(hteId);
		Store.Exercise e = exercise(courseId, h, exerciseId, NPExerciseTypeEnum.ComputeExercise);
		List<NPExercise> parts = new ArrayList<NPExercise>();
		for (Store.Exercise p : e.parts) {
			parts.add(view(h, p));
		}
		List<NPComputerStudentAnswer> answers = new ArrayList<NPComputerStudentAnswer>();
		for (Store.Answer a : h.answers) {
			if (a.exerciseId == e.uid && !a.judged) {
				List<NPStudentAnswer> partAnswers = new ArrayList<NPStudentAnswer>();
				for (Store.Answer pa : a.parts) {
					for (Store.Exercise p : e.parts) {
						if (p.uid == pa.exerciseId) {
							partAnswers.add(view(p, pa));
						}
					}
				}
				answers.add(new NPComputerStudentAnswer(a.uid, store.userOf(a.studentId),
						store.className(h.course, a.studentId), partAnswers));
			}
		}
		return new NPComputerExerciseAndComputerStudentAnswer(
				new NPComputerExercise(e.uid, e.sequence, alias(e.type), e.subject, parts), answers);
	}

	/** The answer (and its hte and exercise) in a course the caller teaches. */
	private Object[] answer(long answerId) throws NPException {
		for (Store.Course c : store.courses) {
			for (Store.Hte h : c.htes) {
				for (Store.Answer a : h.answers) {
					if (a.uid == answerId) {
						store.myCourse(c.uid);
						for (Store.Exercise e : h.exercises) {
							if (e.uid == a.exerciseId) {
								return new Object[] { h, e, a };
							}
						}
					}
				}
			}
		}
		throw Store.fail("答案不存在");
	}

	private static void checkScore(double score, double full) throws NPException {
		if (score < 0 || score > full) {
			throw Store.fail("分数必须在0到" + full + "之间");
		}
	}

	/** Shares the marked answer in the course's discussion as a homework topic. */
	private void share(Store.Hte h, Store.Answer a, String remark) throws NPException {
		Store.Topic t = new Store.Topic();
		t.uid = store.id();
		t.course = h.course;
		t.userId = store.me().user.uid;
		t.createTime = System.currentTimeMillis();
		t.type = NPTopicType.HomeWork;
		StringBuilder text = new StringBuilder(h.name).append(" ").append(store.userOf(a.studentId).name).append(": ");
		text.append(a.parts.isEmpty() ? a.text : "");
		for (Store.Answer p : a.parts) {
			text.append(p.text).append(" ");
		}
		if (remark != null && !remark.isEmpty()) {
			text.append(" 教师点评: ").append(remark);
		}
		t.content = text.toString();
		h.course.topics.add(t);
	}

	@Override
	public boolean markStudentScore(long studentAnswerId, double score, String teacherRemark, boolean shareToDiscuss)
			throws NPException {
		Object[] found = answer(studentAnswerId);
		Store.Exercise e = (Store.Exercise) found[1];
		Store.Answer a = (Store.Answer) found[2];
		if (!a.parts.isEmpty()) {
			throw Store.fail("题目类型不符");
		}
		checkScore(score, e.fullscore);
		a.score = score;
		a.judged = true;
		a.remark = teacherRemark;
		if (shareToDiscuss) {
			share((Store.Hte) found[0], a, teacherRemark);
		}
		return true;
	}

	@Override
	public boolean markStudentScoreComputer(long computerStudentAnswerId, List<NPMarkStuScore> scores,
			String teacherRemark, boolean shareToDiscuss) throws NPException {
		Object[] found = answer(computerStudentAnswerId);
		Store.Exercise e = (Store.Exercise) found[1];
		Store.Answer a = (Store.Answer) found[2];
		if (a.parts.isEmpty() || scores == null || scores.isEmpty()) {
			throw Store.fail("请为每一小题打分");
		}
		for (NPMarkStuScore mark : scores) {
			boolean known = false;
			for (Store.Answer p : a.parts) {
				for (Store.Exercise part : e.parts) {
					if (p.uid == mark.uid && part.uid == p.exerciseId) {
						checkScore(mark.score, part.fullscore);
						known = true;
					}
				}
			}
			if (!known) {
				throw Store.fail("小题答案不存在");
			}
		}
		for (NPMarkStuScore mark : scores) {
			for (Store.Answer p : a.parts) {
				if (p.uid == mark.uid) {
					p.score = mark.score;
					p.judged = true;
				}
			}
		}
		Store.sumParts(a);
		a.remark = teacherRemark;
		if (shareToDiscuss) {
			share((Store.Hte) found[0], a, teacherRemark);
		}
		return true;
	}
}
