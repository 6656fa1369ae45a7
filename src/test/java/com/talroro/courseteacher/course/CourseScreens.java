package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.AppHost.call;
import static com.talroro.courseteacher.AppHost.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talroro.api.NPAPIHte;
import com.valnelio.service.Exercise.NPWaitJudgementExercise;
import com.valnelio.service.Hte.NPHte;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the course screen tests: the backend's own lists, the dialogs' messages, the views shown. */
class CourseScreens {

	/** The homework and tests of a course as the backend lists them now. */
	static List<NPHte> htes(long courseId, boolean waitingForMarks) {
		if (waitingForMarks) {
			return call(callback -> NPAPIHte.sharedInstance().searchHteListPaging(courseId, callback));
		}
		return call(callback -> NPAPIHte.sharedInstance().searchHteSubmissionListForHteHP(courseId, callback));
	}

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

	static void waitText(final TextView view, final String text) {
		waitFor(() -> text.equals(view.getText().toString()));
	}

	/** The first shown view of the type under the root, or null. */
	static <T extends View> T shown(View root, Class<T> type) {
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
		List<View> views = new ArrayList<View>();
		views.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views.addAll(all(((ViewGroup) root).getChildAt(i)));
			}
		}
		return views;
	}

	/** The texts shown on the activity's window. */
	static List<String> visible(Activity activity) {
		List<String> texts = new ArrayList<String>();
		for (View view : all(activity.getWindow().getDecorView())) {
			if (view instanceof TextView && view.isShown()) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}
}
