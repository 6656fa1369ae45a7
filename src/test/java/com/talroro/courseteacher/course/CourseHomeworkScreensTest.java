/*
 * Tests the homework-and-test setting screen in publish and re-time modes, the course's homework
 * tab with its swipe menu, and the score-check screen with its class filter and sort order. Each
 * test sets the default zone to GMT+08:00 and signs in; afterwards the backend is stopped and the
 * saved zone restored. Dates are entered through the real DatePickerDialog in pickDate and
 * compared by day of year in day(), so both sides depend on that shared default zone. Rows are
 * found by NPHte uid rather than by fixed position, because headers and reloads shift positions.
 */
package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.AppHost.*;
import static com.talroro.courseteacher.course.CourseScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.CheckHomeWorkActivity;
import com.talroro.courseteacher.activity.HomeworkTestSettingActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.PrerequisiteTaskActivity;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.Hte.NPStudentHteScore;
import com.valnelio.service.course.NPClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Publishing, re-timing, cancelling and deleting the reviewed teacher's homework and tests. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeworkScreensTest {

	/**
	 * Holds the JVM default zone from before the test, so that stopServer can put it back for
	 * other test classes.
	 */
	private TimeZone zone;

	@Before
	public void signIn() throws Exception {
		// The app shows and parses times in China's time zone.
		zone = TimeZone.getDefault();
		// Both day() and the app's own date handling use the default zone, so the day-of-year
		// comparisons only agree while it is GMT+08:00.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		signInTheTeacher();
	}

	@After
	public void stopServer() {
		stopBackend();
		// The zone is restored after the backend stops, and it is restored even if the test
		// failed, because @After always runs.
		TimeZone.setDefault(zone);
	}

	/** The settings screen that publishes a not yet published item of course 1001. */
	private static ActivityController<HomeworkTestSettingActivity> publishScreen(long hteId) {
		// With publishTime 0 the screen takes now as the start, which the publish of 5002 below
		// relies on; the setting extra selects publish mode.
		return Robolectric.buildActivity(HomeworkTestSettingActivity.class, new Intent()
				.putExtra("courseId", 1001L).putExtra("hteId", hteId).putExtra("setting", HomeworkTestSettingActivity.HomeworkSettingType_Publish)
				.putExtra("publishTime", 0L).putExtra("endTime", 0L)).setup();
	}

	@Test
	public void publishWithTimesAndPrerequisiteTask() throws Exception {
		ActivityController<HomeworkTestSettingActivity> controller = publishScreen(5003L);
		Activity screen = controller.get();
		TextView publish = (TextView) screen.findViewById(R.id.navitationRightTextBut);
		assertEquals(string(R.string.homework_publish_right_name), publish.getText().toString());

		// A start on an earlier day is past.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday is rejected with the "now time" toast, and nothing is sent.
		pickDate(screen, R.id.homework_setting_start_date_layout, past);
		publish.performClick();
		assertEquals(string(R.string.homework_publish_now_time), ShadowToast.getTextOfLatestToast());

		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(screen, R.id.homework_setting_start_date_layout, start);
		// A valid start without an end is rejected with the end-time toast.
		publish.performClick();
		assertEquals(string(R.string.homework_publish_end_time), ShadowToast.getTextOfLatestToast());
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 9);
		pickDate(screen, R.id.homework_setting_end_date_layout, end);

		// The prerequisite task comes from its own list screen, as the setting screen's result 222.
		screen.findViewById(R.id.homework_setting_task_layout).performClick();
		// getNextStartedActivityForResult returns the intent together with its request code; the
		// intent is later used to route the result back.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PrerequisiteTaskActivity.class.getName(), pick.getComponent().getClassName());
		Activity tasks = Robolectric.buildActivity(PrerequisiteTaskActivity.class, pick).setup().get();
		final ListView list = (ListView) tasks.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() == 2);
		list.performItemClick(null, 0, 0);
		assertTrue(tasks.isFinishing());
		// Robolectric does not deliver results between activities, so the list screen's result
		// code and intent are forwarded to the setting screen by hand.
		shadowOf(screen).receiveResult(pick, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
		assertEquals("第一次作业", ((TextView) screen.findViewById(R.id.homework_setting_task_name_text)).getText().toString());

		// One click on this radio button leaves isStudentTip false, which is asserted after
		// publishing.
		screen.findViewById(R.id.homework_setting_radiobutton).performClick();

		// Turned (recreated), the screen keeps what was picked.
		final Activity turned = controller.recreate().get();
		assertEquals("第一次作业", text(turned, R.id.homework_setting_task_name_text));
		turned.findViewById(R.id.navitationRightTextBut).performClick();
		waitFor(() -> turned.isFinishing());

		NPHte hte = hte(1001L, 5003L);
		assertTrue(hte.isPublish);
		// The row picked at position 0 is the task with uid 5001, the one shown above by its name.
		assertEquals(5001L, hte.preTaskId);
		assertFalse(hte.isStudentTip);
		// Only the day of year is compared, so the time of day the app stores does not matter.
		assertEquals(start.get(Calendar.DAY_OF_YEAR), day(hte.publishDateTime));
		assertEquals(end.get(Calendar.DAY_OF_YEAR), day(hte.endDateTime));

		// The next item, published from now (the start it shows) and without choosing a prerequisite, has none.
		final Activity next = publishScreen(5002L).get();
		pickDate(next, R.id.homework_setting_end_date_layout, end);
		next.findViewById(R.id.navitationRightTextBut).performClick();
		waitFor(() -> next.isFinishing());
		assertEquals(0L, hte(1001L, 5002L).preTaskId);
		// With no start picked, the stored publish day is today, from the 0 publishTime in
		// publishScreen.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), day(hte(1001L, 5002L).publishDateTime));
	}

	@Test
	public void homeworkTabPublishesCancelsAndDeletes() throws Exception {
		final MainActivity main = CourseHomeScreensTest.openCourse("高等数学");
		main.findViewById(R.id.main_homework_test).performClick();
		// The tab's list has 3 rows; the later delete leaves 2.
		final ListView list = listIn(main, 3);
		// The weight line appears only once the tab has loaded, so the period's line can be
		// checked right after without waiting.
		waitFor(() -> visibleTexts(main).contains("• " + string(R.string.homework_weight) + "40%"));
		assertTrue(visibleTexts(main).contains("• 期末考试 : 40%"));

		// Clicking the unpublished item 5003 opens the setting screen in publish mode rather than
		// the score check.
		list.performItemClick(null, position(list, 5003L), 0);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeworkTestSettingActivity.HomeworkSettingType_Publish, settings.getIntExtra("setting", 0));
		final Activity screen = Robolectric.buildActivity(HomeworkTestSettingActivity.class, settings).setup().get();
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(screen, R.id.homework_setting_start_date_layout, start);
		// The same Calendar is moved two more days, so the end falls three days from now.
		start.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(screen, R.id.homework_setting_end_date_layout, start);
		screen.findViewById(R.id.navitationRightTextBut).performClick();
		waitFor(() -> screen.isFinishing());
		// The publish broadcast reloads the list: the homework now shows its serial number.
		waitFor(() -> item(list, 5003L).isPublish);
		View row = list.getAdapter().getView(position(list, 5003L), null, list);
		assertEquals("HW02", ((TextView) row.findViewById(R.id.homework_type)).getText().toString());

		// Cancelling publish goes through the swipe menu and a confirmation; the backend record
		// must then be unpublished as well.
		menuItem(list, 5003L, string(R.string.cancelpublish_course)).performClick();
		assertEquals(string(R.string.homework_makesuer_publish), dialogText());
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		waitFor(() -> !item(list, 5003L).isPublish);
		assertFalse(hte(1001L, 5003L).isPublish);

		menuItem(list, 5003L, string(R.string.delete_course)).performClick();
		assertEquals(string(R.string.homework_make_sure_delete), dialogText());
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Deleting leaves 2 of the 3 rows, and the backend no longer returns the item.
		waitFor(() -> list.getCount() == 2);
		assertNull(hte(1001L, 5003L));
	}

	@Test
	public void checkScoresByClassAndOrder() throws Exception {
		final MainActivity main = CourseHomeScreensTest.openCourse("高等数学");
		main.findViewById(R.id.main_homework_test).performClick();
		final ListView homework = listIn(main, 3);
		homework.performItemClick(null, position(homework, 5001L), 0);
		Activity check = Robolectric.buildActivity(CheckHomeWorkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The check screen lists 5 score rows plus one header row.
		final ListView scores = listIn(check, 5 + 1);
		assertEquals("第一次作业", ((TextView) check.findViewById(R.id.navitationTitleName)).getText().toString());
		List<String> shown = visibleTexts(check);
		// Each value directly follows its label in visibleTexts, so indexOf(label) + 1 picks the
		// value.
		assertEquals("4", shown.get(shown.indexOf(string(R.string.checkhomework_submitted)) + 1));
		assertEquals("5", shown.get(shown.indexOf(string(R.string.checkhomework_total)) + 1));
		assertEquals("6.20", shown.get(shown.indexOf(string(R.string.checkhomework_class_average)) + 1));
		assertEquals("张三", score(scores, 0).getStudent().getName());
		assertEquals("17.00", rowText(scores, 0, R.id.homework_test_details_student_results));

		check.findViewById(R.id.layout_homework_class).performClick();
		final ListView classes = (ListView) latestPopup().findViewById(R.id.check_fragment_class_screening_listview);
		waitFor(() -> classes.getCount() == 2);
		assertEquals("数学二班", ((NPClass) classes.getItemAtPosition(1)).name);
		// Choosing the second class reloads the scores to its 2 students plus the header.
		classes.performItemClick(null, 1, 1);
		waitFor(() -> scores.getCount() == 2 + 1);
		assertEquals("赵六", score(scores, 0).getStudent().getName());
		assertEquals("7.00", ((TextView) check.findViewById(R.id.check_fragment_class_average_results)).getText().toString());

		check.findViewById(R.id.homework_test_idsort).performClick();
		// Choosing the order from the sort popup updates the button text at once; the list
		// reorders only after a reload, hence the wait.
		latestPopup().findViewById(R.id.homework_test_detail_totop).performClick();
		assertEquals(string(R.string.checkhomework_totop), ((TextView) check.findViewById(R.id.text_idsort)).getText().toString());
		waitFor(() -> "孙七".equals(score(scores, 0).getStudent().getName()));
		assertEquals("0.00", rowText(scores, 0, R.id.homework_test_details_student_results));
		assertEquals("2", rowText(scores, 0, R.id.homework_test_details_student_ranking));
	}

	@Test
	public void retimeAStartedHomeworkFromItsScores() throws Exception {
		final MainActivity main = CourseHomeScreensTest.openCourse("高等数学");
		main.findViewById(R.id.main_homework_test).performClick();
		ListView homework = listIn(main, 3);
		homework.performItemClick(null, position(homework, 5001L), 0);
		final Activity check = Robolectric.buildActivity(CheckHomeWorkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// From the score screen, the right button opens the setting screen in setting mode instead
		// of publish mode.
		check.findViewById(R.id.navitationRightTextBut).performClick();
		Intent settings = shadowOf(check).getNextStartedActivity();
		assertEquals(HomeworkTestSettingActivity.HomeworkSettingType_Setting, settings.getIntExtra("setting", 0));
		final Activity screen = Robolectric.buildActivity(HomeworkTestSettingActivity.class, settings).setup().get();
		assertEquals(string(R.string.homework_seting_right_name), ((TextView) screen.findViewById(R.id.navitationRightTextBut)).getText().toString());

		// The homework has started: its start can no longer be moved, its end can.
		screen.findViewById(R.id.homework_setting_start_date_layout).performClick();
		// For a homework that has already started, tapping the start row shows a tip instead of a
		// picker; it is dismissed so that the next latest dialog is the end picker.
		assertEquals(string(R.string.homework_begin_noedit_tip), dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 5);
		pickDate(screen, R.id.homework_setting_end_date_layout, end);
		screen.findViewById(R.id.navitationRightTextBut).performClick();
		// Saving finishes both the setting screen and the check screen beneath it.
		waitFor(() -> screen.isFinishing() && check.isFinishing());
		NPHte hte = hte(1001L, 5001L);
		// The stored publish time is unchanged, since only the end was picked.
		assertEquals(1441641600000L, hte.publishDateTime);
		assertEquals(end.get(Calendar.DAY_OF_YEAR), day(hte.endDateTime));
	}

	private static View latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The score row under the check screen's header. */
	private static NPStudentHteScore score(ListView scores, int row) {
		// getItemAtPosition counts header rows, so row 0 is the first score after them.
		return (NPStudentHteScore) scores.getItemAtPosition(scores.getHeaderViewsCount() + row);
	}

	private static String rowText(ListView scores, int row, int id) {
		// A fresh row is inflated with a null convertView, so its text comes only from that
		// position's data.
		View view = scores.getAdapter().getView(scores.getHeaderViewsCount() + row, null, scores);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the activity's shown list to hold that many rows (headers included). */
	private static ListView listIn(final Activity activity, final int rows) throws Exception {
		// A one-slot array lets the lambda hand the found list back, because a lambda cannot
		// assign a local variable.
		final ListView[] list = new ListView[1];
		waitFor(() -> {
			// The list is looked up on every check, so a list attached after the wait starts is
			// still found.
			list[0] = shown(activity.getWindow().getDecorView(), ListView.class);
			return list[0] != null && list[0].getCount() == rows; });
		return list[0];
	}

	private static int position(ListView list, long uid) {
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// Rows that are not NPHte, such as headers, are skipped, so the returned index is an
			// adapter position that counts headers.
			if (row instanceof NPHte && ((NPHte) row).uid == uid) {
				return i;
			}
		}
		throw new AssertionError("no row " + uid);
	}

	private static NPHte item(ListView list, long uid) {
		return (NPHte) list.getItemAtPosition(position(list, uid));
	}

	/** Swipes the row open and finds the menu item with the title. */
	private static View menuItem(ListView list, long uid, String title) {
		int position = position(list, uid);
		((SwipeMenuListView) list).openMenu(position);
		View row = list.getAdapter().getView(position, null, list);
		for (View view : all(row)) {
			if (view instanceof TextView && title.equals(((TextView) view).getText().toString()) && view.isClickable()) {
				return view;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static int day(long time) {
		// Uses the default zone set in signIn, matching the app.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/** Opens a date row's picker, sets the day and confirms, as the teacher does. */
	static void pickDate(Activity screen, int row, Calendar day) {
		screen.findViewById(row).performClick();
		// The cast holds only when the row opens a DatePickerDialog; for a started homework's
		// start row the latest dialog is a tip, and this throws ClassCastException.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as updateDate expects, so the fields pass straight
		// through.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the date listener posted before the caller reads the screen or taps
		// publish.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
