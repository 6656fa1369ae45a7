/*
 * Hosts CommonInitialModifyPasswordFragment in the activity's container, the first step of
 * changing the password.
 */
package com.talroro.common.module.settingpassword;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

public class CommonInitialModifyPassword extends NPBaseActionBarActivity {

    private CommonInitialModifyPasswordFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_initial_modify_password);
        mFragment = new CommonInitialModifyPasswordFragment();
        // This runs on every creation, including recreation, so a new fragment always replaces
        // whatever the fragment manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.initial_modify_password_container, mFragment).commit();
    }

}
