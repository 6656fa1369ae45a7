package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.course.CourseScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.HomeworkTestSettingActivity;
import com.talroro.courseteacher.activity.PrerequisiteTaskActivity;
import com.talroro.stubserver.BackendServer;
import com.valnelio.service.Hte.NPHte;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Publishing, re-timing, cancelling and deleting the reviewed teacher's homework and tests. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeworkScreensTest {

	private BackendServer server;
	private TimeZone zone;

	@Before
	public void signIn() throws Exception {
		// The app shows and parses times in China's time zone.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		server = CourseScreens.signIn();
	}

	@After
	public void stopServer() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	@Test
	public void publishWithTimesAndPrerequisiteTask() throws Exception {
		final Activity screen = Robolectric.buildActivity(HomeworkTestSettingActivity.class, new Intent()
				.putExtra("courseId", 1001L).putExtra("hteId", 5003L).putExtra("setting", HomeworkTestSettingActivity.HomeworkSettingType_Publish)
				.putExtra("publishTime", 0L).putExtra("endTime", 0L)).setup().get();
		TextView publish = (TextView) screen.findViewById(R.id.navitationRightTextBut);
		assertEquals(string(R.string.homework_publish_right_name), publish.getText().toString());

		// Both times start at now, which is already past.
		publish.performClick();
		assertEquals(string(R.string.homework_publish_now_time), ShadowToast.getTextOfLatestToast());

		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(screen, R.id.homework_setting_start_date_layout, start);
		publish.performClick();
		assertEquals(string(R.string.homework_publish_end_time), ShadowToast.getTextOfLatestToast());
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 9);
		pickDate(screen, R.id.homework_setting_end_date_layout, end);

		// The prerequisite task comes from its own list screen, as the setting screen's result 222.
		screen.findViewById(R.id.homework_setting_task_layout).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PrerequisiteTaskActivity.class.getName(), pick.getComponent().getClassName());
		Activity tasks = Robolectric.buildActivity(PrerequisiteTaskActivity.class, pick).setup().get();
		final ListView list = (ListView) tasks.findViewById(android.R.id.list);
		waitFor(new Callable<Boolean>() { public Boolean call() { return list.getCount() == 2; } });
		list.performItemClick(null, 0, 0);
		assertTrue(tasks.isFinishing());
		shadowOf(screen).receiveResult(pick, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
		assertEquals("第一次作业", ((TextView) screen.findViewById(R.id.homework_setting_task_name_text)).getText().toString());

		screen.findViewById(R.id.homework_setting_radiobutton).performClick();
		publish.performClick();
		waitFor(new Callable<Boolean>() { public Boolean call() { return screen.isFinishing(); } });

		NPHte hte = hte(1001L, 5003L);
		assertTrue(hte.isPublish);
		assertEquals(5001L, hte.preTaskId);
		assertFalse(hte.isStudentTip);
		assertEquals(start.get(Calendar.DAY_OF_YEAR), day(hte.publishDateTime));
		assertEquals(end.get(Calendar.DAY_OF_YEAR), day(hte.endDateTime));
	}

	private static int day(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/** Opens a date row's picker, sets the day and confirms, as the teacher does. */
	private static void pickDate(Activity screen, int row, Calendar day) {
		screen.findViewById(row).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
