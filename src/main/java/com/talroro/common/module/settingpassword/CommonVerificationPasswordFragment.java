/*
 * Asks for the current password and checks it with NPAPIUser.checkUserPassWord. On true, the host
 * activity finishes with result code 3007 and its own intent as the result data, so the caller
 * gets its extras back. On false or error, a dialog shows and the screen stays.
 */
package com.talroro.common.module.settingpassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;

import info.wangchen.simplehud.SimpleHUD;

public class CommonVerificationPasswordFragment extends NPCommonBaseFragment{

    private TextView mTextInputPassword;
    private Button mBtnInputPassword;

    /**
     * Read from the "boundType" intent extra, default 0, when the view is built.
     */
    private int mBoundType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_verification_password, container, false);
        initView(v);
        return v;
    }

    private void initView(View v){
        this.mAnalyticsPageName = getClass().getName();
        this.mTextInputPassword = (TextView) v.findViewById(R.id.txt_input_password);
        this.mBtnInputPassword = (Button) v.findViewById(R.id.btn_input_password);
        // Reads from the host activity's intent, so this must run after the fragment is attached.
        this.mBoundType = getActivity().getIntent().getIntExtra("boundType",0);

        setNavitationBarToBackImage(v, getResources().getString(R.string.common_verificationpassword_title));
        this.mBtnInputPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Library resource ids are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.navitationLeftBut) {
            backClick(v);
        } else if (id == R.id.btn_input_password) {
            final String textPassword = this.mTextInputPassword.getText().toString();
            // TextUtils.isEmpty rejects only empty text, so a password made of spaces is still
            // sent.
            if (TextUtils.isEmpty(textPassword)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.common_password_notnull), Toast.LENGTH_SHORT).show();
            } else {
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_verificationpassword), false);
                NPAPIUser.sharedInstance().checkUserPassWord(textPassword, new NPOnClientCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The callback can arrive after the fragment has detached. Then
                        // getActivity() is null, and the result is dropped.
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        if(aBoolean){
                            // Passing back the activity's own intent returns the extras the caller
                            // started it with, such as boundType.
                            getActivity().setResult(3007,getActivity().getIntent());
                            getActivity().finish();
                        }else{
                            // A wrong password keeps the screen open, so the user can retry
                            // without the field being cleared.
                            alertDialog(getResources().getString(R.string.common_password_error_tip));
                        }
                    }

                    @Override
                    public void onError(NPError npError) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        // The server's userTipMessage is shown as it is in the dialog.
                        alertDialog(npError.userTipMessage);
                    }
                });
            }
        }
    }
}
