/*
 * Test helper shared by the API and screen tests. It starts and stops a local BackendServer,
 * points the app at it through a system property, and drives Robolectric activities as a person
 * would. The app runs its calls on one background executor and delivers answers on the main
 * looper. So each step that can start work idles the looper afterwards, and waitFor runs it until
 * a condition holds or ten seconds pass. Standard output is captured once so printed messages can
 * be searched by recipient. startBackend must run before any facade call, and stopBackend after.
 */
package com.talroro.courseteacher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talroro.api.NPAPIUser;
import com.talroro.common.config.CommonDomianConfig;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.crop.Crop;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.error.NPError;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.session.NPSessionStore;
import com.talroro.stubserver.BackendServer;
import com.valnelio.service.user.NPSession;

import org.apache.thrift.transport.THttpClient;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A person at the app's screens under Robolectric: the backend replacement, the device, signing in,
 * opening screens and handing back their results, what the screens show, taps and typing, running
 * the main looper while background calls finish.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * The current test's server. stopBackend uses it, so every stop must follow a start.
     */
    private static BackendServer server;
    /** What the backend printed (the SMS and mails it would have sent). */
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * The real System.out, kept once. Non-null means the capturing stream is already installed, so
     * later starts do not wrap it again.
     */
    private static PrintStream out;

    /**
     * Starts the backend replacement on a free port and points the app at it. The session store
     * builds each Thrift client once, for the server of its time, so the app gets a fresh one.
     */
    public static void startBackend() throws Exception {
        // Each byte goes both to the console and to serverLog. The lock keeps lastMessageTo from
        // reading serverLog while another thread writes to it.
        if (out == null) {
            out = System.out;
            final PrintStream console = out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    synchronized (serverLog) {
                        serverLog.write(b);
                    }
                }
            }, true));
        }
        server = new BackendServer(null);
        // start(0) returns the port the server bound, which becomes the app's server address.
        System.setProperty("talroro.server", "http://127.0.0.1:" + server.start(0));
        // Clearing the private singleton by reflection makes the next sharedSession build a new
        // store for this server.
        Field instance = NPSessionStore.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** As on the devices the app was made for: shared storage mounted, its storage permission granted. */
    public static void deviceStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The backend, the device and the app's domain configuration, as the start screen leaves them. */
    public static void startBackendForTheScreens() throws Exception {
        startBackend();
        deviceStorage();
        CommonDomianConfig.sharedInstance().settingDomainConfig(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** All of startBackendForTheScreens, and the reviewed teacher signed in through the user facade. */
    public static void signInTheTeacher() throws Exception {
        startBackendForTheScreens();
        // One slot holds either the session or the error, whichever callback ran, so the check
        // below tells them apart by type.
        final Object[] session = new Object[1];
        NPAPIUser.sharedInstance().login("13800000001", "123456", new NPOnClientCallback<NPSession>() {
            @Override
            public void onSuccess(NPSession data) {
                session[0] = data;
            }

            @Override
            public void onError(NPError error) {
                session[0] = error;
            }
        });
        waitFor("the sign-in", () -> session[0] != null);
        if (!(session[0] instanceof NPSession))
            throw new AssertionError("not signed in: " + ((NPError) session[0]).userTipMessage);
    }

    public static void stopBackend() {
        // Clearing the static token before stopping keeps one test's sign-in from carrying into
        // the next.
        THttpClient.set_TOKEN(null);
        server.stop();
    }

    /** A facade call, handed the callback it answers. */
    public interface Call<T> {
        void run(NPOnClientCallback<T> callback);
    }

    /** What a facade answers, for comparing a screen with the backend's own numbers; an error fails the test. */
    public static <T> T call(Call<T> call) {
        // Arrays let the anonymous callback hand values back to this method. done is kept
        // separately because a successful answer may carry null data.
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
        // Times out after ten seconds with the latest toast and dialog in the message.
        waitFor("the backend's answer", () -> done[0]);
        if (error[0] != null)
            throw new AssertionError("the backend answered " + error[0].errorCode + " " + error[0].userTipMessage);
        @SuppressWarnings("unchecked")
        T data = (T) result[0];
        return data;
    }

    /**
     * Waits until the answers to the facade calls made so far, and to the calls those answers make, have been
     * delivered: the facade runs its calls one after another and delivers in order on the main looper.
     */
    public static void answersDelivered() {
        // Answers come back in call order, so the first check's answer follows every earlier
        // answer. The second check's answer follows any calls those answers made.
        for (int i = 0; i < 2; i++)
            AppHost.<Boolean>call(callback -> NPAPIUser.sharedInstance().checkPhone("13800000001", callback));
    }

    /**
     * Holds the app's background calls (they run one after another on one thread) until the latch is counted
     * down, or for ten seconds at most: what the screens ask for from now on answers only then.
     */
    public static CountDownLatch holdBackgroundCalls() throws Exception {
        // Queued on the shared executor, the latch wait blocks every call submitted after it.
        // Counting down releases them, and the ten-second cap keeps a forgotten latch from holding
        // them for good.
        final CountDownLatch held = new CountDownLatch(1);
        backgroundCalls().execute(() -> {
            try {
                held.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return held;
    }

    private static ExecutorService backgroundCalls() throws Exception {
        // The executor is a private static of NPAsyncReflector, so it is read by reflection.
        Field executor = NPAsyncReflector.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        return (ExecutorService) executor.get(null);
    }

    /**
     * Like Runnable but allowed to throw, so the start steps' checked exceptions reach the rule.
     */
    interface Start {
        void run() throws Exception;
    }

    /** Around each test: startBackendForTheScreens before, stopBackend after. */
    public static TestRule backendForTheScreens() {
        return around(AppHost::startBackendForTheScreens);
    }

    /** Around each test: signInTheTeacher before, stopBackend after. */
    public static TestRule teacherSignedIn() {
        return around(AppHost::signInTheTeacher);
    }

    /**
     * before runs the given start step. after first drains the background calls, then stops the
     * backend.
     */
    private static TestRule around(Start start) {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                start.run();
            }

            @Override
            protected void after() {
                // The background calls still running answer now, while this test's looper takes them (and drops
                // them at its end), not into the next test's start.
                try {
                    // An empty task on the one-thread executor completes only after every task
                    // queued before it, so waiting for it drains them.
                    backgroundCalls().submit(() -> { }).get();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                stopBackend();
            }
        };
    }

    /** The last message the backend sent to this phone or address, e.g. "您的验证码是 123456". */
    public static String lastMessageTo(String to) {
        String log;
        synchronized (serverLog) {
            log = new String(serverLog.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The last matching line wins, so repeated messages to one recipient give the newest. The
        // arrow before and the bracket after keep a recipient from matching inside a longer one.
        String last = null;
        for (String line : log.split("\n")) {
            if (line.contains("-> " + to + "]")) {
                last = line;
            }
        }
        return last;
    }

    public static String lastCodeTo(String to) {
        String message = lastMessageTo(to);
        // The search starts at the first ']', so digits in the line's header are skipped. The
        // first six-digit run after it is the code: "您的验证码是 123456" gives "123456". With no
        // message, or no such run, this returns null.
        Matcher m = Pattern.compile("(\\d{6})").matcher(message == null ? "" : message.substring(message.indexOf(']')));
        return m.find() ? m.group(1) : null;
    }

    /** Runs the main looper until the condition holds (background calls deliver there). */
    public static void waitFor(BooleanSupplier condition) {
        waitFor("the screen", condition);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // The looper is idled before each check so work already posted counts. On timeout the
        // message includes the latest toast and dialog texts to show what the screen shows
        // instead.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("waited in vain for " + what + "; toast " + toast() + ", dialog " + dialog());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume. The idle then lets the tasks
        // it posted run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A screen (fragment) that no activity of the app opens, shown alone in a plain activity of the app's base started with this intent. */
    public static ActivityController<NPBaseActionBarActivity> host(Fragment screen, Intent intent) {
        // The transaction is executed at once so the screen's view exists on return. The
        // controller is returned so the test can drive the host's lifecycle.
        ActivityController<NPBaseActionBarActivity> host = Robolectric.buildActivity(NPBaseActionBarActivity.class, intent).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Opens the activity that the given intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The intent must name its component explicitly, since the class is loaded from that
            // name.
            return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the activity (or one of its fragments) started last. */
    public static Activity openNext(Activity from) {
        // Peeking first lets a missing start fail with a clear message. The get then removes the
        // intent so a later openNext sees the following start.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        shadowOf(from).getNextStartedActivity();
        return open(intent);
    }

    /**
     * The gallery hands a photo of this size (a PNG outside the app's data) to the screen that asked for it; on the
     * crop screen that this opens the person taps 完成, and the crop goes back to the screen.
     */
    public static void cropPhoto(Activity screen, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel is opaque. Multiplying x and y by different constants and XORing the
        // products gives neighbouring pixels different colours, so the image is not one flat
        // colour.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, 0xff000000 | (x * 0x9e3779b1 ^ y * 0x85ebca6b) >>> 8);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo arrives as the result of the Crop.REQUEST_PICK request, as if the gallery had
        // answered.
        shadowOf(screen).callOnActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must have started the crop screen on that result, otherwise openNext fails.
        Activity crop = openNext(screen);
        tap(crop, com.talroro.npthirdcommonlib.R.id.crop_done_but);
        returnTo(screen, crop);
    }

    /** From the sign-in choice: account login with this account and password, back with its result. */
    public static void signIn(Activity choice, String account, String password) {
        tap(choice, com.talroro.npthirdcommonlib.R.id.talroro_login);
        // The account login is started for a result: it leaves both of the choice's lists of started screens.
        shadowOf(choice).getNextStartedActivityForResult();
        Activity login = openNext(choice);
        type(login, com.talroro.npthirdcommonlib.R.id.accountlogin_account, account);
        type(login, com.talroro.npthirdcommonlib.R.id.accountlogin_password, password);
        tap(login, com.talroro.npthirdcommonlib.R.id.login_button);
        // Sign-in answers asynchronously, so this waits for the login screen to finish before
        // handing its result back.
        waitFor(login::isFinishing);
        returnTo(choice, login);
    }

    /** Signs the teacher in from the sign-in choice and opens the main screen's menu entry. */
    public static Activity mainScreenAt(int menuEntry) {
        // Signs in with the teacher account, then opens the screen the choice started and reaches
        // the menu through the bar's left button.
        Activity choice = open(LoginSelected.class, new Intent());
        signIn(choice, "13800000001", "123456");
        Activity main = openNext(choice);
        tap(main, R.id.navitationLeftBut);
        tap(main, menuEntry);
        return main;
    }

    /** Taps the row of a list that shows this text, once the list shows it. */
    public static void pick(Activity activity, int listId, String label) {
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(listId);
        // Waits first because list data may arrive from a background call. The row is looked up
        // again for the click since the adapter may have changed meanwhile.
        waitFor(() -> row(list, label) >= 0);
        list.performItemClick(null, row(list, label), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int row(android.widget.ListView list, String label) {
        // Items are compared through String.valueOf, so they match by their toString. Returns -1
        // when none matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (label.equals(String.valueOf(list.getAdapter().getItem(i))))
                return i;
        return -1;
    }

    public static String nextScreen(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Only peeks, so the intent stays for a later openNext. The regex keeps only the simple
        // class name.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnTo(Activity starter, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        // Only a finished screen has a result to hand back.
        if (!finished.isFinishing())
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        // Robolectric matches the finished screen's intent to the starter's request and calls its
        // onActivityResult with the code and data.
        shadowOf(starter).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The field the person is in (Robolectric keeps the activity's current focus itself). */
    public static void focus(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
    }

    public static void type(Activity activity, int id, String text) {
        // Focus comes first so the typed field is the screen's current focus, as when a person
        // types.
        focus(activity, id);
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A hidden view cannot be tapped by a person, so this fails and names the id's resource
        // entry.
        if (!view.isShown())
            throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The picture an image view shows, as the drawable resource it was made from. */
    public static int picture(Activity activity, int id) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) activity.findViewById(id)).getDrawable();
        // 0 when the view shows nothing. Otherwise it is the resource id Robolectric recorded when
        // the drawable was created.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The shown view with this id (hidden tabs and screens keep theirs), or null. */
    public static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        // A hidden view hides its whole subtree, so the search stops there. The search is depth
        // first, and the first match in child order wins.
        if (!view.isShown())
            return null;
        if (view.getId() == id)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog on top (alerts, confirmations), or an empty list. */
    public static List<String> dialog() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts. A dismissed latest dialog gives the empty list.
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the dialog button that shows this text. */
    public static void tapDialog(String label) {
        // A dialog must have been shown. The button is found by exact text among the shown
        // TextViews, which includes buttons.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null)
            throw new AssertionError("no button " + label + " in " + dialog());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        // Buttons are TextViews, so an exact match of their shown text finds them.
        if (view instanceof TextView && view.isShown() && label.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts a person sees on the activity's window, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden subtrees and empty texts are skipped. Views are visited depth first in child
        // order.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
