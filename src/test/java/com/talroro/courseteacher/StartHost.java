package com.talroro.courseteacher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start under Robolectric: opening the activities the app starts, handing
 * back their results, running the main looper while background calls finish.
 */
public final class StartHost {
    private StartHost() {
    }

    /** As on the devices the app was made for: shared storage mounted, its storage permission granted. */
    public static void deviceStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (background calls deliver there). */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the activity that the given intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in from the sign-in choice through the account sign-in, and hands its result back. */
    public static void signIn(Activity login, String account, String password) {
        login.findViewById(R.id.talroro_login).performClick();
        Intent accountIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity accountLogin = open(accountIntent);
        ((EditText) accountLogin.findViewById(R.id.accountlogin_account)).setText(account);
        EditText passwordEdit = (EditText) accountLogin.findViewById(R.id.accountlogin_password);
        passwordEdit.setText(password);
        shadowOf(accountLogin).setCurrentFocus(passwordEdit);
        accountLogin.findViewById(R.id.login_button).performClick();
        waitFor(accountLogin::isFinishing, 15000);
        shadowOf(login).receiveResult(accountIntent, shadowOf(accountLogin).getResultCode(), shadowOf(accountLogin).getResultIntent());
    }

    /** The texts a person sees on the activity's window, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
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
