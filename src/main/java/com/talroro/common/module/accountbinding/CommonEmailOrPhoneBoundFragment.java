/*
 * Shows the email or phone already bound to the account, read from the starting intent's boundType
 * and userBindInfo extras. The change button first opens CommonVerificationPassword with request
 * 2007. When that returns 3007 for a phone binding, CommonBindingPhone is opened with request
 * 2008, and its 3008 result makes this activity finish with 3006 for its own caller. For an email
 * that is bound but not yet active, a resend button asks the server to mail the activation again.
 */
package com.talroro.common.module.accountbinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.module.settingpassword.CommonVerificationPassword;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.type.NPUserThridBindStatus;
import com.valnelio.service.user.NPUserBindInfo;

import info.wangchen.simplehud.SimpleHUD;

public class CommonEmailOrPhoneBoundFragment extends NPCommonBaseFragment {

    private TextView mUserEmail;
    private Button mUserEmailBtn;
    private TextView mUserHint;
    /**
     * Active user
     */
    private View layoutAcvition;
    /**
     * Resend
     */
    private Button mAgainAcviton;
    /**
     * Bind value
     */
    private NPUserBindInfo mUserBindInfo;
    /**
     * 1 is email, 2 phone number
     */
    private int mBoundType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_common_email_or_phone_bound, container, false);
        mAnalyticsPageName = this.getClass().getName();
        initView(view);

        return view;
    }

    private void initView(View view) {

        mUserEmail = (TextView) view.findViewById(R.id.text_change_user_email);
        mUserEmailBtn = (Button) view.findViewById(R.id.btn_change_user_email);
        mUserHint = (TextView) view.findViewById(R.id.txtUserHint);
        layoutAcvition = view.findViewById(R.id.layout_again_acvition);
        mAgainAcviton = (Button) view.findViewById(R.id.btn_again_acvition);

        Intent intent = getActivity().getIntent();
        // Defaults to 0 when the extra is missing. initView shows the phone texts for every value
        // except 1, while onClick opens verification with boundType 2 only for exactly 2.
        mBoundType = intent.getIntExtra("boundType", 0);
        // Must be present: it is dereferenced on the next line, so starting this screen without
        // userBindInfo throws a NullPointerException.
        mUserBindInfo = (NPUserBindInfo) intent.getSerializableExtra("userBindInfo");
        mUserEmail.setText(mUserBindInfo.getUserAccount());
        if (mBoundType == 1) {
            setNavitationBarToBackImage(view, getResources().getString(R.string.common_account_bind_email_title));
            mUserEmailBtn.setText(getResources().getString(R.string.common_modify_binding_emial));
            mUserHint.setText(getResources().getString(R.string.common_binding_emial_success));
            // The activation row appears only for an email that is bound but not activated;
            // INVISIBLE rather than GONE keeps its space in the layout.
            if (mUserBindInfo.bindStatus == NPUserThridBindStatus.BindAndUnActive) {
                layoutAcvition.setVisibility(View.VISIBLE);
            } else {
                layoutAcvition.setVisibility(View.INVISIBLE);
            }
        } else {
            setNavitationBarToBackImage(view, getResources().getString(R.string.common_account_bind_phone_title));
            mUserEmailBtn.setText(getResources().getString(R.string.common_modify_binding_phone));
            mUserHint.setText(getResources().getString(R.string.common_binding_phone_success));
            // Phone bindings never show the resend row.
            layoutAcvition.setVisibility(View.INVISIBLE);
        }

        mUserEmailBtn.setOnClickListener(this);
        mAgainAcviton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navitationLeftBut) {
            backClick(v);
        } else if (id == R.id.btn_change_user_email) {
            // Both branches open the same password check with request 2007 and differ only in the
            // boundType extra they send.
            if (mBoundType == 2) {
                Intent intent = new Intent(getActivity(), CommonVerificationPassword.class);
                intent.putExtra("boundType", 2);
                startActivityForResult(intent, 2007);
            } else {
                Intent intent = new Intent(getActivity(), CommonVerificationPassword.class);
                intent.putExtra("boundType", 1);
                startActivityForResult(intent, 2007);
            }
        } else if (id == R.id.btn_again_acvition) {
            NPAPIUser.sharedInstance().resendEmailToUser(new NPOnClientCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // true means the mail was sent; false and onError both show the same failure
                    // dialog.
                    if (aBoolean) {
                        SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.common_please_verification_email_message));
                    } else {
                        SimpleHUD.dismiss();
                        alertDialog(getResources().getString(R.string.common_send_verification_email_fail));
                    }
                }

                @Override
                public void onError(NPError npError) {
                    SimpleHUD.dismiss();
                    alertDialog(getResources().getString(R.string.common_send_verification_email_fail));
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 3007 result from the password check continues to phone binding only when the type is
        // not email; for an email the flow ends here with no further screen.
        if (requestCode == 2007 && resultCode == 3007) {
            if (mBoundType != 1) {
                Intent intent = new Intent(getActivity(), CommonBindingPhone.class);
                startActivityForResult(intent, 2008);
            }
        } else if (requestCode == 2008 && resultCode == 3008) {
            // After phone binding reports 3008, passes 3006 with the original intent to whoever
            // started this activity.
            getActivity().setResult(3006, getActivity().getIntent());
            getActivity().finish();
        }

    }
}
