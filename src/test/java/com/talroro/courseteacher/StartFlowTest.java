package com.talroro.courseteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.talroro.common.module.login.CommonTalroRoLogin;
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

/** The start: launcher, first-run guide, sign-in choice, account sign-in, main screen. */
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
        shadowOf(start).receiveResult(guideRequest.intent, Activity.RESULT_CANCELED, null);

        Intent loginIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginSelected.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = StartHost.open(loginIntent);
        login.findViewById(R.id.talroro_login).performClick();
        ShadowActivity.IntentForResult accountRequest = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CommonTalroRoLogin.class.getName(), accountRequest.intent.getComponent().getClassName());

        Activity account = StartHost.open(accountRequest.intent);
        ((EditText) account.findViewById(R.id.accountlogin_account)).setText("13800000001");
        EditText password = (EditText) account.findViewById(R.id.accountlogin_password);
        password.setText("123456");
        shadowOf(account).setCurrentFocus(password);
        account.findViewById(R.id.login_button).performClick();
        StartHost.waitFor(account::isFinishing, 10000);
        shadowOf(login).receiveResult(accountRequest.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());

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

    private static final String COURSE_ONE = "高等数学";
    private static final String COURSE_TWO = "线性代数";
}
