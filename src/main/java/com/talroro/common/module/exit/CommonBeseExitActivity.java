/*
 * A base class that exits on a double back press. A subclass passes its key events and an activity
 * to onExitKeyDown. The time of the last back press is kept in mExitTime, and the only thing that
 * changes it is a press that shows the tip.
 */
package com.talroro.common.module.exit;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * 入口页面基类：两秒内连按两次返回键退出
 */
public class CommonBeseExitActivity extends NPBaseActionBarActivity {

    private static final long EXIT_INTERVAL = 2000;

    /**
     * 0 means there has been no earlier press, so the first press always shows the tip, because
     * now minus 0 is greater than 2000.
     */
    private long mExitTime = 0;

    /**
     * 第一次按返回键提示，两秒内再按一次关闭页面；其他按键不处理
     */
    public boolean onExitKeyDown(int keyCode, KeyEvent event, Activity activity) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // For example, a press at t=10000 shows the tip. A press at 11500 is 1500 ms later,
            // which is at most 2000, so the activity finishes. A press at 12500 instead would show
            // the tip again and restart the window.
            if (now - mExitTime > EXIT_INTERVAL) {
                Toast.makeText(activity, activity.getResources().getText(R.string.common_exit_tip), Toast.LENGTH_SHORT).show();
                mExitTime = now;
            } else {
                activity.finish();
            }
            // Back presses are always consumed, whether or not the activity finishes.
            return true;
        }
        return false;
    }
}
