/*
 * Runs the start sequence against a backend started before and stopped after every test. Each test
 * builds StartActivity and reads the intents it starts. The guide is requested for a result, and
 * its result is handed back by hand so the launcher starts the sign-in choice. Signing in from
 * there starts the main screen, which must list both courses. The other tests cover the guide's
 * button, the guide being skipped on a later launch, and the guide being cancelled.
 */
package com.talroro.courseteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talroro.courseteacher.activity.GuideActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.StartActivity;
import com.talroro.courseteacher.common.login.LoginSelected;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The start: launcher, first-run guide, sign-in choice, account sign-in, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Before
    public void startServer() throws Exception {
        // Runs before any activity is built, since every test expects the launcher to treat the
        // start as a first run and request the guide.
        AppHost.deviceStorage();
        AppHost.startBackend();
    }

    @After
    public void stopServer() {
        AppHost.stopBackend();
    }

    @Test
    public void firstRunGuideThenSignInShowsTheTeachersCourses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult guideRequest = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guideRequest.intent.getComponent().getClassName());

        // The guide is done when its last page is tapped.
        Activity guide = AppHost.open(guideRequest.intent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_viewpager);
        // Index 2 is the last guide page; the wait makes sure a page view exists before the first
        // child is clicked.
        pager.setCurrentItem(2, false);
        AppHost.waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertTrue(guide.isFinishing());
        // Without this hand-off the launcher never learns the guide is done, and no sign-in choice
        // is started.
        shadowOf(start).receiveResult(guideRequest.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());

        Intent loginIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginSelected.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = AppHost.open(loginIntent);
        AppHost.signIn(login, "13800000001", "123456");

        Intent mainIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        Activity main = AppHost.open(mainIntent);
        // Waiting on one course and then asserting the other checks that both arrived in the
        // loaded list.
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains(COURSE_ONE));
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(COURSE_TWO));
    }

    /** The button on the last page ends the guide as tapping the page does: the next start skips it. */
    @Test
    public void theExperienceButtonOnTheLastPageEndsTheGuideForGood() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult guideRequest = shadowOf(start).getNextStartedActivityForResult();
        Activity guide = AppHost.open(guideRequest.intent);
        ((ViewPager) guide.findViewById(R.id.splash_viewpager)).setCurrentItem(2, false);
        AppHost.tap(guide, R.id.experience);
        assertTrue(guide.isFinishing());
        shadowOf(start).receiveResult(guideRequest.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        assertEquals(LoginSelected.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // A second launcher built in the same test goes straight to the sign-in choice. So
        // finishing the guide must be stored beyond the first activity.
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginSelected.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheGuideBeforeItIsDoneLeavesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult guideRequest = shadowOf(start).getNextStartedActivityForResult();
        // RESULT_CANCELED with no data is what a guide left with back reports; the launcher must
        // then finish itself.
        shadowOf(start).receiveResult(guideRequest.intent, Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
        // The guide is still the last screen started: the sign-in choice is not.
        assertEquals(GuideActivity.class.getName(), shadowOf(start).peekNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Course names the signed-in teacher is expected to have; only the first test uses them.
     */
    private static final String COURSE_ONE = "高等数学";
    private static final String COURSE_TWO = "线性代数";
}
