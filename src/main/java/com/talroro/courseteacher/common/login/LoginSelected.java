/*
 * The app's version of the common sign-in choice screen: it supplies its own layout and
 * LoginSelectedFragment, and carries on the teacher application once phone binding reports
 * success.
 */
package com.talroro.courseteacher.common.login;

import android.content.Intent;

import com.talroro.common.module.login.CommonLoginSelected;
import com.talroro.courseteacher.R;

/**
 * 登陆选择: the teacher app's sign-in choice. Every logout comes back here (extra "out" = 23).
 */
public class LoginSelected extends CommonLoginSelected {

    @Override
    protected void loadingFragment() {
        setContentView(R.layout.activity_common_login_selected);
        // Kept in the inherited mFragment, which onActivityResult casts back to
        // LoginSelectedFragment, so the two must stay the same type.
        mFragment = new LoginSelectedFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.login_contaniner, mFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginSelectedFragment.checkPhoneBind starts CommonBindingPhone from this activity with
        // 2008; once the phone is bound (3008) the teacher application follows.
        if (requestCode == 2008 && resultCode == 3008) {
            ((LoginSelectedFragment) mFragment).applyTeacher();
        }
    }
}
