/*
 * Terms-of-service screen: onCreate sets the activity_common_treaty layout and puts a new
 * CommonTreatyFragment into treaty_container, replacing any fragment already there. That fragment
 * then draws the page and its back bar.
 */
package com.talroro.common.module.treaty;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * <b>Purpose：</b>服务条款 <br>
 */
public class CommonTreaty extends NPBaseActionBarActivity {

    private CommonTreatyFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_treaty);
        mFragment = new CommonTreatyFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.treaty_container, mFragment).commit();
    }
}
