/*
 * The signed-in screen: a SlidingMenu whose menu holds four entries and whose content hosts
 * MyCourseFragment. Each menu tap records which entry is shown in mContentType and switches the
 * content through the fragment's mUIManager, except "my courses", which builds a new fragment.
 * onActivityResult then uses mContentType to turn each activity result into a package-local
 * broadcast for the screen that started it.
 */
package com.talroro.courseteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.define.IConstants;
import com.talroro.courseteacher.fragment.MyCourseFragment;

/**
 * 主页面: the sliding menu and the content. The content starts as MyCourseFragment, whose
 * NPUIManager switches it to course home, notifications, settings or personal data.
 */
public class MainActivity extends NPBaseActionBarActivity implements IConstants, View.OnClickListener {

    /**
     * Public so that fragments hosted here can cast getActivity() to MainActivity and open the
     * menu from their navigation button.
     */
    public SlidingMenu mSlidingMenu;

    private MyCourseFragment mMyCourseFragment;

    /* The menu entry shown now (0 = my courses); it decides where activity results go. */
    private int mContentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu view is inflated with no parent, because SlidingMenu takes it as its menu pane.
        View menu = getLayoutInflater().inflate(R.layout.menu_main, null);
        menu.findViewById(R.id.menu_mycourse).setOnClickListener(this);
        menu.findViewById(R.id.menu_notification).setOnClickListener(this);
        menu.findViewById(R.id.menu_setting).setOnClickListener(this);
        menu.findViewById(R.id.menu_persondata).setOnClickListener(this);

        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setContent(getLayoutInflater().inflate(R.layout.activity_main, null));
        mSlidingMenu.setMenu(menu);
        setContentView(mSlidingMenu);

        // showMyCourse must run after setContentView, since its transaction targets main_container
        // inside the content layout.
        showMyCourse();
    }

    private void showMyCourse() {
        mContentType = 0;
        // A new fragment replaces the old one each time, so the other entries always reach the
        // mUIManager of the latest MyCourseFragment.
        mMyCourseFragment = new MyCourseFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mMyCourseFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_mycourse:
                showMyCourse();
                break;
            case R.id.menu_notification:
                mContentType = START_FROM_NOTIFICATION;
                // These entries keep the current fragment and only ask its manager to swap the
                // content; the null is passed as the second argument for every entry.
                mMyCourseFragment.mUIManager.setContentType(START_FROM_NOTIFICATION, null);
                break;
            case R.id.menu_setting:
                mContentType = START_FROM_SETING;
                mMyCourseFragment.mUIManager.setContentType(START_FROM_SETING, null);
                break;
            case R.id.menu_persondata:
                mContentType = START_FROM_PERSONDATA;
                mMyCourseFragment.mUIManager.setContentType(START_FROM_PERSONDATA, null);
                break;
        }
        // Whatever the entry, the menu slides shut and the content is shown.
        mSlidingMenu.showContent(true);
    }

    /**
     * Results of what the managers start from this activity (photo pick, camera, crop, share
     * authorisation) reach them only as the broadcasts they listen to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String action;
        // Only person data and settings forward results. With notifications or my courses shown
        // the result is dropped. The extras keep the original requestCode, resultCode and result
        // Intent, so a receiver can match its own request.
        if (mContentType == START_FROM_PERSONDATA)
            action = USERINFO_EDITPHONT_NOTIFICATION;
        else if (mContentType == START_FROM_SETING)
            action = "common.sina.share.success";
        else
            return;
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }
}
