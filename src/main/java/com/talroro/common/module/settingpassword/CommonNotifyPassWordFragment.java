/*
 * Runs the second step of a password change. mPassword carries the current password from the
 * earlier step and survives recreation through the saved state. While the user types, the strength
 * of the new password lights three indicators. On submit, the two entries are checked and sent
 * with mPassword to NPAPIUser.updateUserPassword. On success, the stored login user is updated
 * with the new password, and the activity closes.
 */
package com.talroro.common.module.settingpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.module.define.CommonDefine;
import com.talroro.config.NPDBConfig;
import com.talroro.db.NPDBUser;
import com.talroro.entity.NPLoginUserL;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.checkstrong.NPCheckStrong;
import com.lidroid.xutils.exception.DbException;

import info.wangchen.simplehud.SimpleHUD;

public class CommonNotifyPassWordFragment extends NPCommonBaseFragment{

    private EditText mNewPass;
    private EditText mAgainNewPass;
    private TextView mWeak;
    private TextView mNormal;
    private TextView mStrong;
    /**
     * The current password, sent as the first argument of updateUserPassword. It is null if
     * neither the bundle nor the intent holds "password".
     */
    private String mPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored bundle wins over the intent. Both use the key "password", which must match
        // onSaveInstanceState and the extra set by CommonInitialModifyPasswordFragment.
        if (savedInstanceState != null){
            mPassword = savedInstanceState.getString("password");
        }else {
            mPassword = getActivity().getIntent().getStringExtra("password");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_notify_pass_word, container, false);
        mNewPass = (EditText) v.findViewById(R.id.password_newpass);
        mAgainNewPass = (EditText) v.findViewById(R.id.password_againnewpass);
        mWeak = (TextView) v.findViewById(R.id.password_weak);
        mNormal = (TextView) v.findViewById(R.id.password_normal);
        mStrong = (TextView) v.findViewById(R.id.password_strong);
        initview(v);
        return v;
    }

    private void initview(View v) {
        setNavitationBar(v, getResources().getString(R.string.common_setting_password),CommonDefine.COMMON_NAVITATIONBAR_BACK,-1,null,getResources().getString(R.string.common_success_tip));
        mAnalyticsPageName = getClass().getName();
        mNewPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Highlight the weak / normal / strong indicators by password strength
                String editpassword = mNewPass.getText().toString();
                // Level 0 greys all three indicators. Levels below 3 light only weak. Levels 3 and
                // 4 light normal and grey strong but leave weak as it was. Higher levels light
                // strong and leave the others. Rising from 1 to 3 to 5 therefore fills the
                // indicators in turn. Falling from 5 to 3 greys strong and keeps weak and normal
                // lit.
                int checkstrong = NPCheckStrong.GetPwdSecurityLevel(editpassword);
                if (checkstrong == 0) {
                    mWeak.setBackgroundResource(R.color.modifypasswordnormal);
                    mWeak.setTextColor(getResources().getColor(R.color.grey_dark_light));
                    mNormal.setBackgroundResource(R.color.modifypasswordnormal);
                    mNormal.setTextColor(getResources().getColor(R.color.grey_dark_light));
                    mStrong.setBackgroundResource(R.color.modifypasswordnormal);
                    mStrong.setTextColor(getResources().getColor(R.color.grey_dark_light));
                } else if (checkstrong < 3) {
                    mWeak.setBackgroundResource(R.color.modifypassword);
                    mWeak.setTextColor(getResources().getColor(R.color.white));
                    mNormal.setBackgroundResource(R.color.modifypasswordnormal);
                    mNormal.setTextColor(getResources().getColor(R.color.grey_dark_light));
                    mStrong.setBackgroundResource(R.color.modifypasswordnormal);
                    mStrong.setTextColor(getResources().getColor(R.color.grey_dark_light));
                } else if (checkstrong > 2 && checkstrong < 5) {
                    mNormal.setBackgroundResource(R.color.modifypassword);
                    mNormal.setTextColor(getResources().getColor(R.color.white));
                    mStrong.setBackgroundResource(R.color.modifypasswordnormal);
                    mStrong.setTextColor(getResources().getColor(R.color.grey_dark_light));
                } else {
                    mStrong.setBackgroundResource(R.color.modifypassword);
                    mStrong.setTextColor(getResources().getColor(R.color.white));
                }
            }
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore mPassword after the process or activity is recreated.
        outState.putString("password", mPassword);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // Library resource ids are not constant, so no switch here
        int id = view.getId();
        if (id == R.id.navitationLeftBut) {
            backClick(view);
        } else if (id == R.id.navitationRightTextBut) {
            // Checks run in order, and the first failure shows a toast. The length check covers
            // only the confirmation, but the equality check after it means a match also has at
            // least 6 characters. For example, "abc12" twice fails on length, and "abcdef" with
            // "abcdeg" fails on mismatch.
            if (mNewPass.getText().toString().equals("")) {
                Toast.makeText(getActivity(),getResources().getString(R.string.common_password_notnull),Toast.LENGTH_SHORT).show();
            } else if (mAgainNewPass.getText().toString().equals("")) {
                Toast.makeText(getActivity(),getResources().getString(R.string.common_comfipassword_notnull),Toast.LENGTH_SHORT).show();
            } else if (mAgainNewPass.getText().toString().length() < 6) {
                Toast.makeText(getActivity(),getResources().getString(R.string.common_password_length_tip),Toast.LENGTH_SHORT).show();
            } else if (!mNewPass.getText().toString().equals(mAgainNewPass.getText().toString())) {
                Toast.makeText(getActivity(),getResources().getString(R.string.common_password_notunanimou),Toast.LENGTH_SHORT).show();
            } else {
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_setting_password_ing), true);
                // The new password is read from the field again in the callback, so what is stored
                // locally is the field's text at callback time.
                NPAPIUser.sharedInstance().updateUserPassword(mPassword, mNewPass.getText().toString(), new NPOnClientCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if(data){
                            try{
                                SimpleHUD.dismiss();
                                // After the server reports success, the local login record is
                                // rewritten with the new password. If the DB save throws, the fail
                                // message shows even though the server call returned true.
                                NPLoginUserL loginUserBean = NPDBUser.sharedInstance().getLoginUserInfo();
                                loginUserBean.setPassword(mNewPass.getText().toString());
                                NPDBConfig.getDbUtils().saveOrUpdate(loginUserBean);
                                // This guard comes after the DB save, so the local record is
                                // updated even when the fragment has been detached.
                                if (getActivity() == null) return;
                                SimpleHUD.showSuccessMessage(getActivity(),getResources().getString(R.string.common_setting_password_success));
                                getActivity().finish();
                            }catch (DbException e){
                                SimpleHUD.showErrorMessage(getActivity(),getResources().getString(R.string.common_setting_password_fail));
                            }
                        }else{
                            // On a false result the loading HUD is not dismissed here. The error
                            // message is shown instead, if the activity still exists.
                            if (getActivity() == null) return;
                            SimpleHUD.showErrorMessage(getActivity(),getResources().getString(R.string.common_setting_password_fail));
                        }
                    }

                    @Override
                    public void onError(NPError error) {
                        SimpleHUD.showErrorMessage(getActivity(),error.userTipMessage);
                    }
                });
            }
        }
    }
}
