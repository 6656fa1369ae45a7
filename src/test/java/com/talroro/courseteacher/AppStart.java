/*
 * Drives the real start path once and prints each screen's visible texts instead of asserting
 * anything. The launcher may request the guide for a result. When it does, the guide is finished
 * on its last page and its result is handed back, after which the launcher starts the sign-in
 * screen. Sign-in and the home screen follow only when the account property is set.
 */
package com.talroro.courseteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talroro.courseteacher.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start (mvn -B -q test -Dtest=AppStart -Dtalroro.server=http://127.0.0.1:8090):
 * launches the launcher activity as the device does and prints what each screen shows. Taps the
 * guide's last page, and signs in when -Daccount= and -Dpassword= are given.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Null when the launcher went on without requesting the guide, in which case the guide
        // branch is skipped.
        ShadowActivity.IntentForResult guideRequest = shadowOf(start).getNextStartedActivityForResult();
        if (guideRequest != null) {
            Activity guide = AppHost.open(guideRequest.intent);
            ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_viewpager);
            print(guide, "first-run guide, page 1 of " + pager.getAdapter().getCount());
            // Index 2 is taken as the guide's last page, and the jump is made without animation.
            // The wait below makes sure a page view exists before its first child is clicked.
            pager.setCurrentItem(2, false);
            AppHost.waitFor(() -> pager.getChildCount() > 0);
            pager.getChildAt(0).performClick();
            // Robolectric does not pass results between separately built activities, so the
            // guide's result code and intent are handed to the launcher by hand. The launcher's
            // reaction to them starts the sign-in screen read next.
            shadowOf(start).receiveResult(guideRequest.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        }
        Activity login = AppHost.open(shadowOf(start).getNextStartedActivity());
        print(login, null);

        String account = System.getProperty("account");
        // Without an account property the run ends at the sign-in screen; the password property is
        // optional.
        if (account == null)
            return;
        AppHost.signIn(login, account, System.getProperty("password", ""));

        Intent next = shadowOf(login).getNextStartedActivity();
        Activity home = AppHost.open(next);
        // Lets the screen's background loads come back before printing it.
        long until = System.currentTimeMillis() + 3000;
        AppHost.waitFor(() -> System.currentTimeMillis() > until);
        print(home, null);
    }

    private static void print(Activity activity, String note) {
        System.out.println("== " + activity.getClass().getSimpleName() + (note == null ? "" : " (" + note + ")"));
        for (String text : AppHost.visibleTexts(activity))
            System.out.println("   " + text);
    }
}
