/*
 * Binds a phone number to the current account by SMS code. Tapping get-code checks the number with
 * checkPhone, then requests a code with getSMSValidatedCode. It stores both the returned code and
 * the number it went to, and starts a 60-second countdown on the button. The finish button
 * compares the typed code and the current number with those stored values, and only then calls
 * updateUserPhone, which broadcasts binduseraccount.succeed and closes the screen on success. The
 * timer is cancelled on back, after a successful binding and in onDestroy.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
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

import com.baidu.mobstat.StatService;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import info.wangchen.simplehud.SimpleHUD;

public class BindingUserInforFragment extends NPBaseFragment {
    @ViewInject(R.id.image_changeuser_account)
    private ImageView mImageChangeuser;
    @ViewInject (R.id.txt_changeuser_account)
    private EditText mTextChangeuser;
    @ViewInject(R.id.txt_getcode)
    private TextView mTextGetCode;
    @ViewInject(R.id.txt_code)
    private EditText textCode;
    @ViewInject(R.id.btn_binding_finish)
    private Button btnFinish;


    /**
     * Code returned by getSMSValidatedCode, compared locally with the user's entry. It is null
     * until a code is sent, so pressing finish before that always fails the comparison.
     */
    private String mCode;
    // 验证码发往的手机号：只绑定这个号码
    private String mCodePhone;

    /**
     * Created in initView, so onDestroy and the back path rely on onCreateView having run.
     */
    public CountDownTimer mTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_change_user_account, container, false);
        ViewUtils.inject(this,view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Counts down 60 s in 1 s ticks. With 42500 ms left, integer division shows 42 followed by
        // the binding_second text. Each tick also keeps the label unclickable.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTextGetCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.binding_second));
                mTextGetCode.setBackground(getResources().getDrawable(R.drawable.selector_binding_user_btn_radius));
                mTextGetCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Restores enabled and clickable together and puts back the get-code prompt, so
                // another code can be requested.
                mTextGetCode.setEnabled(true);
                mTextGetCode.setClickable(true);
                mTextGetCode.setBackground(getResources().getDrawable(R.drawable.selector_userinfor_yellow));
                mTextGetCode.setText(getResources().getString(R.string.binding_getCode));
            }
        };
        setNavitationBar(view,getResources().getString(R.string.binding_phone),getResources().getString(R.string.cancel), "");
        mImageChangeuser.setImageResource(R.drawable.accountbind_phone);
        mTextChangeuser.setHint(getResources().getString(R.string.binding_input_phone));

        mTextGetCode.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }



    @Override
    public void onClick(View v) {
        // Read before the switch so both get-code and finish work with the number currently in the
        // field.
        final String phoneNum = mTextChangeuser.getText().toString();
        switch(v.getId()){
            case R.id.navitationLeftTextBut:
                // Cancelled before leaving so onTick stops updating this view after going back.
                mTimer.cancel();
                backClick(v);
                break;
            case R.id.txt_getcode://获取验证码
                StatService.onEvent(getActivity(),"binduser_getcode",getResources().getString(R.string.binduser_getcode));
                if(TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.user_email_null), Toast.LENGTH_SHORT).show();
                }else{
                    NPAPIUser.sharedInstance().checkPhone(phoneNum, new NPOnClientCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (getActivity() == null) return;
                            // True means the number may be bound; false shows the
                            // binding_phone_enable toast and sends no SMS.
                            if (aBoolean){
                                NPAPIUser.sharedInstance().getSMSValidatedCode(phoneNum, new NPOnClientCallback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        if (getActivity() == null) return;
                                        // Code and number are saved together, and the countdown
                                        // starts only once the server confirms sending, so a
                                        // failed request leaves the button usable.
                                        mCode = s;
                                        mCodePhone = phoneNum;
                                        mTimer.start();
                                        Toast.makeText(getActivity(),getResources().getString(R.string.binding_send_success),Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(NPError npError) {
                                        if (getActivity() == null) return;
                                        Toast.makeText(getActivity(),npError.userTipMessage,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                Toast.makeText(getActivity(),getResources().getString(R.string.binding_phone_enable),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NPError npError) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),npError.userTipMessage,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.btn_binding_finish:
                StatService.onEvent(getActivity(),"binduser_makesure",getResources().getString(R.string.binduser_makesure));
                String code = textCode.getText().toString();
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(getActivity(),getResources().getString(R.string.user_code_null),Toast.LENGTH_SHORT).show();
                }else if(!code.equals(mCode) || !phoneNum.equals(mCodePhone)){
                    Toast.makeText(getActivity(),getResources().getString(R.string.user_code_error),Toast.LENGTH_SHORT).show();
                }else{
                    NPAPIUser.sharedInstance().updateUserPhone(phoneNum, new NPOnClientCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (getActivity() == null) return;
                            if (aBoolean){
                                // The timer is stopped before the activity finishes so no further
                                // tick runs on the closing screen.
                                mTimer.cancel();
                                // Same action as the email binding screen, so one listener hears
                                // of either kind of binding.
                                Intent intent = new Intent("com.talroro.binduseraccount.succeed");
                                getActivity().sendBroadcast(intent);
                                getActivity().finish();
                                Toast.makeText(getActivity(),getResources().getString(R.string.binding_success),Toast.LENGTH_SHORT).show();
                            }else{
                                // False keeps the stored code and number, so the user can press
                                // finish again without a new SMS.
                                Toast.makeText(getActivity(),getResources().getString(R.string.binding_fail),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NPError npError) {
                            SimpleHUD.showErrorMessage(getActivity(),npError.userTipMessage);
                        }
                    });
                }
                break;

        }
    }
}
