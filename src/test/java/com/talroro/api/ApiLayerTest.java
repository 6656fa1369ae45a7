/*
 * Drives the app's API facades against a fresh local backend and database under Robolectric.
 * Facade calls are asynchronous: each is handed a Result callback, and the test runs the main
 * looper, in await or AppHost.call, until that callback records data or an error. The data test
 * signs in first because the other facades need the token the sign-in stores. Each sync* call
 * fills local tables that the NPDB* readers then read back, so each pair is compared by count. The
 * last test stops the backend to reach the two error codes.
 */
package com.talroro.api;

import static com.talroro.courseteacher.AppHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talroro.config.NPDBConfig;
import com.talroro.db.NPDBCourse;
import com.talroro.db.NPDBDictionary;
import com.talroro.db.NPDBNotification;
import com.talroro.db.NPDBUser;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.session.NPSessionStore;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.AppHost.Call;
import com.talroro.utilitys.NPNetStatus;
import com.valnelio.service.Exercise.NPWaitJudgementExercise;
import com.valnelio.service.Exercise.NPComputerExerciseAndComputerStudentAnswer;
import com.valnelio.service.Exercise.NPExerciseAndStudentAnswer;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.Dictionary.NPSchool;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.course.NPCoursePage;
import com.valnelio.service.course.NPPerformanceEvaluation;
import com.valnelio.service.course.NPStudentApply;
import com.valnelio.service.discuss.NPDiscussTopicPage;
import com.valnelio.service.notification.NPNotification;
import com.valnelio.service.notification.NPNotificationPage;
import com.valnelio.service.statistics.NPStuCourseScoreRankSummary;
import com.valnelio.service.type.NPDiscussType;
import com.valnelio.service.type.NPExerciseTypeEnum;
import com.valnelio.service.type.NPQueryDate;
import com.valnelio.service.type.NPQueryRange;
import com.valnelio.service.type.NPTopicSortType;
import com.valnelio.service.type.NPTopicType;
import com.valnelio.service.user.NPSession;
import com.valnelio.service.user.NPUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The API layer against the backend replacement: sign-in, each facade, the sync* stores, the error paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {

	/**
	 * The backend starts first, which also clears the session store. Then the SQLite database
	 * named here is configured at version 1, and the network status is taken from the application.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.startBackend();
		NPDBConfig.setDbConfig(RuntimeEnvironment.getApplication(), "talroro.sqlite", 1);
		NPNetStatus.setNetworkStatus(RuntimeEnvironment.getApplication());
	}

	/**
	 * stopBackend also clears the static Thrift token, so each test starts signed out.
	 */
	@After
	public void tearDown() {
		AppHost.stopBackend();
	}

	/**
	 * Records whichever callback ran and sets done so await can stop. On an error, data stays
	 * null. On success, error stays null.
	 */
	static class Result<T> implements NPOnClientCallback<T> {
		T data;
		NPError error;
		boolean done;

		@Override
		public void onSuccess(T data) {
			this.data = data;
			done = true;
		}

		@Override
		public void onError(NPError error) {
			this.error = error;
			done = true;
		}
	}

	/** Runs the main looper until the callback has answered, and checks it answered there. */
	private static <T> Result<T> await(Result<T> result) throws InterruptedException {
		// The deadline is ten seconds. Each pass sleeps 10 ms so the background call can progress,
		// then idles the main looper so an answer posted there is delivered. On timeout, the
		// assert below fails instead of returning a half-filled result.
		long end = System.currentTimeMillis() + 10000;
		while (!result.done && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer", result.done);
		return result;
	}

	/**
	 * Returns only the session. After a failed sign-in it returns null, and the caller reads error
	 * from the Result it passed in.
	 */
	private static NPSession login(String user, String password, Result<NPSession> result) throws InterruptedException {
		NPAPIUser.sharedInstance().login(user, password, result);
		await(result);
		return result.data;
	}

	@Test
	public void loginStoresUserAndLoginAndSetsToken() throws Exception {
		// The session's token must now be the session store's, and the saved login user's id must
		// be the session user's uid.
		NPSession session = login("13800000001", "123456", new Result<NPSession>());
		assertNotNull(session);
		assertEquals(session.autoToken, NPSessionStore.sharedSession().getToken());
		assertEquals(session.user.uid, NPDBUser.sharedInstance().getLoginUserInfo().getUserId());
		NPUser stored = NPDBUser.sharedInstance().getUserInfo();
		assertEquals(session.user.name, stored.name);
		assertEquals(session.user.authenticateState, stored.authenticateState);
	}

	@Test
	public void wrongPasswordReachesOnErrorWithTheServersTip() throws Exception {
		Result<NPSession> result = new Result<NPSession>();
		// The callback's error must carry the server's tip text, and no login user may have been
		// saved.
		login("13800000001", "654321", result);
		assertEquals("密码错误", result.error.userTipMessage);
		assertNull(NPDBUser.sharedInstance().getLoginUserInfo());
	}

	@Test
	public void eachFacadeReachesTheServerAndSyncsAreReadLocally() throws Exception {
		// Signing in first gives the facades their token. Without one they answer 99999997, as the
		// last test shows.
		login("13800000001", "123456", new Result<NPSession>());

		// The sync answers how many courses it stored. At least two are required so that page 2,
		// at one row a page, exists below.
		int courses = call(r -> NPAPICourse.sharedInstance().SearchTeacherCreatedCourseSync(r));
		assertTrue(courses >= 2);
		// This is page 1 at one row a page. totalRowsCount must equal the synced count while only
		// one course comes back: three synced courses give totalRowsCount 3 and a one-element
		// list.
		NPCoursePage page = call(r -> NPDBCourse.sharedInstance().searchTeacherCreatedCourses(1, 1, r));
		assertEquals(courses, page.page.totalRowsCount);
		assertEquals(1, page.courses.size());
		// Page 2 yields the second course, whose id drives every later call.
		NPCoursePage second = call(r -> NPDBCourse.sharedInstance().searchTeacherCreatedCourses(2, 1, r));
		long courseId = second.courses.get(0).uid;

		// The class sync's count must equal the number of classes read back for the same course.
		int classes = call(r -> NPAPICourse.sharedInstance().syncCourseClass(courseId, r));
		List<NPClass> localClasses = call(r -> NPDBCourse.sharedInstance().getCourseClass(courseId, r));
		assertEquals(classes, localClasses.size());
		// The sync's count is ignored. The check is that the locally stored performance row
		// carries the course id as its uid.
		AppHost.<Integer>call(r -> NPAPICourse.sharedInstance().syncCoursePerformance(courseId, r));
		NPPerformanceEvaluation performance = call(r -> NPDBCourse.sharedInstance().getCoursePerformance(courseId, r));
		assertEquals(courseId, performance.uid);
		// The facade is given a new empty list and the course id. Only a non-null answer is
		// required.
		assertNotNull(AppHost.<List<NPStudentApply>>call(r -> NPAPICourse.sharedInstance().courseStudentApplys(new ArrayList<NPStudentApply>(), courseId, r)));

		// This asks for the first page of 20 topics of the course, with no topic-type filter,
		// sorted by creation time descending.
		NPDiscussTopicPage topics = call(r -> NPAPIDiscuss.sharedInstance().listDiscuss(courseId, NPDiscussType.Topic,
				NPQueryRange.InRelatedCourse, NPTopicType.NONE, NPQueryDate.All, NPTopicSortType.CreateTimeDESC, 1, 20, r));
		assertNotNull(topics.topics);
		// orderBy left null, as the screens do until a sort is picked
		assertNotNull(AppHost.<NPStuCourseScoreRankSummary>call(r -> NPAPIStatistics3.sharedInstance().getAllStuCourseScoreRank(courseId, 0, null, r)));

		// This assumes the course has at least one hte, and the first one at least one exercise
		// waiting for judgement. Otherwise get(0) throws.
		List<NPHte> htes = call(r -> NPAPIHte.sharedInstance().searchHteListPaging(courseId, r));
		NPHte hte = htes.get(0);
		NPWaitJudgementExercise exercise = hte.waitJudgementExerciseList.get(0);
		// Compute exercises have their own fetch. Every other type goes through
		// getNPExerciseByExerciseId. Both are keyed by course, hte and exercise ids.
		if (exercise.exerciseType == NPExerciseTypeEnum.ComputeExercise) {
			assertNotNull(AppHost.<NPComputerExerciseAndComputerStudentAnswer>call(r -> NPAPIExercise.sharedInstance().getNPComputerExerciseByExerciseId(courseId, hte.uid, exercise.uid, r)));
		} else {
			assertNotNull(AppHost.<NPExerciseAndStudentAnswer>call(r -> NPAPIExercise.sharedInstance().getNPExerciseByExerciseId(courseId, hte.uid, exercise.uid, r)));
		}

		// The synced count must equal the size of the first local page of 20, so this relies on
		// there being at most 20 notifications. The first one is then read back by its uid.
		int notifications = call(r -> NPAPINotification.sharedInstance().syncNotification(r));
		NPNotificationPage notificationPage = call(r -> NPDBNotification.sharedInstance().searchNotifications(1, 20, r));
		assertEquals(notifications, notificationPage.notifications.size());
		NPNotification first = notificationPage.notifications.get(0);
		assertEquals(first.title, NPDBNotification.sharedInstance().getNotificationById(first.uid).title);

		// The school sync's count must equal the number of schools read back locally.
		int schools = call(r -> NPAPIDictionary.sharedInstance().syncSchools(r));
		List<NPSchool> localSchools = call(r -> NPDBDictionary.sharedInstance().searchSchoolList(r));
		assertEquals(schools, localSchools.size());
	}

	@Test
	public void withoutServerOrTokenCallsAnswerOnError() throws Exception {
		// With no server to answer, sign-in must come back through onError with code 99999998.
		// tearDown stops the backend again afterwards.
		AppHost.stopBackend();
		Result<NPSession> down = new Result<NPSession>();
		login("13800000001", "123456", down);
		assertEquals("99999998", down.error.errorCode);

		// no token: answered before any call is made, so not the network error
		NPSessionStore.sharedSession().setToken(null);
		// callback starts the call without waiting, so await does the looper work here.
		// AppHost.call cannot be used, because it turns the expected error into a failure.
		Result<Integer> noToken = await(callback(r -> NPAPINotification.sharedInstance().syncNotification(r)));
		assertEquals("99999997", noToken.error.errorCode);
	}

	/**
	 * Starts the call with a new Result and returns at once. The caller must await the result
	 * before reading its fields.
	 */
	private static <T> Result<T> callback(Call<T> call) {
		Result<T> result = new Result<T>();
		call.run(result);
		return result;
	}
}
