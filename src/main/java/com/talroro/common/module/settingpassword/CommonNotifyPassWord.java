/*
 * Hosts CommonNotifyPassWordFragment, which reads the "password" extra from this activity's
 * intent.
 */
package com.talroro.common.module.settingpassword;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

public class CommonNotifyPassWord extends NPBaseActionBarActivity {

    private CommonNotifyPassWordFragment mFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_notify_pass_word);
        mFragment = new CommonNotifyPassWordFragment();
        // Replaces the container on every creation, so the new fragment gets its mPassword back
        // from the saved bundle.
        getSupportFragmentManager().beginTransaction().replace(R.id.notify_password_container, mFragment).commit();
    }
}
