/*
 * Base activity for the app's screens. It adds no behaviour of its own beyond FragmentActivity,
 * whose support fragment manager subclasses such as CommonTreaty use.
 */
package com.talroro.control.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基础Activity（页面自带导航条 common_navitation_bar）。onActivityResult 保持
 * FragmentActivity 的 protected，子类可用 public 或 protected 覆盖。
 */
public class NPBaseActionBarActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
