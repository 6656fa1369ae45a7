/*
 * Drives the teacher app's main screen, a course's dashboard and its application-approval screen
 * under Robolectric, against the backend that the rule signs into. The assertions check the counts
 * and lists that the test data yields. openCourse builds MainActivity and taps one course row.
 * openApprovals builds on it to reach WaitApprovalActivity once the two pending applications are
 * listed, and all the approval tests start there. The static mainScreen is shared with the other
 * screen tests, so a test can pause and resume the dashboard after a sub-screen has changed data.
 * It is only meaningful after openCourse has run in the same test.
 */
package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.AppHost.*;
import static com.talroro.courseteacher.course.CourseScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.talroro.api.NPAPICourse;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.WaitAnswerActivity;
import com.talroro.courseteacher.activity.WaitApprovalActivity;
import com.talroro.courseteacher.activity.WaitJudgeActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPCourseTodo;
import com.valnelio.service.course.NPStudentApply;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** The reviewed teacher's course list, a course's dashboard and its information. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeScreensTest {

	/**
	 * Applied around every test here; openCourse and openApprovals call the backend as the
	 * signed-in teacher, so a new test added to this class gets the same state.
	 */
	@Rule
	public final TestRule teacher = teacherSignedIn();

	/** The last main screen opened, to pause and resume it. */
	static ActivityController<MainActivity> mainScreen;

	/** Opens the main screen and taps the named course in the list. */
	static MainActivity openCourse(String name) throws Exception {
		// setup() takes the activity through create, start and resume, so the course list starts
		// loading here; each call overwrites mainScreen, so only the latest main screen can be
		// paused and resumed.
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		final ListView courses = (ListView) main.findViewById(android.R.id.list);
		// The signed-in teacher has exactly two courses in the data, so a count of 2 means the
		// list has loaded; if the data held another number of courses, this wait would never be
		// satisfied.
		waitFor(() -> courses.getCount() == 2);
		// The loop does not stop at a match, so every row with that name is clicked; an unknown
		// name clicks nothing, and the caller then waits on dashboard views that never appear.
		for (int i = 0; i < courses.getCount(); i++) {
			if (name.equals(((NPCourse) courses.getItemAtPosition(i)).name)) {
				// The position is passed as both position and id; the view is null because the
				// click listener does not need the row view.
				courses.performItemClick(null, i, i);
			}
		}
		return main;
	}

	@Test
	public void dashboardCountsOpenTheirListsAndCourseInformation() throws Exception {
		final MainActivity main = openCourse("高等数学");
		// The counts arrive asynchronously; only the judge count is waited for, so the answer and
		// approval counts read next must already be filled by the time it shows 4.
		waitFor(() -> {
			TextView judge = (TextView) shown(main, R.id.course_home_wait_judge_count);
			return judge != null && "4".equals(judge.getText().toString()); });
		assertEquals("1", ((TextView) shown(main, R.id.course_home_wait_answer_count)).getText().toString());
		assertEquals("2", ((TextView) shown(main, R.id.course_home_wait_approval_count)).getText().toString());
		assertEquals("高等数学", ((TextView) shown(main, R.id.navitationTitleName)).getText().toString());

		main.findViewById(R.id.course_home_wait_answer).performClick();
		// Robolectric only records started intents; getNextStartedActivity removes the oldest one,
		// so each check must follow its own click in the same order.
		assertEquals(WaitAnswerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.course_home_wait_approval).performClick();
		assertEquals(WaitApprovalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.course_home_wait_judge).performClick();
		assertEquals(WaitJudgeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_course_information).performClick();
		// The course information view loads separately, so its teacher field is waited for first,
		// and the remaining fields are then read without waiting.
		waitFor(() -> {
			TextView teacher = (TextView) shown(main, R.id.course_info_teacher);
			return teacher != null && "王老师".equals(teacher.getText().toString()); });
		assertEquals("MATH101", ((TextView) shown(main, R.id.course_info_number)).getText().toString());
		// The state is compared with the resource string rather than a literal, so the check holds
		// in whatever language the resources resolve to.
		assertEquals(string(R.string.course_state_registing), ((TextView) shown(main, R.id.course_info_state)).getText().toString());
		assertEquals("5", ((TextView) shown(main, R.id.course_info_student_count)).getText().toString());
		assertEquals("2", ((TextView) shown(main, R.id.course_info_class_count)).getText().toString());
		assertEquals("函数、极限、导数与微分", ((TextView) shown(main, R.id.course_info_description)).getText().toString());
	}

	/** Opens 高等数学's approval screen from its dashboard, once it lists the two applications. */
	static ActivityController<WaitApprovalActivity> openApprovals() throws Exception {
		final MainActivity main = openCourse("高等数学");
		waitFor(() -> {
			TextView count = (TextView) shown(main, R.id.course_home_wait_approval_count);
			// The wait for an approval count of 2 before clicking makes the approval screen open
			// with data that already exists on the backend.
			return count != null && "2".equals(count.getText().toString()); });
		main.findViewById(R.id.course_home_wait_approval).performClick();
		// The intent the dashboard started is replayed into a real WaitApprovalActivity, because
		// Robolectric does not launch started activities by itself.
		ActivityController<WaitApprovalActivity> approval = Robolectric.buildActivity(WaitApprovalActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final ListView applies = (ListView) approval.get().findViewById(android.R.id.list);
		waitFor(() -> applies.getCount() == 2);
		return approval;
	}

	/** Taps the box of the row drawn at this position (batch mode). */
	static CheckBox tapCheck(ListView applies, int position) {
		// getChildAt indexes the laid-out children, not adapter positions; the two match here only
		// because both rows fit on screen without scrolling.
		CheckBox box = (CheckBox) applies.getChildAt(position).findViewById(R.id.item_approval_check);
		box.performClick();
		return box;
	}

	static void confirm() {
		// Takes whatever dialog was shown last, so it must be called right after the click that
		// raised the confirmation.
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	@Test
	public void approveOneStudentThenTheRestInBatch() throws Exception {
		Activity approval = openApprovals().get();
		final MainActivity main = mainScreen.get();
		final ListView applies = (ListView) approval.findViewById(android.R.id.list);
		assertEquals("吴九", ((NPStudentApply) applies.getItemAtPosition(0)).userName);
		// Passing a null convertView makes the adapter inflate a fresh row, so the class name is
		// read from a row that no other item has touched.
		assertEquals("数学一班", ((TextView) applies.getAdapter().getView(0, null, applies).findViewById(R.id.item_approval_classname)).getText().toString());
		// 郑十 has set no sex: no badge; the row reused for 吴九 shows his again.
		View zhengRow = applies.getAdapter().getView(1, null, applies);
		assertEquals(View.GONE, zhengRow.findViewById(R.id.item_approval_sex).getVisibility());
		// zhengRow is handed back as convertView for position 0, so this checks that the adapter
		// sets the badge's visibility for every row rather than leaving it GONE.
		assertEquals(View.VISIBLE, applies.getAdapter().getView(0, zhengRow, applies).findViewById(R.id.item_approval_sex).getVisibility());

		// The approve button of one row approves that applicant alone; the list then reloads down
		// to the single remaining row.
		applies.getAdapter().getView(0, null, applies).findViewById(R.id.item_approval_app).performClick();
		waitFor(() -> applies.getCount() == 1);
		assertEquals("郑十", ((NPStudentApply) applies.getItemAtPosition(0)).userName);

		// Batch mode: approving or deleting with nothing chosen only says so.
		approval.findViewById(R.id.navitationRightTextBut).performClick();
		// In batch mode with no row chosen, approve and delete each show a toast and send nothing.
		approval.findViewById(R.id.wait_approval_app).performClick();
		assertEquals(string(R.string.apprtoastappr), ShadowToast.getTextOfLatestToast());
		approval.findViewById(R.id.wait_approval_delete).performClick();
		assertEquals(string(R.string.apprtoastdelete), ShadowToast.getTextOfLatestToast());
		((CheckBox) approval.findViewById(R.id.wait_approval_check)).setChecked(true);
		// Idling the main looper lets the redraw posted by select-all run before the row's box is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		CheckBox zhengBox = (CheckBox) applies.getChildAt(0).findViewById(R.id.item_approval_check);
		assertTrue(zhengBox.isChecked());
		// A pull-down reload asks for the list again; with select-all on, the row drawn again ticked is chosen.
		SwipePullToRefreshListView pull = (SwipePullToRefreshListView) approval.findViewById(R.id.listViewContro);
		ShadowToast.reset();
		// The gesture is down at y 0, moves to 40, 50 and 800, then up at 800, all at x 10; the
		// isRefreshing assert on the next line proves the drag was long enough to start a refresh.
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 50},
				{MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}})
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		// A null latest toast after the reset shows that the reload raised no message.
		assertEquals(null, toast());
		assertEquals(1, applies.getCount());
		// zhengBox is the same view object as before the reload, so this checks the redrawn row is
		// still ticked under select-all.
		assertTrue(zhengBox.isChecked());
		approval.findViewById(R.id.wait_approval_app).performClick();
		// With a row chosen, approve asks for confirmation in a dialog instead of showing the
		// empty-choice toast.
		assertEquals(string(R.string.course_approveall_tip), dialogText());
		confirm();
		waitFor(() -> applies.getCount() == 0);
		// The approved rows' choices went with them.
		ShadowToast.reset();
		approval.findViewById(R.id.wait_approval_app).performClick();
		assertEquals(string(R.string.apprtoastappr), ShadowToast.getTextOfLatestToast());

		// Back on the dashboard the count is read again.
		mainScreen.pause().resume();
		waitFor(() -> {
			return "0".equals(((TextView) shown(main, R.id.course_home_wait_approval_count)).getText().toString()); });
	}

	@Test
	public void rowsCheckedOneByOneAreApprovedAndDeletedAsChecked() throws Exception {
		Activity approval = openApprovals().get();
		final ListView applies = (ListView) approval.findViewById(android.R.id.list);
		approval.findViewById(R.id.navitationRightTextBut).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A row checked by itself stays checked when it is drawn again (scrolled away and back).
		CheckBox wu = tapCheck(applies, 0);
		// Redrawing position 0 into its own view stands in for scrolling away and back; the box
		// must still be checked afterwards.
		applies.getAdapter().getView(0, applies.getChildAt(0), applies);
		assertTrue(wu.isChecked());

		// The network drops while it is approved; then 郑十 is chosen instead, and only 郑十 is approved.
		stopBackend();
		approval.findViewById(R.id.wait_approval_app).performClick();
		confirm();
		waitFor(() -> dialogText().startsWith("✕"));
		// After signing in again, the first click unticks the first row and tapCheck ticks the
		// second, so only the second applicant is sent.
		signInTheTeacher();
		wu.performClick();
		tapCheck(applies, 1);
		approval.findViewById(R.id.wait_approval_app).performClick();
		confirm();
		waitFor(() -> applies.getCount() == 1);
		assertEquals("吴九", ((NPStudentApply) applies.getItemAtPosition(0)).userName);

		// A row checked by itself, without select-all, can be deleted.
		shadowOf(Looper.getMainLooper()).idle();
		tapCheck(applies, 0);
		approval.findViewById(R.id.wait_approval_delete).performClick();
		assertEquals(string(R.string.course_deleteapply_tip), dialogText());
		confirm();
		waitFor(() -> applies.getCount() == 0);
	}

	@Test
	public void leavingBeforeTheApprovalAnswers() throws Exception {
		ActivityController<WaitApprovalActivity> approval = openApprovals();
		ListView applies = (ListView) approval.get().findViewById(android.R.id.list);
		// The background calls wait until the screen is gone.
		CountDownLatch hold = new CountDownLatch(1);
		NPAsyncReflector.executeVerifyToken(hold, new NPOnClientCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
			}

			@Override
			public void onError(NPError error) {
			}
		}, "await");
		try {
			// The approval request is queued behind the hold, and the screen is destroyed before
			// it can be answered.
			applies.getChildAt(0).findViewById(R.id.item_approval_app).performClick();
			approval.pause().stop().destroy();
		} finally {
			hold.countDown();
		}
		NPCourseTodo todo = call(callback -> NPAPICourse.sharedInstance().getCourseTodo(1001, callback));
		assertEquals(1, todo.toApproveCount);
	}
}
