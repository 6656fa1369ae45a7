package com.talroro.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talroro.session.NPSessionStore;
import com.valnelio.service.Exercise.ExerciseService;
import com.valnelio.service.Hte.NPStudentHteScore;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPAuthenticateState;
import com.valnelio.service.type.NPDeviceType;
import com.valnelio.service.user.NPSession;
import com.valnelio.service.user.UserService;

import org.apache.thrift.transport.THttpClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Signing in through the app's user client against the backend replacement. */
public class BackendSessionTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new BackendServer(null);
		int port = server.start(0);
		System.setProperty("talroro.server", "http://127.0.0.1:" + port);
	}

	@AfterClass
	public static void stopServer() {
		THttpClient.set_TOKEN(null);
		server.stop();
	}

	@Test
	public void signInTokenAuthorizesTheNextCall() throws Exception {
		UserService.Client user = NPSessionStore.sharedSession().userStore();
		THttpClient.set_TOKEN(null);
		try {
			user.isBindedPhone();
			fail("a call without a token must be refused");
		} catch (NPException e) {
			assertEquals("请先登录", e.userTipMessage);
		}
		NPSession session = user.login("13800000001", "123456", "", NPDeviceType.Android);
		assertEquals(NPAuthenticateState.Reviewed, session.user.authenticateState);
		THttpClient.set_TOKEN(session.autoToken);
		assertTrue(user.isBindedPhone());
	}

	@Test
	public void markingLeavesTheWaitListAndCountsInScoresAndRanks() throws Exception {
		NPSessionStore session = NPSessionStore.sharedSession();
		THttpClient.set_TOKEN(session.userStore().login("teacher@talroro.com", "123456", "", NPDeviceType.Android).autoToken);
		ExerciseService.Client exercise = session.exerciseStore();
		assertEquals(2, exercise.getNPExerciseByExerciseId(1001, 5001, 6001).npStudentAnswerAndUserList.size());
		try {
			exercise.markStudentScore(5105, 10.5, "", false);
			fail("a score above the full mark must be refused");
		} catch (NPException e) {
			assertEquals("分数必须在0到10.0之间", e.userTipMessage);
		}
		assertTrue(exercise.markStudentScore(5105, 9, "", false));
		assertEquals(1, exercise.getNPExerciseByExerciseId(1001, 5001, 6001).npStudentAnswerAndUserList.size());
		// 李四 (uid 12) of 数学一班 now has 9 against 张三's 17 and 王五's 0: second place.
		NPStudentHteScore lisi = session.hteStore().searchStudentHteScoreListPaging(1001, 2001, 5001, 1, 20, null)
				.studentHteScoreList.get(1);
		assertEquals(12, lisi.student.uid);
		assertEquals(9, lisi.score, 0.001);
		assertEquals(2, lisi.rank);
	}

	@Test
	public void wrongPasswordIsAnNPException() throws Exception {
		try {
			NPSessionStore.sharedSession().userStore().login("teacher@talroro.com", "654321", "", NPDeviceType.Android);
			fail("a wrong password must be refused");
		} catch (NPException e) {
			assertEquals("密码错误", e.userTipMessage);
		}
	}
}
