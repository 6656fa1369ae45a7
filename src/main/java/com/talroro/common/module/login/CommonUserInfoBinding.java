/*
 * Hosts CommonUserInfoBindingFragment and adds it only on first creation, so a restored activity
 * keeps the fragment the system re-adds.
 */
package com.talroro.common.module.login;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

public class CommonUserInfoBinding extends NPBaseActionBarActivity {

    private CommonUserInfoBindingFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new CommonUserInfoBindingFragment();
        setContentView(R.layout.activity_common_user_info_binding);
        // On restore the fragment manager brings back the old fragment, so the instance built
        // above is left unattached.
        if (savedInstanceState == null)
            this.getSupportFragmentManager().beginTransaction().add(R.id.userinfobinging_fragment_container, mFragment).commit();
    }

}
