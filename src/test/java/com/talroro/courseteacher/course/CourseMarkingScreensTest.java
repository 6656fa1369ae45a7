/*
 * Tests the marking screens for single-score and multi-part exercises, and the wait-judge list
 * that leads into them. Each screen is built from an intent holding a course, a homework and an
 * exercise id, and it shows one student's answer at a time. Submitting a valid score moves to the
 * next student, and after the last one a completion dialog appears. The backend's waiting count
 * for the exercise is read after each step to show that the mark was stored. The judge test
 * forwards the marking screen's result back to the list and resumes the dashboard, so all three
 * views are checked to drop together.
 */
package com.talroro.courseteacher.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.talroro.courseteacher.AppHost.*;
import static com.talroro.courseteacher.course.CourseScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.WaitJudgeActivity;
import com.valnelio.service.Hte.NPHte;
import com.talroro.courseteacher.activity.QuestionsComputeExerciseActivity;
import com.talroro.courseteacher.activity.QuestionsSingleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Marking answers of the reviewed teacher's homework through the marking screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseMarkingScreensTest {

	/**
	 * Every test here marks as the signed-in teacher this rule provides.
	 */
	@Rule
	public final TestRule teacher = teacherSignedIn();

	@Test
	public void markSingleAnswersWithChecksUntilComplete() throws Exception {
		final Activity screen = Robolectric.buildActivity(QuestionsSingleActivity.class, new Intent()
				.putExtra("courseId", 1001L).putExtra("hteId", 5001L).putExtra("exerciseId", 6001L)).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.txtUserName);
		waitText(name, "李四");
		assertEquals("10.0", ((TextView) screen.findViewById(R.id.txtFullMark)).getText().toString());
		EditText score = (EditText) screen.findViewById(R.id.editStudentScore);
		View submit = screen.findViewById(R.id.navitationRightTextBut);

		// Each bad input is checked in turn, and none of them moves to the next student: an empty
		// score, 11 above the 10.0 full mark, then a non-numeric score.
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
		// One of the two answers to exercise 6001 is still waiting after the first mark.
		assertEquals(1, waitingCount(5001L, 6001L));

		score.setText("10");
		submit.performClick();
		waitFor(() -> dialogText().equals(string(R.string.test_complete)));
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Confirming the completion dialog sets result code 9002 and finishes the screen.
		assertEquals(9002, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertEquals(0, waitingCount(5001L, 6001L));

		// Opened again with no answer left, a submitted 0 marks nobody.
		Activity again = Robolectric.buildActivity(QuestionsSingleActivity.class, screen.getIntent()).setup().get();
		waitText((TextView) again.findViewById(R.id.txtFullMark), "10.0");
		((EditText) again.findViewById(R.id.editStudentScore)).setText("0");
		again.findViewById(R.id.navitationRightTextBut).performClick();
		// An empty user name after submitting shows that nothing was loaded or marked.
		assertEquals("", ((TextView) again.findViewById(R.id.txtUserName)).getText().toString());
	}

	@Test
	public void markComputeExercisePartByPart() throws Exception {
		Activity screen = Robolectric.buildActivity(QuestionsComputeExerciseActivity.class, new Intent()
				.putExtra("courseId", 1001L).putExtra("hteId", 5001L).putExtra("exerciseId", 6002L)).setup().get();
		waitText((TextView) screen.findViewById(R.id.txtUserName), "李四");
		LinearLayout answers = (LinearLayout) screen.findViewById(R.id.answerLayout);
		// Exercise 6002 has two parts, each with its own score field and full mark.
		assertEquals(2, answers.getChildCount());
		EditText first = (EditText) answers.getChildAt(0).findViewById(R.id.editStudentScore);
		EditText second = (EditText) answers.getChildAt(1).findViewById(R.id.editStudentScore);
		assertEquals("5.0", ((TextView) answers.getChildAt(1).findViewById(R.id.txtStuAnswerFullMark)).getText().toString());
		View submit = screen.findViewById(R.id.navitationRightTextBut);

		first.setText("5");
		submit.performClick();
		// The missing-score message is built from a prefix, the one-based part number 2, and a
		// suffix.
		assertEquals(string(R.string.please_input) + "2" + string(R.string.please_input_score), dialogText());
		second.setText("6");
		submit.performClick();
		// Part 2's score of 6 is above its 5.0 full mark, and the message names that part.
		assertEquals("[2" + string(R.string.input_score_no_above), dialogText());

		second.setText("3.5");
		((EditText) screen.findViewById(R.id.txtTeacherRemark)).setText("第二小题有误");
		submit.performClick();
		waitFor(() -> dialogText().equals(string(R.string.test_complete)));
		assertEquals(0, waitingCount(5001L, 6002L));

		// Opened again with no answer left, submit has nothing to send.
		Activity again = Robolectric.buildActivity(QuestionsComputeExerciseActivity.class, screen.getIntent()).setup().get();
		// With no student to show, the exercise title is the only sign that loading finished.
		waitFor(() -> ((TextView) again.findViewById(R.id.txtExerciseTitle)).length() > 0);
		again.findViewById(R.id.navitationRightTextBut).performClick();
		assertEquals(0, ((LinearLayout) again.findViewById(R.id.answerLayout)).getChildCount());
	}

	@Test
	public void waitJudgeListOpensAnExerciseAndItsCountGoesDown() throws Exception {
		final MainActivity main = CourseHomeScreensTest.openCourse("高等数学");
		waitFor(() -> {
			TextView count = (TextView) shown(main, R.id.course_home_wait_judge_count);
			return count != null && "4".equals(count.getText().toString()); });
		main.findViewById(R.id.course_home_wait_judge).performClick();
		Activity judge = Robolectric.buildActivity(WaitJudgeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ExpandableListView list = ((PullToRefreshExpandableListView) judge.findViewById(R.id.judge_expandableList)).getRefreshableView();
		// The list has two homework groups; the first group's children are exercises with 2 and 1
		// answers waiting.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("第一次作业", ((NPHte) list.getExpandableListAdapter().getGroup(0)).name);
		assertEquals("2", childCount(list, 0, 0));
		assertEquals("1", childCount(list, 0, 1));

		list.expandGroup(0);
		// The group must be expanded before a child has a flat position that can be clicked.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent single = shadowOf(judge).getNextStartedActivityForResult().intent;
		assertEquals(QuestionsSingleActivity.class.getName(), single.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(QuestionsSingleActivity.class, single).setup().get();
		waitText((TextView) screen.findViewById(R.id.txtUserName), "李四");
		((EditText) screen.findViewById(R.id.editStudentScore)).setText("9");
		screen.findViewById(R.id.navitationRightTextBut).performClick();
		waitText((TextView) screen.findViewById(R.id.txtUserName), "王五");
		// The back button is pressed after one mark, leaving one answer still waiting.
		screen.findViewById(R.id.navitationLeftTextBut).performClick();
		assertTrue(screen.isFinishing());

		// The marking screen's result is forwarded by hand, which makes the judge list reload that
		// exercise's count from 2 to 1.
		shadowOf(judge).receiveResult(single, shadowOf(screen).getResultCode(), null);
		waitFor(() -> "1".equals(childCount(list, 0, 0)));
		// Resuming the dashboard reloads its judge count, which drops from 4 to 3 after the single
		// mark.
		CourseHomeScreensTest.mainScreen.pause().resume();
		waitFor(() -> {
			return "3".equals(((TextView) shown(main, R.id.course_home_wait_judge_count)).getText().toString()); });
	}

	private static String childCount(ExpandableListView list, int group, int child) {
		// A child row is inflated with a null convertView to read its count text.
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		return ((TextView) row.findViewById(R.id.child_judgenumber)).getText().toString();
	}
}
