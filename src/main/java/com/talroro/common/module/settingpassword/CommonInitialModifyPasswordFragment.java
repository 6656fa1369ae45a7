/*
 * Runs the first step of a password change. The user types the current password and a code shown
 * in an image. The code is compared through NPSecurityCode.diffCode, then the password goes to
 * NPAPIUser.checkUserPassWord. On a true result, CommonNotifyPassWord starts with the typed
 * password as the "password" extra, and this activity closes. On false or error, a HUD message
 * shows and the user stays. The image and the comparison both use the shared NPSecurityCode
 * instance, so a refresh changes the code that diffCode is checked against.
 */
package com.talroro.common.module.settingpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.module.define.CommonDefine;
import com.talroro.control.securitycode.NPSecurityCode;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;

import info.wangchen.simplehud.SimpleHUD;

/**
 * Clicks from the navigation bar buttons and the refresh button all arrive at onClick and are told
 * apart by view id.
 */
public class CommonInitialModifyPasswordFragment extends NPCommonBaseFragment{

    private EditText mEditInitial;
    private EditText mVerificationCode;
    private ImageView mVerificationImg;
    private ImageButton mRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_initial_modify_password, container, false);
        mEditInitial = (EditText) v.findViewById(R.id.initial_password_newpass);
        mVerificationCode = (EditText) v.findViewById(R.id.initial_verification_code);
        mVerificationImg = (ImageView) v.findViewById(R.id.initial_verification);
        mRefresh = (ImageButton) v.findViewById(R.id.initial_refresh);
        initview(v);
        return v;
    }

    /**
     * Must run after the four views are looked up in onCreateView, because it uses
     * mVerificationImg and mRefresh at once.
     */
    private void initview(View v) {
        mAnalyticsPageName = getClass().getName();
        setNavitationBar(v, getResources().getString(R.string.common_settingmodifypassword),CommonDefine.COMMON_NAVITATIONBAR_BACK,-1,null,getResources().getString(R.string.common_setting_passwordnext));
        // Shows the current code bitmap at once, so the first check compares against this image
        // until refresh is pressed.
        mVerificationImg.setImageBitmap(NPSecurityCode.getInstance().getBitmap());
        mRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Library resource ids are not constant, so no switch here
        int id = view.getId();
        if (id == R.id.navitationLeftBut) {
            backClick(view);
        } else if (id == R.id.navitationRightTextBut) {
            final String editcode = mVerificationCode.getText().toString().trim();
            // The checks run in order: password, then code entry, then code match. The first
            // failure shows its toast and stops, so no request is sent. The password is not
            // trimmed, so a password of only spaces passes this check.
            if (mEditInitial.getText()==null||mEditInitial.getText().length() == 0) {
                Toast.makeText(getActivity(),getResources().getString(R.string.common_password_notnull),Toast.LENGTH_SHORT).show();
            } else if (editcode == null || editcode.equals("")) {
                Toast.makeText(getActivity(),getResources().getString(R.string.common_input_verifycode_hint),Toast.LENGTH_SHORT).show();
            } else if (!NPSecurityCode.getInstance().diffCode(editcode)) {
                Toast.makeText(getActivity(),getResources().getString(R.string.common_verifycode_error),Toast.LENGTH_SHORT).show();
            } else {
                // The loading HUD is dismissed only on the true path. On false or error, an error
                // message is shown in its place.
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_verificationpassword), true);
                NPAPIUser.sharedInstance().checkUserPassWord(mEditInitial.getText().toString(), new NPOnClientCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {

                        // data is a Boolean that is unboxed here, so a true result is the only way
                        // forward.
                        if(data){
                            SimpleHUD.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),CommonNotifyPassWord.class);
                            // Reads the field again at callback time rather than the value that
                            // was sent. The key "password" is what CommonNotifyPassWordFragment
                            // reads as the current password.
                            intent.putExtra("password",mEditInitial.getText().toString());
                            startActivity(intent);
                            // Finishing here removes this step from the back stack, so pressing
                            // back from the next screen does not return to it.
                            getActivity().finish();
                        }else{
                            SimpleHUD.showErrorMessage(getActivity(),getResources().getString(R.string.common_password_error_tip));
                        }
                    }
                    @Override
                    public void onError(NPError error) {
                        SimpleHUD.showErrorMessage(getActivity(),error.userTipMessage);
                    }
                });
            }
        } else if (id == R.id.initial_refresh) {
            analyticsEvent("notify_password_reflash", "修改密码刷新验证码");
            // Draws a fresh bitmap from the shared instance, which also sets which code diffCode
            // will accept next.
            mVerificationImg.setImageBitmap(NPSecurityCode.getInstance().getBitmap());
        }
    }
}
