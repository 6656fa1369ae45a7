/*
 * Shared helpers for the course screen tests. They read the backend's lists through AppHost.call
 * so a test can check what a screen changed, walk view trees to read shown texts and dialog
 * messages, and drive MainActivity into one tab of the course. Every subclass inherits the teacher
 * sign-in rule. Screens are opened with Robolectric, and settle() lets their background answers
 * arrive by idling the main looper again and again. mainScreen is static and is replaced by each
 * call to openCourseTab.
 */
package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.AppHost.call;
import static com.talroro.courseteacher.AppHost.openNext;
import static com.talroro.courseteacher.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.talroro.api.NPAPIHte;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.valnelio.service.Exercise.NPWaitJudgementExercise;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.course.NPCourse;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the course screen tests: the backend's own lists, the dialogs' messages, the views shown.
 * The tests that extend it: the reviewed teacher signed in against a fresh backend replacement, the facades' own
 * answers, the course screens.
 */
public abstract class CourseScreens {

	/** The homework and tests of a course as the backend lists them now. */
	static List<NPHte> htes(long courseId, boolean waitingForMarks) {
		// The flag picks which of two backend list calls is made, and the value AppHost.call
		// yields for it is returned unchanged.
		if (waitingForMarks) {
			return call(callback -> NPAPIHte.sharedInstance().searchHteListPaging(courseId, callback));
		}
		return call(callback -> NPAPIHte.sharedInstance().searchHteSubmissionListForHteHP(courseId, callback));
	}

	/**
	 * Scans the list read with the flag false and returns the first entry whose uid matches. It
	 * returns null when no entry matches.
	 */
	static NPHte hte(long courseId, long hteId) {
		for (NPHte hte : htes(courseId, false)) {
			if (hte.uid == hteId) {
				return hte;
			}
		}
		return null;
	}

	/** How many answers of the exercise the backend still lists as waiting for a mark. */
	static int waitingCount(long hteId, long exerciseId) {
		// Always reads course 1001's list with the flag true. It returns 0 when the hte, its
		// exercise list or the exercise is absent, so 0 can mean either none waiting or not
		// listed.
		for (NPHte hte : htes(1001L, true)) {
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

	/** The message of the latest dialog: an alert's content, or the texts of a HUD. */
	static String dialogText() {
		// Returns an empty string when no dialog was ever shown or the latest one is no longer
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder text = new StringBuilder();
		if (dialog != null && dialog.isShowing()) {
			// Alerts that have this content view return only that text. Any other dialog, such as
			// a HUD, falls through to a walk of its whole window.
			View content = dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
			if (content != null) {
				return ((TextView) content).getText().toString();
			}
			collect(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	/**
	 * Buttons are skipped so that confirm or cancel labels never join the message. Texts are
	 * joined with no separator. Only each view's own visibility is checked: the walk still
	 * descends into every ViewGroup, whatever that group's visibility.
	 */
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

	static void waitText(final TextView view, final String text) {
		// Compares through toString, so styled text matches its plain characters. The text must be
		// equal, not just contained.
		waitFor(() -> text.equals(view.getText().toString()));
	}

	/** The first shown view of the type under the root, or null. */
	static <T extends View> T shown(View root, Class<T> type) {
		// isShown also fails when any ancestor is hidden or the view is detached. The search is
		// depth-first in child order, and the root itself is returned when it has the type.
		if (!root.isShown()) {
			return null;
		}
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = shown(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view and all views under it. */
	static List<View> all(View root) {
		// Pre-order: the root comes first, then each child's whole subtree before the next child.
		List<View> views = new ArrayList<View>();
		views.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views.addAll(all(((ViewGroup) root).getChildAt(i)));
			}
		}
		return views;
	}

	/** 高等数学, the teacher's first course in the backend's data file. */
	static final long COURSE_ID = 1001;

	/**
	 * As a JUnit rule it wraps every test method of each subclass, so each test starts signed in.
	 */
	@Rule
	public final TestRule teacher = AppHost.teacherSignedIn();

	/** Lets the background calls started now answer. */
	static void settle() {
		// Thirty rounds of idling plus a 10 ms sleep give background threads about 300 ms to post
		// their answers. The last idle runs whatever was posted during the final sleep. An
		// interrupt ends the wait at once.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last main screen opened, to recreate it. */
	static ActivityController<MainActivity> mainScreen;

	/** The main screen after sign-in, with 高等数学 opened at the given tab of its course home. */
	static MainActivity openCourseTab(int tabId) {
		// setup() takes the activity through create, start and resume. The controller is kept in
		// mainScreen so a test can drive the activity's later lifecycle.
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainScreen.get();
		final ListView courses = list(main);
		// Rows can only be clicked once the course list has loaded. Every row whose course uid is
		// COURSE_ID gets a click, with a null view.
		waitFor("the courses", () -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
		for (int i = 0; i < courses.getAdapter().getCount(); i++) {
			if (((NPCourse) courses.getAdapter().getItem(i)).uid == COURSE_ID) {
				courses.performItemClick(null, i, i);
			}
		}
		// Lets the course home open so that the tab's radio button exists before it is tapped. The
		// settle after the tap lets that tab's own loads answer.
		settle();
		((RadioButton) main.findViewById(tabId)).performClick();
		settle();
		return main;
	}

	/** The shown pull-to-refresh list's own list. */
	static ListView list(Activity activity) {
		// The view that AppHost.shown gives for this id must be the swipe pull-to-refresh list.
		// Any other view type makes the cast throw.
		return (ListView) ((SwipePullToRefreshListView) AppHost.shown(activity, R.id.listViewContro)).getRefreshableView();
	}

	/** The texts of a list row as its adapter draws it. */
	static List<String> row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so the list's on-screen
		// children stay untouched.
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Opens the activity the screen started last, and lets its background calls answer. */
	static Activity next(Activity from) {
		// The settle lets the new screen's first background calls answer before the caller reads
		// it.
		Activity activity = openNext(from);
		settle();
		return activity;
	}

	/** Taps the confirm button of the alert showing now. */
	static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Expects an alert to be showing. With no dialog, or one without this button, the lookup
		// fails.
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
	}

	/** Every text shown under the view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * Unlike the dialog walker, this one drops a hidden view together with its whole subtree. It
	 * keeps button texts, and adds one entry per TextView.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
