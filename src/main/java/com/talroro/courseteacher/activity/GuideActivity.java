/*
 * A one-screen activity that puts a fresh SplashFragment into guide_container on every creation;
 * StartActivity starts it for a result and reads the first-run flag when it returns.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.SplashFragment;

/**
 * 引导页: hosts the first-run guide. SplashFragment finishes this activity once the guide is done.
 */
public class GuideActivity extends NPBaseActionBarActivity {
    private SplashFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Using replace keeps a single guide fragment in the container.
        mFragment = new SplashFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.guide_container, mFragment).commit();
    }
}
