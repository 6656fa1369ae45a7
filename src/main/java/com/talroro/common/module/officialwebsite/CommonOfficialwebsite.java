/*
 * Opens the official-website screen: it sets the activity layout and, on every onCreate, uses
 * replace to put a new CommonOfficialwebsiteFragment into website_container, so the container ends
 * up holding just that fragment.
 */
package com.talroro.common.module.officialwebsite;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

public class CommonOfficialwebsite extends NPBaseActionBarActivity {
    private CommonOfficialwebsiteFragment mFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_officialwebsite);
        mFragment = new CommonOfficialwebsiteFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.website_container, mFragment).commit();
    }
}
