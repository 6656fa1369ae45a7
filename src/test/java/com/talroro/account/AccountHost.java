package com.talroro.account;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talroro.common.config.CommonDomianConfig;
import com.talroro.stubserver.BackendServer;

import org.apache.thrift.transport.THttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A person at the account screens: the backend replacement, what the screens show, taps and typing. */
final class AccountHost {
    private AccountHost() {
    }

    private static BackendServer server;
    /** What the backend printed (the SMS and mails it would have sent). */
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private static PrintStream out;

    static void startBackend() throws Exception {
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
        System.setProperty("talroro.server", "http://127.0.0.1:" + server.start(0));
        // As on the devices the app was made for: shared storage mounted, its storage permission granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonDomianConfig.sharedInstance().settingDomainConfig(Robolectric.buildActivity(Activity.class).setup().get());
    }

    static void stopBackend() {
        THttpClient.set_TOKEN(null);
        server.stop();
    }

    /** The last message the backend sent to this phone or address, e.g. "您的验证码是 123456". */
    static String lastMessageTo(String to) {
        String log;
        synchronized (serverLog) {
            log = new String(serverLog.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
        String last = null;
        for (String line : log.split("\n")) {
            if (line.contains("-> " + to + "]")) {
                last = line;
            }
        }
        return last;
    }

    static String lastCodeTo(String to) {
        String message = lastMessageTo(to);
        Matcher m = Pattern.compile("(\\d{6})").matcher(message == null ? "" : message.substring(message.indexOf(']')));
        return m.find() ? m.group(1) : null;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; toast " + toast() + ", dialog " + dialog());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen the activity (or one of its fragments) started last. */
    @SuppressWarnings("unchecked")
    static Activity openNext(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null)
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        shadowOf(from).getNextStartedActivity();
        try {
            return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the sign-in choice: account login with this account and password, back with its result. */
    static void signIn(Activity choice, String account, String password) {
        tap(choice, com.talroro.npthirdcommonlib.R.id.talroro_login);
        Activity login = openNext(choice);
        type(login, com.talroro.npthirdcommonlib.R.id.accountlogin_account, account);
        type(login, com.talroro.npthirdcommonlib.R.id.accountlogin_password, password);
        tap(login, com.talroro.npthirdcommonlib.R.id.login_button);
        waitFor(login::isFinishing);
        returnTo(choice, login);
    }

    /** Taps the row of a list that shows this text, once the list shows it. */
    static void pick(Activity activity, int listId, String label) {
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(listId);
        waitFor(() -> row(list, label) >= 0);
        list.performItemClick(null, row(list, label), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int row(android.widget.ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (label.equals(String.valueOf(list.getAdapter().getItem(i))))
                return i;
        return -1;
    }

    static String nextScreen(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnTo(Activity starter, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        if (!finished.isFinishing())
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        shadowOf(starter).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The field the person is in (Robolectric keeps the activity's current focus itself). */
    static void focus(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
    }

    static void type(Activity activity, int id, String text) {
        focus(activity, id);
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.isShown())
            throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The picture an image view shows, as the drawable resource it was made from. */
    static int picture(Activity activity, int id) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog on top (alerts, confirmations), or an empty list. */
    static List<String> dialog() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the dialog button that shows this text. */
    static void tapDialog(String label) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null)
            throw new AssertionError("no button " + label + " in " + dialog());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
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

    private static void collect(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
