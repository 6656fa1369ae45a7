/*
 * The launcher entry: it stores the domain, share and style settings in their shared config
 * singletons before any other screen reads them. It then either starts the guide for a result or
 * opens the sign-in choice, and finishes itself either way. The first_pref/isFirstIn flag decides
 * both the start and what happens when the guide returns.
 */
package com.talroro.courseteacher.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talroro.common.config.CommonDomianConfig;
import com.talroro.common.config.CommonStyleConfig;
import com.talroro.common.config.CommonThirdConfig;
import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.common.login.LoginSelected;

/**
 * 入口Activity: sets up the domain, style and share settings, shows the first-run guide until it
 * is done (pref first_pref/isFirstIn), then goes on to the sign-in choice.
 */
public class StartActivity extends NPBaseActionBarActivity {
    /**
     * Lets onActivityResult tell the guide's return apart from any other result.
     */
    private static final int GUIDE_REQUESTCODE = 700;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonDomianConfig.sharedInstance().settingDomainConfig(this);

        // No third-party keys exist for this app: only the share texts and the styles are set.
        CommonThirdConfig.sharedInstance().settingShare(getString(R.string.app_name), getString(R.string.start_share_content),
                getString(R.string.start_share_url), R.drawable.ic_launcher);
        CommonStyleConfig.sharedInstance().setNavitationBarBgColor(getResources().getColor(R.color.start_navitationbar_bg));
        CommonStyleConfig.sharedInstance().setLoginBgImageId(R.drawable.login_bg);
        CommonStyleConfig.sharedInstance().setUserBgImageId(R.drawable.menu_default_user);

        // A missing flag reads as true, so on a fresh install the guide always runs.
        if (getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true)) {
            startActivityForResult(new Intent(this, GuideActivity.class), GUIDE_REQUESTCODE);
        } else {
            openLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide's result code is ignored; only the stored flag counts.
        if (requestCode != GUIDE_REQUESTCODE)
            return;
        // The guide writes isFirstIn=false only when it is done; leaving it earlier leaves the app.
        if (getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true))
            finish();
        else
            openLogin();
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginSelected.class));
        // Finishing here keeps back from returning to this entry screen.
        finish();
    }
}
