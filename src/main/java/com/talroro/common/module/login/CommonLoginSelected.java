/*
 * Login-choice screen that hosts CommonLoginSelectedFragment and reads the result code of the
 * activities it starts. Codes 30001 and 30002 count as success: it sets result 3000, lets the
 * fragment show the home screen, and finishes unless mShowHomeNofinish is set. Other results,
 * while mThridLogin is set, go to the social SSO handler for that request code.
 */
package com.talroro.common.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talroro.common.module.exit.CommonBeseExitActivity;
import com.talroro.npthirdcommonlib.R;
import com.umeng.socialize.sso.UMSsoHandler;

import info.wangchen.simplehud.SimpleHUD;

/**
 * 登陆选择
 */
public class CommonLoginSelected extends CommonBeseExitActivity {

    protected CommonLoginSelectedFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingFragment();
    }

    /**
     * Protected and called from onCreate, so a subclass may override it; an override must still
     * set mFragment, which onActivityResult and loginSuccess use.
     */
    protected void loadingFragment(){
        setContentView(R.layout.activity_common_login_selected);
        mFragment = new CommonLoginSelectedFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.login_contaniner,mFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onExitKeyDown(keyCode,event,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 30001) {
            loginSuccess();
        } else if(resultCode == 30002){
            loginSuccess();
        } else if(mFragment.mThridLogin){
            SimpleHUD.dismiss();
            // A null handler means no SSO handler is registered for this request code, and the
            // result is dropped.
            UMSsoHandler ssoHandler = mFragment.mLoginController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    private void loginSuccess(){
        setResult(3000,getIntent());
        mFragment.showHome();
        if(mFragment.mShowHomeNofinish == false){
            finish();
        }
    }
}
