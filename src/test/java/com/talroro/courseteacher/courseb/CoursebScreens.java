package com.talroro.courseteacher.courseb;

import static com.talroro.courseteacher.AppHost.openNext;
import static com.talroro.courseteacher.AppHost.shown;
import static com.talroro.courseteacher.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.app.Dialog;

import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.valnelio.service.course.NPCourse;
import org.robolectric.shadows.ShadowDialog;


import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The reviewed teacher signed in against a fresh backend replacement, the facades' own answers, the course screens. */
public abstract class CoursebScreens {

	/** 高等数学, the teacher's first course in the backend's data file. */
	static final long COURSE_ID = 1001;

	@Rule
	public final TestRule teacher = AppHost.teacherSignedIn();

	/** Lets the background calls started now answer. */
	static void settle() {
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
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainScreen.get();
		final ListView courses = list(main);
		waitFor("the courses", () -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
		for (int i = 0; i < courses.getAdapter().getCount(); i++) {
			if (((NPCourse) courses.getAdapter().getItem(i)).uid == COURSE_ID) {
				courses.performItemClick(null, i, i);
			}
		}
		settle();
		((RadioButton) main.findViewById(tabId)).performClick();
		settle();
		return main;
	}

	/** The shown pull-to-refresh list's own list. */
	static ListView list(Activity activity) {
		return (ListView) ((SwipePullToRefreshListView) shown(activity, R.id.listViewContro)).getRefreshableView();
	}

	/** The texts of a list row as its adapter draws it. */
	static List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Opens the activity the screen started last, and lets its background calls answer. */
	static Activity next(Activity from) {
		Activity activity = openNext(from);
		settle();
		return activity;
	}

	/** Taps the confirm button of the alert showing now. */
	static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
	}

	/** Every text shown under the view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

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
