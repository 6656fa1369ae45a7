/*
 * Hosts the account-and-password login screen: it sets its layout and puts a new
 * CommonTalroRoLoginFragment into accountlogin_container, and that fragment sets this activity's
 * result.
 */
package com.talroro.common.module.login;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * HexStudy登录
 */
public class CommonTalroRoLogin extends NPBaseActionBarActivity {

    private CommonTalroRoLoginFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_hex_study_login);
        mFragment = new CommonTalroRoLoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.accountlogin_container,mFragment).commit();
    }
}
