/*
 * Grading calls for exercises, in two pairs: one fetches an exercise together with a student's
 * answer, the other marks that answer. There is an ordinary variant and a computation variant of
 * each pair. Every method forwards its callback, a method-name string and its arguments in order
 * to NPAsyncReflector.executeVerifyToken with exerciseStore(). Results arrive only through the
 * callback. The mark calls report a Boolean.
 */
package com.talroro.api;

import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.Exercise.NPComputerExerciseAndComputerStudentAnswer;
import com.valnelio.service.Exercise.NPExerciseAndStudentAnswer;
import com.valnelio.service.Exercise.NPMarkStuScore;

import java.util.List;

public class NPAPIExercise extends NPAPIBaseStore {

	/**
	 * Created lazily on the first sharedInstance call.
	 */
	private static NPAPIExercise _instance = null;

	private NPAPIExercise() {
		super();
	}

	public static NPAPIExercise sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPIExercise();
		}

		return _instance;
	}

	/**
	 * 题目及学生的答案
	 * 
	 * @param courseId
	 * @param hteId
	 * @param exerciseId
	 * @param callback
	 */
	public void getNPExerciseByExerciseId(long courseId, long hteId, long exerciseId, final NPOnClientCallback<NPExerciseAndStudentAnswer> callback) {
		// courseId, hteId and exerciseId are all long, so their order is not checked by the
		// compiler and must match the store method.
		NPAsyncReflector.executeVerifyToken(exerciseStore(), callback,
				"getNPExerciseByExerciseId", courseId, hteId, exerciseId);
	}

	/**
	 * 给学生答案打分
	 * 
	 * @param studentAnswerId
	 * @param score
	 * @param teacherRemark
	 * @param shareToDiscuss
	 * @param callback
	 */
	public void markStudentScore(long studentAnswerId, double score, String teacherRemark, boolean shareToDiscuss, final NPOnClientCallback<Boolean> callback) {
		// The varargs call boxes score to Double and shareToDiscuss to Boolean. teacherRemark is
		// passed as given, including null.
		NPAsyncReflector.executeVerifyToken(exerciseStore(), callback,
				"markStudentScore", studentAnswerId, score, teacherRemark, shareToDiscuss);
	}

	/**
	 * 计算题及学生的答案
	 * 
	 * @param courseId
	 * @param hteId
	 * @param exerciseId
	 * @param callback
	 */
	public void getNPComputerExerciseByExerciseId(long courseId, long hteId, long exerciseId, final NPOnClientCallback<NPComputerExerciseAndComputerStudentAnswer> callback) {
		// Uses the same three-id order as getNPExerciseByExerciseId, but names a different store
		// method and expects a different result type.
		NPAsyncReflector.executeVerifyToken(exerciseStore(), callback,
				"getNPComputerExerciseByExerciseId", courseId, hteId, exerciseId);
	}

	/**
	 * 给计算题的各小题打分
	 * 
	 * @param computerStudentAnswerId
	 * @param scores
	 * @param teacherRemark
	 * @param shareToDiscuss
	 * @param callback
	 */
	public void markStudentScoreComputer(long computerStudentAnswerId, List<NPMarkStuScore> scores, String teacherRemark, boolean shareToDiscuss, final NPOnClientCallback<Boolean> callback) {
		// scores travels as one List argument. It is not spread into the varargs array, because a
		// List is a single Object.
		NPAsyncReflector.executeVerifyToken(exerciseStore(), callback,
				"markStudentScoreComputer", computerStudentAnswerId, scores, teacherRemark, shareToDiscuss);
	}
}
