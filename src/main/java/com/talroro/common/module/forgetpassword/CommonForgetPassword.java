/*
 * Hosts the password-recovery screen: it sets its layout and places a new
 * CommonForgetPasswordFragment in forget_password_container, and that fragment does the input
 * checks, the request and the activity result.
 */
package com.talroro.common.module.forgetpassword;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

/**
 * 忘记密码
 */
public class CommonForgetPassword extends NPBaseActionBarActivity {

    private CommonForgetPasswordFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_forget_password);
        mFragment = new CommonForgetPasswordFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.forget_password_container,mFragment).commit();
    }
}
