package com.talroro.courseteacher.courseb;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.content.Intent;
import android.app.Dialog;

import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.valnelio.service.course.NPCourse;
import org.robolectric.shadows.ShadowDialog;

import com.talroro.api.NPAPIUser;
import com.talroro.common.config.CommonDomianConfig;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.session.NPSessionStore;
import com.talroro.stubserver.BackendServer;

import org.apache.thrift.transport.THttpClient;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The reviewed teacher signed in against a fresh backend replacement, and waiting helpers. */
public abstract class CoursebScreens {

	/** 高等数学, the teacher's first course in the backend's data file. */
	static final long COURSE_ID = 1001;

	private BackendServer server;

	@Before
	public void signInTheTeacher() throws Exception {
		server = new BackendServer(null);
		System.setProperty("talroro.server", "http://127.0.0.1:" + server.start(0));
		// The session store builds each client once, for the server of its time.
		Field instance = NPSessionStore.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CommonDomianConfig.sharedInstance().settingDomainConfig(Robolectric.buildActivity(Activity.class).setup().get());
		call(new Call<Object>() {
			@Override
			@SuppressWarnings({"unchecked", "rawtypes"})
			public void run(NPOnClientCallback callback) {
				NPAPIUser.sharedInstance().login("13800000001", "123456", callback);
			}
		});
	}

	@After
	public void stopServer() {
		THttpClient.set_TOKEN(null);
		server.stop();
	}

	interface Call<T> {
		void run(NPOnClientCallback<T> callback);
	}

	/** What a facade answers, for comparing a screen with the backend's own numbers. */
	static <T> T call(Call<T> call) {
		final Object[] result = new Object[1];
		final NPError[] error = new NPError[1];
		final boolean[] done = new boolean[1];
		call.run(new NPOnClientCallback<T>() {
			@Override
			public void onSuccess(T data) {
				result[0] = data;
				done[0] = true;
			}

			@Override
			public void onError(NPError e) {
				error[0] = e;
				done[0] = true;
			}
		});
		waitFor("the backend's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
		assertNull(error[0] == null ? null : error[0].userTipMessage, error[0]);
		@SuppressWarnings("unchecked")
		T data = (T) result[0];
		return data;
	}

	/** Runs the main looper while background calls answer, until the condition holds. */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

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

	/** The main screen after sign-in, with 高等数学 opened at the given tab of its course home. */
	static MainActivity openCourseTab(int tabId) {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView courses = list(main);
		waitFor("the courses", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return courses.getAdapter() != null && courses.getAdapter().getCount() > 0;
			}
		});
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

	/** The shown view with this id (hidden tabs and screens keep theirs). */
	static View shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	private static View shown(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown pull-to-refresh list's own list. */
	static ListView list(Activity activity) {
		return (ListView) ((SwipePullToRefreshListView) shown(activity, R.id.listViewContro)).getRefreshableView();
	}

	/** The texts of a list row as its adapter draws it. */
	static List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Opens the activity the screen started last. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("a screen was started", intent != null);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the confirm button of the alert showing now. */
	static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		settle();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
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
