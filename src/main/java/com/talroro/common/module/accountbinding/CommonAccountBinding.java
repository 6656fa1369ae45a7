/*
 * A host activity that puts CommonAccountBindingFragment into its container and routes activity
 * results back to it. Phone-binding result codes make the fragment reload the user data. Any other
 * result is handed to the third-party login SSO handler, but only while the fragment is in
 * third-party login mode.
 */
package com.talroro.common.module.accountbinding;

import android.content.Intent;
import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * <b>Purpose：</b>账号绑定 <br>
 * Hosts CommonAccountBindingFragment (phone and third-party bindings).
 */
public class CommonAccountBinding extends NPBaseActionBarActivity {

    /**
     * Assigned only in onCreate. onActivityResult reads it, so it depends on onCreate having run
     * first.
     */
    private CommonAccountBindingFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_account_binding);
        mFragment = new CommonAccountBindingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.accountbinding_container, mFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3006 (bound phone changed) and 3008 (phone bound) come back from the phone row: the
        // rows are queried again so they show the new state.
        if (resultCode == 3006 || resultCode == 3008) {
            mFragment.getUserDataInfor();
        } else if (mFragment.mThridLogin) {
            // The handler is found by requestCode. A null result means no handler is registered
            // for that code, and the result is ignored.
            UMSsoHandler ssoHandler = mFragment.mLoginController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
}
