package com.talroro.courseteacher.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroro.api.NPAPIHte;
import com.talroro.api.NPAPIUser;
import com.talroro.common.config.CommonDomianConfig;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.QuestionsComputeExerciseActivity;
import com.talroro.courseteacher.activity.QuestionsSingleActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.session.NPSessionStore;
import com.talroro.stubserver.BackendServer;
import com.valnelio.service.Exercise.NPWaitJudgementExercise;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.user.NPSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Marking answers of the reviewed teacher's homework through the marking screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseMarkingScreensTest {

	private BackendServer server;

	@Before
	public void signIn() throws Exception {
		server = new BackendServer(null);
		System.setProperty("talroro.server", "http://127.0.0.1:" + server.start(0));
		// A fresh session store, so its Thrift clients point at this test's server.
		Field instance = NPSessionStore.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// As on a device: shared storage mounted and writable, so each image loader has its own cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CommonDomianConfig.sharedInstance().settingDomainConfig(Robolectric.buildActivity(Activity.class).setup().get());
		final Object[] session = new Object[1];
		NPAPIUser.sharedInstance().login("13800000001", "123456", new NPOnClientCallback<NPSession>() {
			public void onSuccess(NPSession data) { session[0] = data; }
			public void onError(NPError error) { session[0] = error; }
		});
		waitFor(new Callable<Boolean>() { public Boolean call() { return session[0] != null; } });
		assertTrue("signed in", session[0] instanceof NPSession);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void markSingleAnswersWithChecksUntilComplete() throws Exception {
		final Activity screen = Robolectric.buildActivity(QuestionsSingleActivity.class, new Intent()
				.putExtra("courseId", 1001L).putExtra("hteId", 5001L).putExtra("exerciseId", 6001L)).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.txtUserName);
		waitText(name, "李四");
		assertEquals("10.0", ((TextView) screen.findViewById(R.id.txtFullMark)).getText().toString());
		EditText score = (EditText) screen.findViewById(R.id.editStudentScore);
		View submit = screen.findViewById(R.id.navitationRightTextBut);

		submit.performClick();
		assertEquals(string(R.string.please_input_student_score), dialogText());
		score.setText("11");
		submit.performClick();
		assertEquals(string(R.string.score_no_above), dialogText());
		score.setText("八");
		submit.performClick();
		assertEquals(string(R.string.input_error), dialogText());

		score.setText("8");
		((EditText) screen.findViewById(R.id.txtTeacherRemark)).setText("概念清楚");
		submit.performClick();
		waitText(name, "王五");
		assertEquals(1, waitingCount(5001L, 6001L));

		score.setText("10");
		submit.performClick();
		waitFor(new Callable<Boolean>() { public Boolean call() { return dialogText().equals(string(R.string.test_complete)); } });
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals(9002, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertEquals(0, waitingCount(5001L, 6001L));
	}

	@Test
	public void markComputeExercisePartByPart() throws Exception {
		Activity screen = Robolectric.buildActivity(QuestionsComputeExerciseActivity.class, new Intent()
				.putExtra("courseId", 1001L).putExtra("hteId", 5001L).putExtra("exerciseId", 6002L)).setup().get();
		waitText((TextView) screen.findViewById(R.id.txtUserName), "李四");
		LinearLayout answers = (LinearLayout) screen.findViewById(R.id.answerLayout);
		assertEquals(2, answers.getChildCount());
		EditText first = (EditText) answers.getChildAt(0).findViewById(R.id.editStudentScore);
		EditText second = (EditText) answers.getChildAt(1).findViewById(R.id.editStudentScore);
		assertEquals("5.0", ((TextView) answers.getChildAt(1).findViewById(R.id.txtStuAnswerFullMark)).getText().toString());
		View submit = screen.findViewById(R.id.navitationRightTextBut);

		first.setText("5");
		submit.performClick();
		assertEquals(string(R.string.please_input) + "2" + string(R.string.please_input_score), dialogText());
		second.setText("6");
		submit.performClick();
		assertEquals("[2" + string(R.string.input_score_no_above), dialogText());

		second.setText("3.5");
		((EditText) screen.findViewById(R.id.txtTeacherRemark)).setText("第二小题有误");
		submit.performClick();
		waitFor(new Callable<Boolean>() { public Boolean call() { return dialogText().equals(string(R.string.test_complete)); } });
		assertEquals(0, waitingCount(5001L, 6002L));
	}

	/** How many answers of the exercise the backend still lists as waiting for a mark. */
	private static int waitingCount(long hteId, long exerciseId) throws Exception {
		final Object[] result = new Object[1];
		NPAPIHte.sharedInstance().searchHteListPaging(1001L, new NPOnClientCallback<List<NPHte>>() {
			public void onSuccess(List<NPHte> data) { result[0] = data; }
			public void onError(NPError error) { result[0] = error; }
		});
		waitFor(new Callable<Boolean>() { public Boolean call() { return result[0] != null; } });
		for (NPHte hte : (List<NPHte>) result[0]) {
			if (hte.uid == hteId && hte.waitJudgementExerciseList != null) {
				for (NPWaitJudgementExercise e : hte.waitJudgementExerciseList) {
					if (e.uid == exerciseId) {
						return e.waitJudgementCount;
					}
				}
			}
		}
		return 0;
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The message of the latest dialog: an alert's content, or the texts of a HUD. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder text = new StringBuilder();
		if (dialog != null && dialog.isShowing()) {
			View content = dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
			if (content != null) {
				return ((TextView) content).getText().toString();
			}
			collect(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView && !(view instanceof android.widget.Button) && view.getVisibility() == View.VISIBLE) {
			text.append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	static void waitText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() { public Boolean call() { return text.equals(view.getText().toString()); } });
	}

	/** Runs the main looper until the condition holds; background calls answer on it. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}
}
