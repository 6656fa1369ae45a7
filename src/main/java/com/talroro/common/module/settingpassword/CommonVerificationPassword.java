/*
 * Hosts CommonVerificationPasswordFragment, which checks the current password and reports the
 * result back to this activity's caller.
 */
package com.talroro.common.module.settingpassword;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

public class CommonVerificationPassword extends NPBaseActionBarActivity {

    private CommonVerificationPasswordFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_verification_password);
        mFragment = new CommonVerificationPasswordFragment();
        // The fragment is added only on first creation. On recreation, the fragment manager
        // restores the earlier one, and the newly built mFragment is never attached.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container_inputpasswordfragment, mFragment).commit();
    }
}
