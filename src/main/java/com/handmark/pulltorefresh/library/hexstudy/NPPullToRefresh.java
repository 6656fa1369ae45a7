/*
 * Builds the pull-to-refresh header label from a resource prefix followed by the current time,
 * formatted by the platform with an abbreviated date and time.
 */
package com.handmark.pulltorefresh.library.hexstudy;

import android.content.Context;
import android.text.format.DateUtils;

import com.talroro.npthirdcommonlib.R;

/**
 * 下拉刷新头部的"最后更新"文字
 */
public class NPPullToRefresh {

    public static String setingPullDownToRefreshLable(Context context) {
        // Reads the device clock each time it is called, so the label shows when it was built.
        String time = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        return context.getResources().getString(R.string.common_pull_update_time) + time;
    }
}
