/*
 * Lets the user bind a phone number to the account in two steps. The get-code button checks the
 * typed number with NPAPIUser.checkPhone and, if it is accepted, asks the server to send an SMS
 * code. It then keeps the returned code and number and starts a 60-second countdown that blocks
 * new requests. The finish button compares the typed code and current number with the kept pair,
 * and only then calls updateUserPhone; on success the host activity finishes with result 3008.
 * Every server callback returns early once the fragment has no activity.
 */
package com.talroro.common.module.accountbinding;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;

import info.wangchen.simplehud.SimpleHUD;

public class CommonBindingPhoneFragment extends NPCommonBaseFragment {

    private ImageView mImageChangeuser;
    private EditText mTextChangeuser;
    private TextView mTextGetCode;
    private Button btnFinish;
    private EditText textCode;

    /**
     * Counts down 60 s in 1 s ticks after a code is sent; it is cancelled on back, on successful
     * binding and in onDestroy.
     */
    public CountDownTimer mTimer;
    /**
     * Code returned by getSMSValidatedCode; it stays null until a send succeeds, so a non-empty
     * code typed before that always fails the finish check.
     */
    private String mCode;
    // The phone number mCode was sent to: only that number is bound with it.
    private String mCodePhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_common_binding_phone, container, false);

        mImageChangeuser = (ImageView) view.findViewById(R.id.image_changeuser_account);
        mTextChangeuser = (EditText) view.findViewById(R.id.txt_changeuser_account);
        mTextGetCode = (TextView) view.findViewById(R.id.txt_getcode);
        btnFinish = (Button) view.findViewById(R.id.btn_binding_finish);
        textCode = (EditText) view.findViewById(R.id.txt_code);

        initView(view);

        return view;
    }

    private void initView(View view) {

        mAnalyticsPageName = this.getClass().getName();
        mTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 42,500 ms left becomes 42 followed by the
                // suffix string. Clickable is cleared on every tick, so the label ignores taps
                // while counting.
                mTextGetCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.common_binding_second_button_text));
                mTextGetCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Re-enables the label and restores the get-code text, so a new code can be
                // requested once the minute is over.
                mTextGetCode.setEnabled(true);
                mTextGetCode.setClickable(true);
                mTextGetCode.setText(getResources().getString(R.string.common_get_verifycode_text));
            }
        };

        setNavitationBarToBackImage(view, getResources().getString(R.string.common_account_bind_phone_title));
        mImageChangeuser.setImageResource(R.drawable.common_accountbind_email);
        mTextChangeuser.setHint(getActivity().getResources().getString(R.string.common_pleaseinput_phone_hint));

        mTextGetCode.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so they do not call getResources or touch views after the fragment
        // is destroyed.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Read once per click and made final, so the nested callbacks use the number as it was
        // when tapped, even if the field changes meanwhile.
        final String phoneNum = mTextChangeuser.getText().toString();
        int id = v.getId();
        if (id == R.id.navitationLeftBut) {
            mTimer.cancel();
            backClick(v);
        } else if (id == R.id.txt_getcode) {
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.common_input_phone_tip), Toast.LENGTH_SHORT).show();
            } else {
                // The loading HUD stays up until each failure path below dismisses it or the
                // success path replaces it with a success message.
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_verification_phone_tip), false);
                NPAPIUser.sharedInstance().checkPhone(phoneNum, new NPOnClientCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The fragment may have been detached while the request ran; without this
                        // guard getResources and the HUD calls would run with no activity.
                        if (getActivity() == null) return;
                        // true means the number passed checkPhone, so an SMS code is requested for
                        // it; false shows a verification error instead.
                        if (aBoolean) {
                            NPAPIUser.sharedInstance().getSMSValidatedCode(phoneNum, new NPOnClientCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    if (getActivity() == null) return;
                                    // Saved only after a successful send; a later send overwrites
                                    // both fields, so only the latest code is accepted.
                                    mCode = s;
                                    mCodePhone = phoneNum;
                                    mTimer.start();

                                    SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.common_send_success_tip));
                                }

                                @Override
                                public void onError(NPError npError) {
                                    if (getActivity() == null) return;
                                    SimpleHUD.dismiss();
                                    alertDialog(npError.userTipMessage);
                                }
                            });
                        } else {
                            SimpleHUD.dismiss();
                            alertDialog(getResources().getString(R.string.common_verification_phone_error));
                        }
                    }

                    @Override
                    public void onError(NPError npError) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        alertDialog(npError.userTipMessage);
                    }
                });
            }
        } else if (id == R.id.btn_binding_finish) {
            String code = textCode.getText().toString();
            // Empty input is reported before any comparison, so an empty code never reaches the
            // server.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.common_verifycode_notnull), Toast.LENGTH_SHORT).show();
            } else if (!code.equals(mCode) || !phoneNum.equals(mCodePhone)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.common_verifycode_error), Toast.LENGTH_SHORT).show();
            } else {
                // The number is written to the account only after both checks pass.
                NPAPIUser.sharedInstance().updateUserPhone(phoneNum, new NPOnClientCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (getActivity() == null) return;
                        if (aBoolean) {
                            SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.common_binding_success));
                            mTimer.cancel();
                            // Result 3008 is what CommonEmailOrPhoneBoundFragment waits for on
                            // request 2008 before finishing itself with 3006.
                            getActivity().setResult(3008, getActivity().getIntent());
                            getActivity().finish();
                        } else {
                            // false from updateUserPhone means the bind was refused; the user
                            // stays on this page and can try again while the code is still kept.
                            SimpleHUD.dismiss();
                            alertDialog(getResources().getString(R.string.common_bindingphone_fail));
                        }
                    }

                    @Override
                    public void onError(NPError npError) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        alertDialog(npError.userTipMessage);
                    }
                });
            }
        }
    }
}
