package com.talroro.courseteacher.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.talroro.courseteacher.course.CourseScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.QuestionsComputeExerciseActivity;
import com.talroro.courseteacher.activity.QuestionsSingleActivity;
import com.talroro.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Marking answers of the reviewed teacher's homework through the marking screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseMarkingScreensTest {

	private BackendServer server;

	@Before
	public void signIn() throws Exception {
		server = CourseScreens.signIn();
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

}
