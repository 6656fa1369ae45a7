package com.talroro.common.module.define;

import com.talroro.npthirdcommonlib.R;

/**
 * 公共库常量
 */
public class CommonDefine {

    /*导航条默认的返回按钮图片*/
    public static int COMMON_NAVITATIONBAR_BACK = R.drawable.common_navitationbar_back;
}
