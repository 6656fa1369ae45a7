package com.talroro.courseteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talroro.common.config.CommonDomianConfig;
import com.talroro.common.module.accountbinding.CommonBindingPhone;
import com.talroro.courseteacher.activity.ApplyTeachersActivity;
import com.talroro.courseteacher.activity.GuideActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.StartActivity;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The start: launcher, first-run guide, sign-in choice, account sign-in, then the main screen or the teacher application. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        StartHost.deviceStorage();
        server = new BackendServer(null);
        System.setProperty("talroro.server", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunGuideThenSignInShowsTheTeachersCourses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult guideRequest = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guideRequest.intent.getComponent().getClassName());

        // The guide is done when its last page is tapped.
        Activity guide = StartHost.open(guideRequest.intent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_viewpager);
        pager.setCurrentItem(2, false);
        StartHost.waitFor(() -> pager.getChildCount() > 0, 2000);
        pager.getChildAt(0).performClick();
        assertTrue(guide.isFinishing());
        shadowOf(start).receiveResult(guideRequest.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());

        Intent loginIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginSelected.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = StartHost.open(loginIntent);
        StartHost.signIn(login, "13800000001", "123456");

        Intent mainIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        Activity main = StartHost.open(mainIntent);
        StartHost.waitFor(() -> StartHost.visibleTexts(main).contains(COURSE_ONE), 10000);
        List<String> texts = StartHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains(COURSE_TWO));
    }

    @Test
    public void leavingTheGuideBeforeItIsDoneLeavesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult guideRequest = shadowOf(start).getNextStartedActivityForResult();
        shadowOf(start).receiveResult(guideRequest.intent, Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
        // The guide is still the last screen started: the sign-in choice is not.
        assertEquals(GuideActivity.class.getName(), shadowOf(start).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNonTeacherWhoBindsAPhoneGoesOnToTheTeacherApplication() throws Exception {
        CommonDomianConfig.sharedInstance().settingDomainConfig(Robolectric.buildActivity(Activity.class).setup().get());
        LoginSelected login = Robolectric.buildActivity(LoginSelected.class).setup().get();
        StartHost.signIn(login, "newuser@talroro.com", "123456");

        StartHost.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult binding = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CommonBindingPhone.class.getName(), binding.intent.getComponent().getClassName());
        assertEquals(2008, binding.requestCode);
        assertFalse(login.isFinishing());

        shadowOf(login).receiveResult(binding.intent, 3008, null);
        assertEquals(ApplyTeachersActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    private static final String COURSE_ONE = "高等数学";
    private static final String COURSE_TWO = "线性代数";
}
