/*
 * Collects a phone number, a password typed twice and an SMS code, checks each field as it is
 * edited or left, and registers the account once every check passes. Leaving the account field
 * asks the server whether the number can be used and stores the answer in isEmailOk, and leaving
 * the confirm field sets isPasswordOk. The get-code button asks the server for an SMS code and
 * remembers it together with the number it was sent to. The register button re-checks all of this
 * in a fixed order before it calls registerUser. On success it cancels the resend countdown,
 * broadcasts the credentials to this app's own package and finishes the host activity.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.securitycode.NPSecurityCode;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ServiceTermsActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.checkstrong.NPCheckStrong;
import com.talroro.utilitys.regex.NPRegexUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import info.wangchen.simplehud.SimpleHUD;

/**
 *注册fragment
 */
public class RegisterFragment extends NPBaseFragment {
    /**
     * Starts true and is set true again whenever the account text matches the mobile pattern; the
     * register button runs its checks only while it is true.
     */
    private boolean isPhoneNum = true;
    @ViewInject(R.id.imageRegisterReflash)
    private ImageButton mImageReflash;
    @ViewInject(R.id.txtuserEmail)
    private EditText mTextEmail;
    @ViewInject(R.id.imageuserEmail)
    private ImageView mImageEmail;
    @ViewInject(R.id.txtuserPassword)
    private EditText mTextPassword;
    @ViewInject(R.id.txtmakesure)
    private EditText mTextMakeSure;
    @ViewInject(R.id.txtcode)
    private EditText mTextCode;
    @ViewInject(R.id.imagecode)
    private ImageView mImageCode;
    @ViewInject(R.id.imagemakesure)
    private ImageView mImageMakeSure;
    @ViewInject(R.id.imageusercode)
    private ImageView mImageusercode;
    @ViewInject(R.id.radiobtnHigh)
    private RadioButton mRadioHigh;
    @ViewInject(R.id.radiobtnMid)
    private RadioButton mRadioMid;
    @ViewInject(R.id.radiobtnLow)
    private RadioButton mRadioLow;
    @ViewInject(R.id.btnregister)
    private Button mBtnRegister;
    @ViewInject(R.id.layout_reflash_iamgecode)
    private View mLayoutReflash;
    @ViewInject(R.id.txt_getcode)
    private Button mTextGetCode;
    @ViewInject(R.id.txthexstudyTitle)
    private TextView mTextTitle;
    /**
     * Becomes true only when checkPhone reports the number entered at the last focus loss as
     * usable; an error reply leaves it unchanged, and the register button refuses to proceed while
     * it is false.
     */
    private boolean isEmailOk;
    /**
     * Answer of the image code currently shown; it is refreshed together with the bitmap whenever
     * the image or the refresh button is tapped.
     */
    private String code;
    //记录个定时器
    public CountDownTimer mTimer;
    //短信验证码
    private String mCode;
    //短信验证码发往的手机号：只注册这个号码
    private String mCodePhone;
    //两次输入的密码是否一致
    private boolean isPasswordOk;
    /**
     * Account text captured when the account field last lost focus. The code field's watcher reads
     * it to choose between the image-code check and the SMS-code check, so it stays null until
     * that first focus loss.
     */
    private String mTextStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    /**
     * Installs every listener on the page. The fields these listeners set (isEmailOk,
     * isPasswordOk, mTextStr, mCode, mCodePhone, code) are read later by other listeners, so
     * results depend on the order in which the user touches the fields.
     */
    private void initView(View view) {
        //设置页面标题 是否显示左边按钮
        setNavitationBar(view,getResources().getString(R.string.user_register_account),R.drawable.back_gray,-1);

        // Runs for sixty seconds in one-second ticks after an SMS code is sent, keeping the
        // get-code button unclickable until it finishes or is cancelled.
        mTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds; for
                // example, 45300 ms shows 45 followed by the seconds suffix string.
                mTextGetCode.setText((millisUntilFinished / 1000) + getResources().getString(R.string.binding_second));
                mTextGetCode.setBackground(getResources().getDrawable(R.drawable.selector_binding_user_btn_radius));
                mTextGetCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Restores clickability, the green background and the original label, undoing what
                // each tick set.
                mTextGetCode.setEnabled(true);
                mTextGetCode.setClickable(true);
                mTextGetCode.setBackground(getResources().getDrawable(R.drawable.selector_login_green));
                // 设置获取验证码文字
                mTextGetCode.setText(getResources().getString(R.string.binding_getCode));
            }
        };
        //点击服务条款
        mTextTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //服务条款
                StatService.onEvent(getActivity(),"register_clause",getResources().getString(R.string.register_clause));
                Intent intent=new Intent();
                intent.setClass(getActivity(), ServiceTermsActivity.class);
                startActivity(intent);
            }
        });
        // 用户帐号
        mTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // Validation runs only when focus leaves the field, not on every keystroke.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    mImageEmail.setVisibility(View.VISIBLE);
                    mTextStr = mTextEmail.getText().toString();
                    // Only text that matches the mobile-number pattern is sent to the server.
                    // Anything else is marked wrong locally without a request and leaves isEmailOk
                    // as it was.
                    if (NPRegexUtil.isMobileNO(mTextStr)) {
                        isPhoneNum =true;
                        NPAPIUser.sharedInstance().checkPhone(mTextStr, new NPOnClientCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // The reply can arrive after the fragment has left its activity;
                                // returning early avoids using resources and toasts without a
                                // context.
                                if (getActivity() == null) return;
                                if (aBoolean) {
                                    //有效的手机号
                                    mImageEmail.setImageResource(R.drawable.check_fragment_choose);
                                    isEmailOk = true;
                                } else {
                                    isEmailOk = false;
                                    mImageEmail.setImageResource(R.drawable.icon_register_wrong);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.user_email_error), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(NPError npError) {
                                if (getActivity() == null) return;
                                mImageEmail.setImageResource(R.drawable.icon_register_wrong);
                                Toast.makeText(getActivity(), npError.userTipMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        mImageEmail.setImageResource(R.drawable.icon_register_wrong);
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_bind_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mTextEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the tick or cross so that a stale result is not shown for changed
                // text; the next focus loss shows the marker again.
                mImageEmail.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 用户密码
        mTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mTextPassword.getText().toString())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_password_null), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String password = mTextPassword.getText().toString();
                // Maps the strength level onto the three radio buttons: 0 clears all of them, 1 or
                // 2 checks low, 3 or 4 checks mid, and any other value checks high. For example,
                // level 4 takes the mid branch.
                int level = NPCheckStrong.GetPwdSecurityLevel(password);
                if (level == 0) {
                    mRadioLow.setChecked(false);
                    mRadioMid.setChecked(false);
                    mRadioHigh.setChecked(false);
                } else if (level < 3) {
                    mRadioLow.setChecked(true);
                    mRadioMid.setChecked(false);
                    mRadioHigh.setChecked(false);
                } else if (level > 2 && level < 5) {
                    mRadioMid.setChecked(true);
                    mRadioHigh.setChecked(false);
                } else {
                    mRadioHigh.setChecked(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 确认密码
        mTextMakeSure.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mImageMakeSure.setVisibility(View.VISIBLE);
                    // Plain string equality of the two fields. The result is kept in isPasswordOk,
                    // which the register button checks in addition to its own direct comparison.
                    if (mTextPassword.getText().toString().equals(mTextMakeSure.getText().toString())) {
                        isPasswordOk = true;
                        mImageMakeSure.setImageResource(R.drawable.check_fragment_choose);
                    } else {
                        isPasswordOk = false;
                        mImageMakeSure.setImageResource(R.drawable.icon_register_wrong);
                    }
                }
            }
        });
        mTextMakeSure.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mImageMakeSure.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 验证码
        mImageCode.setImageBitmap(NPSecurityCode.getInstance().getBitmap());
        // Same bitmap-then-code pair as in both click handlers below. Tapping the image itself
        // refreshes the code without the statistics event that the refresh button sends.
        code = NPSecurityCode.getInstance().getCode();
        mImageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageCode.setImageBitmap(NPSecurityCode.getInstance().getBitmap());
                code = NPSecurityCode.getInstance().getCode();
            }
        });
        mImageReflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新刷新验证码
                StatService.onEvent(getActivity(),"register_reflash",getResources().getString(R.string.register_reflash));
                mImageCode.setImageBitmap(NPSecurityCode.getInstance().getBitmap());
                code = NPSecurityCode.getInstance().getCode();
            }
        });
        /**
         * 验证码
         */
        mTextCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks the input against the image code when the captured account looks like an
                // email, and against the SMS code when it looks like a mobile number. If mTextStr
                // matches neither pattern, the marker is left untouched.
                if (NPRegexUtil.isEmail(mTextStr)) {
                    String textcode = mTextCode.getText().toString();
                    if (NPSecurityCode.getInstance().diffCode(textcode)) {
                        mImageusercode.setImageResource(R.drawable.check_fragment_choose);
                    } else {
                        mImageusercode.setImageResource(R.drawable.icon_register_wrong);
                    }
                } else if (NPRegexUtil.isMobileNO(mTextStr)) {
                    // The SMS branch compares the input with mCode, which stays null until a code
                    // has been received, so before that every input shows the cross.
                    String textcode = mTextCode.getText().toString();
                    //短信验证码
                    if (textcode.equals(mCode)) {
                        mImageusercode.setImageResource(R.drawable.check_fragment_choose);
                    } else {
                        mImageusercode.setImageResource(R.drawable.icon_register_wrong);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /* 注册 */
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击注册按钮
                StatService.onEvent(getActivity(),"register_btn",getResources().getString(R.string.register_btn));
                // The checks below run in order and stop at the first failure, each with its own
                // toast: empty account, empty password, empty confirmation, password under six
                // characters, mismatch, empty code, unusable number, failed confirm check, and
                // finally a code or number that does not match the sent SMS.
                final String textcode = mTextCode.getText().toString();
                if (isPhoneNum) {
                    if (mTextEmail.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_bind_error), Toast.LENGTH_SHORT).show();// 帐号不能为空
                    } else if (mTextPassword.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_password_null), Toast.LENGTH_SHORT).show();//密码
                    } else if (mTextMakeSure.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_makepassword_null), Toast.LENGTH_SHORT).show();//确认密码
                    } else if (mTextPassword.getText().toString().length() < 6) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_makepassword_length), Toast.LENGTH_SHORT).show();//密码不能小于6位
                    } else if (!mTextMakeSure.getText().toString().equals(mTextPassword.getText().toString())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_password_no_same), Toast.LENGTH_SHORT).show();//密码不相同
                    } else if (textcode.equals(null) || textcode.equals("")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_code_null), Toast.LENGTH_SHORT).show();//验证码为空
                    } else if (!isEmailOk) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_account_error), Toast.LENGTH_SHORT).show();
                    } else if (!isPasswordOk) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_password_no_same), Toast.LENGTH_SHORT).show();
                    } else if (!textcode.equals(mCode) || !mTextEmail.getText().toString().equals(mCodePhone)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.user_code_error), Toast.LENGTH_SHORT).show();
                    } else {

                        // Reached only after every check above has passed; the account and
                        // password are read from the fields again at this point.
                        NPAPIUser.sharedInstance().registerUser(mTextEmail.getText().toString(), mTextPassword.getText().toString(), new NPOnClientCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // Cancelling the countdown first keeps it from updating the button
                                // after the activity finishes below.
                                if (getActivity() == null) return;
                                //自动发送登录的广播
                                //清掉定时器
                                mTimer.cancel();
                                Toast.makeText(getActivity(), getResources().getString(R.string.user_register_succeed), Toast.LENGTH_SHORT).show();
                                //自动登录
                                Intent registerIntent = new Intent("com.talroro.register_auto.succeed");
                                // Limiting the broadcast to this app's own package means only this
                                // app receives the account and password carried in the extras.
                                registerIntent.setPackage(getActivity().getPackageName());
                                final String userEmail = mTextEmail.getText().toString();
                                final String userpassword = mTextPassword.getText().toString();
                                registerIntent.putExtra("userEmail", userEmail);
                                registerIntent.putExtra("userPassword", userpassword);
                                //发送广播
                                getActivity().sendBroadcast(registerIntent);
                                // Closes the host activity once the broadcast is sent, which ends
                                // the registration screen.
                                getActivity().finish();
                            }

                            @Override
                            public void onError(NPError npError) {
                                // Shows the server's tip message as an error overlay. The button
                                // stays usable, so the user can correct the input and submit
                                // again.
                                SimpleHUD.showErrorMessage(getActivity(), npError.userTipMessage);
                            }
                        });
                    }
                }
            }
        });
        //点击重新获得新的验证码（只注册手机号：按钮一直显示，共用的布局里默认隐藏）
        mTextGetCode.setVisibility(View.VISIBLE);
        mTextGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击获取验证码
                StatService.onEvent(getActivity(),"binduser_getcode",getResources().getString(R.string.binduser_getcode));
                // The number is read once and captured as final, so both nested callbacks use the
                // value from the moment of the click even if the field changes meanwhile.
                final String text = mTextEmail.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.user_email_null), Toast.LENGTH_SHORT).show();//手机号不能为空
                } else {
                    // Makes two server calls in sequence: checkPhone first decides whether the
                    // number may be used, and only a true answer leads to the SMS request.
                    NPAPIUser.sharedInstance().checkPhone(text, new NPOnClientCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean isAvailable) {
                            if (getActivity() == null) return;
                            if (isAvailable) {//有效的手机号
                                NPAPIUser.sharedInstance().getSMSValidatedCode(text, new NPOnClientCallback<String>() {
                                    @Override
                                    public void onSuccess(String code) {
                                        if (getActivity() == null) return;
                                        // Stores the code returned by the server together with the
                                        // number it was requested for. The register button
                                        // compares both, so requesting a code for another number
                                        // replaces both values.
                                        mCode = code;
                                        mCodePhone = text;
                                        // The countdown starts only after a successful send; a
                                        // failed request leaves the button available for an
                                        // immediate retry.
                                        mTimer.start();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.binding_send_success), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(NPError npError) {
                                        if (getActivity() == null) return;
                                        Toast.makeText(getActivity(), npError.userTipMessage, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else {
                                // A false answer means the number may not be used, so no SMS is
                                // requested and the countdown stays idle.
                                Toast.makeText(getActivity(), getResources().getString(R.string.binding_phone_enable), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NPError npError) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), npError.userTipMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancels the countdown before teardown so that no later tick writes to a button whose view is
     * gone.
     */
    @Override
    public void onDestroy() {
        //离开页面清掉定时器
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
           /*页面跟踪统计*/
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*页面跟踪统计*/
        StatService.onResume(this);
    }

    /**
     * Only the navigation bar's left button is handled; any other id falls through without effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navitationLeftBut:
                //点击返回清掉定时器
                mTimer.cancel();
                // The timer is cancelled first so that the countdown does not keep running while
                // backClick leaves the page.
                backClick(view);
                break;
            default:
                break;
        }
    }
}
