package com.talroro.courseteacher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;

import com.talroro.api.NPAPIUser;
import com.talroro.common.config.CommonDomianConfig;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.stubserver.BackendServer;
import com.valnelio.service.user.NPSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The main screen of a signed-in teacher: the sliding menu and a course row switching the content. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = new BackendServer(null);
        System.setProperty("talroro.server", "http://127.0.0.1:" + server.start(0));
        StartHost.deviceStorage();
        CommonDomianConfig.sharedInstance().settingDomainConfig(Robolectric.buildActivity(Activity.class).setup().get());
        final NPSession[] session = new NPSession[1];
        NPAPIUser.sharedInstance().login("13800000001", "123456", new NPOnClientCallback<NPSession>() {
            @Override
            public void onSuccess(NPSession data) {
                session[0] = data;
            }

            @Override
            public void onError(NPError error) {
                throw new AssertionError(error.userTipMessage);
            }
        });
        StartHost.waitFor(() -> session[0] != null, 10000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theMenuSwitchesToNotificationsSettingsPersonalDataAndBackWhereACourseOpensItsHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartHost.waitFor(() -> StartHost.visibleTexts(main).contains("高等数学"), 10000);
        openFromMenu(main, R.id.menu_notification, "欢迎使用课程助教");
        assertTrue(StartHost.visibleTexts(main).contains("通知公告"));
        openFromMenu(main, R.id.menu_setting, "退出登录");
        assertTrue(StartHost.visibleTexts(main).contains("设置"));
        openFromMenu(main, R.id.menu_persondata, "王老师");
        assertTrue(StartHost.visibleTexts(main).contains("个人资料"));
        openFromMenu(main, R.id.menu_mycourse, "高等数学");

        // A course row opens that course's home with its tabs.
        ListView list = ((SwipePullToRefreshListView) main.findViewById(R.id.listViewContro)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.courseName);
            if (name != null && "高等数学".contentEquals(name.getText())) {
                int position = list.getPositionForView(name);
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            }
        }
        StartHost.waitFor(() -> StartHost.visibleTexts(main).contains("作业考试"), 10000);
        List<String> texts = StartHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("高等数学") && !texts.contains("线性代数"));
    }

    /** Opens the menu from the screen's left button and picks an entry. */
    private static void openFromMenu(MainActivity main, int entry, String shows) {
        main.findViewById(R.id.navitationLeftBut).performClick();
        assertTrue(main.mSlidingMenu.isMenuShowing());
        main.findViewById(entry).performClick();
        StartHost.waitFor(() -> StartHost.visibleTexts(main).contains(shows), 10000);
        assertFalse(main.mSlidingMenu.isMenuShowing());
    }
}
