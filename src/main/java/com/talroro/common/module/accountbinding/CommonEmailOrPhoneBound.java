/*
 * Activity shell for the bound email or phone page: it sets its layout and puts a new
 * CommonEmailOrPhoneBoundFragment into the container.
 */
package com.talroro.common.module.accountbinding;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * Email or phone bind
 *
 */

public class CommonEmailOrPhoneBound extends NPBaseActionBarActivity {

    private CommonEmailOrPhoneBoundFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new CommonEmailOrPhoneBoundFragment();
        setContentView(R.layout.activity_common_email_or_phone_bound);
        // replace keeps a single fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_chageuserfragment, mFragment).commit();
    }
}
