package com.talroro.common.module.accountbinding;

import android.os.Bundle;
import android.view.KeyEvent;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

public class CommonBindingPhone extends NPBaseActionBarActivity {

    private CommonBindingPhoneFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created and added in the first onCreate and kept through a recreation, so
        // its timer exists by the time the back key is handled.
        mFragment = savedInstanceState == null ? new CommonBindingPhoneFragment()
                : (CommonBindingPhoneFragment) getSupportFragmentManager().findFragmentById(R.id.container_bindinguserinforfragment);
        setContentView(R.layout.activity_common_binding_phone);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container_bindinguserinforfragment, mFragment).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and stops the fragment's timer so it does not keep running
        // after the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            mFragment.mTimer.cancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
