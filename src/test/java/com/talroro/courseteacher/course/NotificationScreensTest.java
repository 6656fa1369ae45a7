/*
 * Robolectric tests of the notification screens reached from the main screen's menu: the list, one
 * notification's page, deletion through the swipe menu, and sending to a class through the class
 * chooser. Results are checked on screen and against the backend through notifications(), which
 * calls listNotifications through NPAsyncReflector.executeVerifyToken. The seed holds three
 * notifications. One is from the teacher to a class, and one is a system notification. Rows are
 * found by their texts rather than by position.
 */
package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.AppHost.call;
import static com.talroro.courseteacher.AppHost.string;
import static com.talroro.courseteacher.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.AppHost.Call;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.db.NPDBUser;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.session.NPSessionStore;
import com.valnelio.service.notification.NPNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Notifications: the list, one notification, delete, and sending one to a class. */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest extends CourseScreens {

	/**
	 * The first settle lets the main screen's start-up loads answer before the menu tap. The
	 * second lets the list's load answer.
	 */
	private static MainActivity openNotifications() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.menu_notification).performClick();
		settle();
		return main;
	}

	private static void waitForRows(final ListView list, final int count) {
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/**
	 * Draws each row fresh and returns the first whose texts include the text. With no such row
	 * the test fails with an AssertionError naming the text.
	 */
	private static int rowWith(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row(list, i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Exact match on the whole text. The first match in pre-order wins, and null comes back when
	 * none matches.
	 */
	private static View viewWithText(View root, String text) {
		for (View view : all(root)) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
		}
		return null;
	}

	private static List<NPNotification> notifications() {
		return call(new Call<List<NPNotification>>() {
			@Override
			public void run(NPOnClientCallback<List<NPNotification>> callback) {
				NPAsyncReflector.executeVerifyToken(NPSessionStore.sharedSession().notificationStore(), callback, "listNotifications");
			}
		});
	}

	@Test
	public void openANotificationThenDeleteIt() {
		MainActivity main = openNotifications();
		ListView list = list(main);
		waitForRows(list, 3);
		// The class notification's row shows its class name. The system one's row shows the system
		// label.
		int exam = rowWith(list, "期中考试安排");
		assertTrue(row(list, exam).contains("数学一班"));
		assertTrue(row(list, rowWith(list, "欢迎使用课程助教")).contains(string(R.string.notification_system)));

		list.performItemClick(null, exam, exam);
		Activity content = next(main);
		assertEquals("期中考试安排", ((TextView) content.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("王老师", ((TextView) content.findViewById(R.id.txtUserName)).getText().toString());
		assertEquals("数学一班", ((TextView) content.findViewById(R.id.txtCourseNames)).getText().toString());
		// This notification's page shows its activity time.
		assertEquals(View.VISIBLE, content.findViewById(R.id.txtActivityTime).getVisibility());

		// The first row's menu on screen, after every row was drawn; its rows are then reused.
		assertEquals(0, exam);
		((SwipeMenuListView) list).openMenu(0);
		// The menu of on-screen row 0 is opened, and its delete item is found by its label inside
		// that child.
		settle();
		viewWithText(list.getChildAt(0), string(R.string.delete_course)).performClick();
		confirmDialog();
		waitForRows(list, 2);
		// Two left, both in the backend and as on-screen children. Neither reused child may still
		// show the deleted title or the course activity label.
		List<NPNotification> kept = notifications();
		assertEquals(2, kept.size());
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertTrue(!"期中考试安排".equals(kept.get(i).title));
			assertTrue(!texts(list.getChildAt(i)).contains("期中考试安排"));
			assertTrue(!texts(list.getChildAt(i)).contains(string(R.string.course_activity)));
		}

		// down to the last one
		for (int left = 2; left > 0; left--) {
			((SwipeMenuListView) list).openMenu(0);
			// Later deletes find the delete item in a freshly drawn row 0. Each confirm lowers the
			// count by one, from 2 to 1 to 0.
			viewWithText(list.getAdapter().getView(0, null, list), string(R.string.delete_course)).performClick();
			confirmDialog();
			waitForRows(list, left - 1);
		}
		assertEquals(0, notifications().size());
	}

	@Test
	public void sendANotificationToAClassAndSeeItListed() {
		MainActivity main = openNotifications();
		ListView list = list(main);
		waitForRows(list, 3);
		AppHost.shown(main, R.id.navitationRightBut).performClick();
		Activity send = next(main);
		View sendButton = send.findViewById(R.id.navitationRightTextBut);
		sendButton.performClick();
		// With no class chosen, sending only shows a toast.
		assertEquals(string(R.string.send_notification_class_null), ShadowToast.getTextOfLatestToast());

		send.findViewById(R.id.send_notification_class_layout).performClick();
		// The class row starts the chooser for a result. The chooser is built from that same
		// intent so that its result can be fed back.
		ShadowActivity.IntentForResult choose = shadowOf(send).getNextStartedActivityForResult();
		Activity chooser = Robolectric.buildActivity(com.talroro.courseteacher.activity.ChooseClassActivity.class, choose.intent).setup().get();
		final ListView classes = (ListView) chooser.findViewById(R.id.choose_class_listview);
		waitFor("the classes", () -> classes.getAdapter() != null && classes.getAdapter().getCount() >= 2);
		chooser.findViewById(R.id.navitationRightTextBut).performClick();
		// Confirming with no class chosen shows a toast and leaves the chooser open.
		assertEquals(string(R.string.choose_class_null), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < classes.getAdapter().getCount(); i++) {
			// A class is picked by comparing the adapter's item to the class name, so the items
			// are the names themselves.
			if ("数学一班".equals(classes.getAdapter().getItem(i))) {
				classes.performItemClick(null, i, i);
			}
		}
		chooser.findViewById(R.id.navitationRightTextBut).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// The chooser's result intent is handed back to the send screen, which then shows the
		// chosen class.
		shadowOf(send).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("数学一班", ((TextView) send.findViewById(R.id.send_notification_class)).getText().toString());

		sendButton.performClick();
		// Checks go in order: class, then title, then content. Each missing field gives its own
		// toast and sends nothing.
		assertEquals(string(R.string.send_notification_title_null), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.send_notification_title)).setText("周五停课");
		sendButton.performClick();
		assertEquals(string(R.string.send_notification_content_null), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.send_notification_content)).setText("本周五的课改到下周一。");
		sendButton.performClick();
		// The list grows to 4 and the send screen finishes. The backend lists the new notification
		// first.
		waitForRows(list, 4);
		assertTrue(send.isFinishing());
		int sent = rowWith(list, "周五停课");
		assertTrue(row(list, sent).contains("数学一班"));
		assertEquals("周五停课", notifications().get(0).title);
	}

	@Test
	public void aReusedRowShowsTheDefaultAvatarWhereItsNotificationHasNone() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.menu_persondata).performClick();
		// Waits for the personal page to show the teacher's name, then crops a 60x60 photo as the
		// new avatar.
		waitFor(() -> AppHost.visibleTexts(main).contains("王老师"));
		AppHost.cropPhoto(main, 60, 60);
		// Waits until the stored user has an avatar URL before the notification list is opened.
		waitFor(() -> NPDBUser.sharedInstance().getUserInfo().avatarUrl != null);
		main.findViewById(R.id.menu_notification).performClick();
		ListView list = list(main);
		waitForRows(list, 3);
		settle();
		// The teacher's notification row shows the new avatar; the system notification has none.
		View teacherRow = list.getChildAt(rowWith(list, "期中考试安排"));
		ImageView avatar = (ImageView) teacherRow.findViewById(R.id.imgNotificationImage);
		// Waits until the teacher's row no longer shows the default avatar resource.
		waitFor("the avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.menu_default_user);
		// Draws the system notification into the teacher's row view. Having no avatar of its own,
		// it must fall back to the default drawable.
		list.getAdapter().getView(rowWith(list, "欢迎使用课程助教"), teacherRow, list);
		assertEquals(R.drawable.menu_default_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}
}
