/*
 * Hosts the about screen by setting its layout and placing a new CommonAboutFragment in
 * about_container.
 */
package com.talroro.common.module.about;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * <b>Purpose：</b>关于页面 <br>
 */
public class CommonAbout extends NPBaseActionBarActivity {

    private CommonAboutFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_about);
        mFragment = new CommonAboutFragment();
        // Runs on every onCreate, including recreation, so whatever fragment is in the container
        // is replaced by a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.about_container, mFragment).commit();
    }
}
