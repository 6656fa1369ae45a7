/*
 * Hosts the screen that binds a third-party OAuth identity to an existing local account: it sets
 * its layout and puts a new CommonBindingAccountFragment into binding_container.
 */
package com.talroro.common.module.login;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * 绑定帐号
 */
public class CommonBindingAccount extends NPBaseActionBarActivity{

    private CommonBindingAccountFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_binding_account);
        mFragment = new CommonBindingAccountFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.binding_container,mFragment).commit();
    }
}
