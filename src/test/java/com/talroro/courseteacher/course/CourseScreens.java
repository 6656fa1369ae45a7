package com.talroro.courseteacher.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talroro.api.NPAPIHte;
import com.talroro.api.NPAPIUser;
import com.talroro.common.config.CommonDomianConfig;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.session.NPSessionStore;
import com.talroro.stubserver.BackendServer;
import com.valnelio.service.Exercise.NPWaitJudgementExercise;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.user.NPSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the course screen tests: a fresh backend, the reviewed teacher signed in, waiting for answers. */
class CourseScreens {

	/** Starts a backend from the default data file and signs the reviewed teacher in against it. */
	static BackendServer signIn() throws Exception {
		BackendServer server = new BackendServer(null);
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
		return server;
	}

	/** The homework and tests of a course as the backend lists them now. */
	@SuppressWarnings("unchecked")
	static List<NPHte> htes(long courseId, boolean waitingForMarks) throws Exception {
		final Object[] result = new Object[1];
		NPOnClientCallback<List<NPHte>> callback = new NPOnClientCallback<List<NPHte>>() {
			public void onSuccess(List<NPHte> data) { result[0] = data; }
			public void onError(NPError error) { result[0] = error; }
		};
		if (waitingForMarks) {
			NPAPIHte.sharedInstance().searchHteListPaging(courseId, callback);
		} else {
			NPAPIHte.sharedInstance().searchHteSubmissionListForHteHP(courseId, callback);
		}
		waitFor(new Callable<Boolean>() { public Boolean call() { return result[0] != null; } });
		return (List<NPHte>) result[0];
	}

	static NPHte hte(long courseId, long hteId) throws Exception {
		for (NPHte hte : htes(courseId, false)) {
			if (hte.uid == hteId) {
				return hte;
			}
		}
		return null;
	}

	/** How many answers of the exercise the backend still lists as waiting for a mark. */
	static int waitingCount(long hteId, long exerciseId) throws Exception {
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

	/** The shown text view under the root whose id is given, or null. */
	static TextView shownText(Activity activity, int id) {
		View view = activity.getWindow().getDecorView();
		return shownById(view, id);
	}

	private static TextView shownById(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id && view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = shownById(((ViewGroup) view).getChildAt(i), id);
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
