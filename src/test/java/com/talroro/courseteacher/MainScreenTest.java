/*
 * Signs a teacher in through the rule, builds the main screen and walks its sliding menu. Each
 * entry must replace the content with a screen showing an expected text and close the menu, and
 * the course entry must bring the course list back. A tap on a course row then swaps in that
 * course's home. This is checked by a tab text appearing and the other course's name disappearing.
 */
package com.talroro.courseteacher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;

import com.talroro.courseteacher.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The main screen of a signed-in teacher: the sliding menu and a course row switching the content. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final TestRule teacher = AppHost.teacherSignedIn();

    @Test
    public void theMenuSwitchesToNotificationsSettingsPersonalDataAndBackWhereACourseOpensItsHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the course list to load, so the menu clicks start from loaded content rather
        // than an empty list.
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("高等数学"));
        openFromMenu(main, R.id.menu_notification, "欢迎使用课程助教");
        assertTrue(AppHost.visibleTexts(main).contains("通知公告"));
        openFromMenu(main, R.id.menu_setting, "退出登录");
        assertTrue(AppHost.visibleTexts(main).contains("设置"));
        openFromMenu(main, R.id.menu_persondata, "王老师");
        assertTrue(AppHost.visibleTexts(main).contains("个人资料"));
        openFromMenu(main, R.id.menu_mycourse, "高等数学");

        // A course row opens that course's home with its tabs.
        ListView list = ((SwipePullToRefreshListView) main.findViewById(R.id.listViewContro)).getRefreshableView();
        // Only rows currently laid out as children are searched. A matching row is clicked with
        // the adapter position getPositionForView reports, as a real tap would. If that row is not
        // on screen nothing is clicked, and the wait below never sees the tab text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.courseName);
            if (name != null && "高等数学".contentEquals(name.getText())) {
                int position = list.getPositionForView(name);
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            }
        }
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("作业考试"));
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("高等数学") && !texts.contains("线性代数"));
    }

    /** Opens the menu from the screen's left button and picks an entry. */
    private static void openFromMenu(MainActivity main, int entry, String shows) {
        main.findViewById(R.id.navitationLeftBut).performClick();
        // The menu must be open before the entry is tapped and closed once the new content shows,
        // so every switch starts from a closed menu.
        assertTrue(main.mSlidingMenu.isMenuShowing());
        main.findViewById(entry).performClick();
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains(shows));
        assertFalse(main.mSlidingMenu.isMenuShowing());
    }
}
