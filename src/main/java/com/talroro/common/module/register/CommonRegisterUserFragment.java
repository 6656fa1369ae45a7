/*
 * Runs a sign-up form where the account is either an email address or a mobile number, and the
 * password is entered twice. Each field is checked when it loses focus, and the results are stored
 * in shared flags (isEmailOk, isPasswordOk, isPhoneNum) and in the message
 * mCheckAccountErrorMessage. Email accounts are verified with a locally drawn image code from the
 * NPSecurityCode singleton. Phone accounts use an SMS code fetched from the server, saved together
 * with its number, with resends held back by a 60-second CountDownTimer. The register button
 * checks everything again in a fixed order and then calls registerUser. On success it hands the
 * account and password back to the calling activity and finishes it.
 */
package com.talroro.common.module.register;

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

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.module.treaty.CommonTreaty;
import com.talroro.control.securitycode.NPSecurityCode;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.checkstrong.NPCheckStrong;
import com.talroro.utilitys.regex.NPRegexUtil;

import info.wangchen.simplehud.SimpleHUD;

public class CommonRegisterUserFragment extends NPCommonBaseFragment {

	private EditText mTextEmail, mTextPassword, mTextMakeSure, mTextCode;// 用户输入框
	private ImageView mImageEmail, mImageusercode;// 用户输入框后面的对号图片
	private ImageView mImageCode, mImageMakeSure;// 验证码图片、确认密码后面的图标
	private ImageButton mImageReflash;// 刷新验证码的图片按钮
	/**
	 * Holds the account text as read on the last focus loss, not live typing; the
	 * verification-code watcher uses it to choose between the image-code check and the SMS-code
	 * check.
	 */
	private String mTextStr;// 存储用户输入的内容
	private RadioButton mRadioHigh, mRadioMid, mRadioLow;// 显示注册密码可靠程度的图标
	private Button mBtnRegister;// 注册按钮
	private String mCheckAccountErrorMessage;// 账户检查的错误信息
	private TextView mTextTitle;// 底端的文字
	private String code;
	private TextView mTextGetCode;// 获取验证码
	private View mLayoutReflash;// 限制验证码的刷新
	/**
	 * Set from the account's format when the account field loses focus, before the server replies;
	 * the register button uses it to pick which code check applies.
	 */
	private boolean isPhoneNum = true;// 用户输入的用户名是否是手机号码
	/**
	 * Public so the hosting activity can cancel it on the back key.
	 */
	public CountDownTimer mTimer;// 倒计时
	private String mCode;// 存储验证码
	/**
	 * The register button compares this with the current account text, so a code sent to one
	 * number cannot be used after the account is changed to another.
	 */
	private String mCodePhone;// 验证码发送到的手机号，只注册这个号码
	/**
	 * Only a successful server check sets this to true, and any edit to the account text clears
	 * it, so an account must pass a fresh check after every change.
	 */
	private boolean isEmailOk;// 账户检测是否通过
	private boolean isPasswordOk;// 两次密码是否一样

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_common_register_user,
				container, false);
		initView(mView);
		return mView;
	}

	/**
	 * 初始化view
	 */
	private void initView(View mView) {
		setNavitationBarToBackImage(mView, getResources().getString(
				R.string.common_user_register_title));
		mAnalyticsPageName = this.getClass().getName();
		// 绑定注册页面上的控件
		mTextEmail = (EditText) mView.findViewById(R.id.txtuserEmail);
		mTextPassword = (EditText) mView.findViewById(R.id.txtuserPassword);
		mTextMakeSure = (EditText) mView.findViewById(R.id.txtmakesure);
		mTextCode = (EditText) mView.findViewById(R.id.txtcode);
		mImageEmail = (ImageView) mView.findViewById(R.id.imageuserEmail);
		mImageusercode = (ImageView) mView.findViewById(R.id.imageusercode);
		mImageCode = (ImageView) mView.findViewById(R.id.imagecode);
		mImageMakeSure = (ImageView) mView.findViewById(R.id.imagemakesure);
		mImageReflash = (ImageButton) mView
				.findViewById(R.id.imageRegisterReflash);
		// 获取验证码
		mTextGetCode = (TextView) mView.findViewById(R.id.txt_getcode);
		mRadioHigh = (RadioButton) mView.findViewById(R.id.radiobtnHigh);
		mRadioMid = (RadioButton) mView.findViewById(R.id.radiobtnMid);
		mRadioLow = (RadioButton) mView.findViewById(R.id.radiobtnLow);
		mBtnRegister = (Button) mView.findViewById(R.id.btnregister);
		mTextTitle = (TextView) mView.findViewById(R.id.txthexstudyTitle);
		// 限制图片验证码刷新控件
		mLayoutReflash = mView.findViewById(R.id.layout_reflash_iamgecode);
		// 获取验证码倒计时
		mTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mTextGetCode
						.setText(millisUntilFinished
								/ 1000
								+ getResources()
										.getString(
												R.string.common_binding_second_button_text));
				mTextGetCode.setBackgroundResource(R.drawable.common_defind_account_layout_radius);
				// Blocks taps while counting down so no second SMS request can start; onFinish
				// restores the click, background and original label.
				mTextGetCode.setClickable(false);
			}

			@Override
			public void onFinish() {
				mTextGetCode.setEnabled(true);
				mTextGetCode.setClickable(true);
				mTextGetCode
						.setBackgroundResource(R.drawable.common_defind_hexstudylogin_green);
				mTextGetCode.setText(getResources().getString(
						R.string.common_get_verifycode_text));
			}
		};

		// 文本点击事件
		mTextTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				analyticsEvent("register_clause","注册页面服务条款");
				startActivity(new Intent().setClass(getActivity(),
						CommonTreaty.class));
			}
		});

		// 焦点改变监听，失去焦点时校验输入的邮箱或手机号
		mTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// 如果失去焦点了
				if (!hasFocus) {
					mImageEmail.setVisibility(View.VISIBLE);
					// 获取到输入框的内容
					mTextStr = mTextEmail.getText().toString();

					// The email format is tested first; when it matches, the image-code row is
					// shown and the SMS button is hidden, so this account must use the image code.
					if (NPRegexUtil.isEmail(mTextStr)) {
						// 点击图片可以刷新验证码
						mLayoutReflash.setVisibility(View.VISIBLE);
						// 当输入的内容是邮箱时，隐藏获取验证码按钮
						mTextGetCode.setVisibility(View.GONE);
						isPhoneNum = false;
						// 在这里校验用户名是否存在
						NPAPIUser.sharedInstance().checkEmail(mTextStr,
								new NPOnClientCallback<Boolean>() {
									@Override
									public void onSuccess(Boolean data) {
										// The server reply can arrive after the fragment is
										// detached; returning early avoids reaching resources
										// through a null activity.
										if (getActivity() == null) return;
										// A true reply marks the account as acceptable; false
										// shows the wrong icon and stores a local error text for
										// the register button to repeat.
										if (data) {
											mImageEmail
													.setImageResource(R.drawable.common_correct_icon);
											isEmailOk = true;
											isPhoneNum = false;
										} else {
											isEmailOk = false;
											mImageEmail
													.setImageResource(R.drawable.common_wrong_icon);
											mCheckAccountErrorMessage = getActivity()
													.getResources()
													.getString(
															R.string.common_verification_email_error);
											// 弹出toast显示注册信息
											Toast.makeText(
													getActivity(),
													mCheckAccountErrorMessage,
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onError(NPError error) {
										if (getActivity() == null) return;
										isEmailOk = false;
										mImageEmail
												.setImageResource(R.drawable.common_wrong_icon);
										// The server's own tip is stored so that pressing register
										// later shows the same reason.
										mCheckAccountErrorMessage = error.userTipMessage;
										Toast.makeText(getActivity(),
												error.userTipMessage,
												Toast.LENGTH_SHORT).show();
									}
								});
					} else if (NPRegexUtil.isMobileNO(mTextStr)) {
						// 点击图片无法刷新验证码
						mLayoutReflash.setVisibility(View.GONE);
						// 显示获取验证码按钮
						mTextGetCode.setVisibility(View.VISIBLE);
						// Phone accounts hide the image-code refresh and show the SMS button, so
						// only an SMS code can satisfy the register check.
						isPhoneNum = true;
						// 在这里校验该电话号是否存在
						NPAPIUser.sharedInstance().checkPhone(mTextStr,
								new NPOnClientCallback<Boolean>() {

									@Override
									public void onSuccess(Boolean data) {
										if (getActivity() == null) return;
										if (data) {
											mImageEmail
													.setImageResource(R.drawable.common_correct_icon);
											isEmailOk = true;
										} else {
											isEmailOk = false;
											mCheckAccountErrorMessage = getActivity()
													.getResources()
													.getString(
															R.string.common_verification_phone_error);
											mImageEmail
													.setImageResource(R.drawable.common_wrong_icon);
											// 弹出toast显示注册信息
											Toast.makeText(
													getActivity(),
													mCheckAccountErrorMessage,
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onError(NPError error) {
										if (getActivity() == null) return;
										// A failed phone check leaves the account blocked in the
										// same way as a failed email check.
										isEmailOk = false;
										mCheckAccountErrorMessage = error.userTipMessage;
										mImageEmail
												.setImageResource(R.drawable.common_wrong_icon);
										Toast.makeText(getActivity(),
												error.userTipMessage,
												Toast.LENGTH_SHORT).show();
									}
								});
					} else {
						// An input that is neither an email nor a mobile number sends no request;
						// isEmailOk stays false because the text watcher already cleared it.
						mImageEmail
								.setImageResource(R.drawable.common_wrong_icon);
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.common_emailphone_format_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 文本改变时，隐藏右侧的图标
		mTextEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mImageEmail.setVisibility(View.INVISIBLE);
				// 改过的账户要在失去焦点时重新校验，校验通过前不能注册
				isEmailOk = false;
				// Preloads the format error so that pressing register before the next blur check
				// shows a meaningful toast.
				mCheckAccountErrorMessage = getResources().getString(R.string.common_emailphone_format_error);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String mPass = mTextPassword.getText().toString();
					// Only emptiness is flagged on blur; the minimum length is enforced when
					// register is pressed.
					if (TextUtils.isEmpty(mPass)) {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.common_password_notnull),
								Toast.LENGTH_SHORT).show();

					}
				}
			}
		});

		mTextPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Maps the level to the three indicators: 0 clears all of them, 1–2 lights low,
				// 3–4 lights mid, and 5 or more lights high; for example, level 3 checks mid.
				int passwordStrong = NPCheckStrong
						.GetPwdSecurityLevel(mTextPassword.getText().toString());

				if (passwordStrong == 0) {
					mRadioLow.setChecked(false);
					mRadioMid.setChecked(false);
					mRadioHigh.setChecked(false);
				} else if (passwordStrong < 3) {
					mRadioLow.setChecked(true);
					mRadioMid.setChecked(false);
					mRadioHigh.setChecked(false);
				} else if (passwordStrong > 2 && passwordStrong < 5) {
					mRadioMid.setChecked(true);
					mRadioHigh.setChecked(false);
				} else {
					mRadioHigh.setChecked(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 用户再次确认密码的逻辑
		mTextMakeSure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 出现
					mImageMakeSure.setVisibility(View.VISIBLE);
					// isPasswordOk is updated only on this blur, so the register button also
					// compares the two texts directly before it trusts the flag.
					if (mTextPassword.getText().toString()
							.equals(mTextMakeSure.getText().toString())) {
						isPasswordOk = true;
						mImageMakeSure
								.setImageResource(R.drawable.common_correct_icon);
					} else {
						isPasswordOk = false;
						mImageMakeSure
								.setImageResource(R.drawable.common_wrong_icon);
					}
				}
			}
		});

		mTextMakeSure.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 隐藏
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

		// 获取验证码图片
		mImageCode.setImageBitmap(NPSecurityCode.getInstance().getBitmap());
		// The singleton keeps the code matching the shown bitmap; diffCode later compares user
		// input against it.
		code = NPSecurityCode.getInstance().getCode();

		// 验证码点击事件
		mImageCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap draws a new image and replaces the stored code, so input typed for the
				// old image no longer matches.
				mImageCode.setImageBitmap(NPSecurityCode.getInstance()
						.getBitmap());
				code = NPSecurityCode.getInstance().getCode();
			}
		});

		// 刷新验证码图标点击事件
		mImageReflash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				analyticsEvent("register_reflash","注册页面刷新验证码");
				mImageCode.setImageBitmap(NPSecurityCode.getInstance()
						.getBitmap());
				code = NPSecurityCode.getInstance().getCode();
			}
		});

		// 文本改变事件监听
		mTextCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Chooses the check from the account text captured at the last blur; this only
				// updates the icon, and the register button repeats the check.
				if (NPRegexUtil.isEmail(mTextStr)) {// 邮箱注册的监听
					String textcode = mTextCode.getText().toString();
					if (NPSecurityCode.getInstance().diffCode(textcode)) {
						mImageusercode
								.setImageResource(R.drawable.common_correct_icon);
					} else {
						mImageusercode
								.setImageResource(R.drawable.common_wrong_icon);
					}
				} else if (NPRegexUtil.isMobileNO(mTextStr)) {// 手机注册的监听
					String textcode = mTextCode.getText().toString();
					// mCode stays null until an SMS request succeeds, so before that every input
					// shows the wrong icon.
					if (textcode.equals(mCode)) {
						mImageusercode
								.setImageResource(R.drawable.common_correct_icon);
					} else {
						mImageusercode
								.setImageResource(R.drawable.common_wrong_icon);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 同意注册，才能进行注册
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				analyticsEvent("register_btn","注册页面同意注册按钮");
				// 获取验证码
				String textcode = mTextCode.getText().toString();
				// 数据合法校验
				if (mTextEmail.getText().toString().equals("")) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.common_input_emailphone_tip),
							Toast.LENGTH_SHORT).show();
				} else if (mTextPassword.getText().toString().equals("")) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.common_password_notnull),
							Toast.LENGTH_SHORT).show();
				} else if (mTextMakeSure.getText().toString().equals("")) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.common_comfipassword_notnull),
							Toast.LENGTH_SHORT).show();
				} else if (mTextPassword.getText().toString().length() < 6) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.common_password_length_tip),
							Toast.LENGTH_SHORT).show();
				} else if (!mTextMakeSure.getText().toString()
						.equals(mTextPassword.getText().toString())) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.common_password_notunanimou),
							Toast.LENGTH_SHORT).show();
				} else if (textcode.equals(null) || textcode.equals("")) {
					Toast.makeText(getActivity(),
							getResources().getString(
									R.string.common_verifycode_notnull),
							Toast.LENGTH_SHORT).show();
				} else if (!isEmailOk) {
					// Shows the reason from the last account check, or the format message set by
					// the text watcher.
					Toast.makeText(getActivity(), mCheckAccountErrorMessage,
							Toast.LENGTH_SHORT).show();
				} else if (!isPasswordOk) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.common_password_notunanimou),
							Toast.LENGTH_SHORT).show();
				} else if (((!textcode.equals(mCode) || !mTextEmail.getText().toString().equals(mCodePhone)) && isPhoneNum)
						|| (!NPSecurityCode.getInstance().diffCode(textcode) && !isPhoneNum)) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.common_verifycode_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// 显示注册中的提示
					SimpleHUD.showLoadingMessage(getActivity(),
							getResources().getString(R.string.common_user_registering_tip), false);
					// 调用注册接口
					if (isPhoneNum) {
						// Both account types send the account text and password to the same
						// registerUser call; only the preceding code check differs.
						NPAPIUser.sharedInstance().registerUser(
								mTextEmail.getText().toString(),
								mTextPassword.getText().toString(),
								new NPOnClientCallback<Boolean>() {

									@Override
									public void onSuccess(Boolean data) {
										if (getActivity() == null) return;
										registerSuccess();
									}

									@Override
									public void onError(NPError error) {
										if (getActivity() == null) return;
										SimpleHUD.dismiss();
										alertDialog(error.userTipMessage);
									}
								});

					} else {
						NPAPIUser.sharedInstance().registerUser(
								mTextEmail.getText().toString(),
								mTextPassword.getText().toString(),
								new NPOnClientCallback<Boolean>() {

									@Override
									public void onSuccess(Boolean data) {
										if (getActivity() == null) return;
										registerSuccess();
									}

									@Override
									public void onError(NPError error) {
										if (getActivity() == null) return;
										SimpleHUD.dismiss();
										alertDialog(error.userTipMessage);
									}
								});
					}
				}
			}
		});

		// 获取验证码
		mTextGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				analyticsEvent("binduser_getcode","手机绑定获取验证码");
				// 获取输入的手机号码
				String mPhone = mTextEmail.getText().toString();
				// Only emptiness is checked here; the button itself is shown only after the
				// account passes the mobile format check on blur.
				if (TextUtils.isEmpty(mPhone)) {
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.common_input_phone_tip), Toast.LENGTH_SHORT)
							.show();

				} else {
					// 发送请求，获取验证码
					SimpleHUD.showLoadingMessage(
							getActivity(),
							getResources()
									.getString(
											R.string.common_send_verifycode_ing),
							false);

					NPAPIUser.sharedInstance().getSMSValidatedCode(mPhone,
							new NPOnClientCallback<String>() {
								@Override
								public void onSuccess(String s) {
									if (getActivity() == null) return;
									// The code returned by the server is stored with the number it
									// was sent to, and both are compared when register is pressed.
									mCode = s;
									mCodePhone = mPhone;
									// 获取到验证码之后，开始倒计时并且提示发送成功
									mTimer.start();
									SimpleHUD.showSuccessMessage(
											getActivity(),
											getResources()
													.getString(
															R.string.common_send_verifycode_success));
								}

								@Override
								public void onError(NPError npError) {
									SimpleHUD.showErrorMessage(getActivity(),
											npError.userTipMessage);
								}
							});
				}

			}
		});

	}

	/**
	 * 移除倒计时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they no longer update this fragment's views after it is
		// destroyed.
		mTimer.cancel();
	}

	/**
	 * 导航栏返回按钮点击
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the navigation bar's left button is handled; the timer is cancelled before leaving
		// so no countdown keeps running.
		if (id == R.id.navitationLeftBut) {
			// 退出页面，取消倒计时
			mTimer.cancel();
			backClick(v);
		}
	}

	/**
	 * 注册成功方法
	 */
	private void registerSuccess() {
		SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.common_user_registering_success_tip));
		// Reuses the intent that launched the activity as the result data, adding the account and
		// password so the caller can use them directly.
		Intent i = getActivity().getIntent();
		i.putExtra("userEmail", mTextEmail.getText().toString());
		i.putExtra("userPassword", mTextPassword.getText().toString());
		// 注册成功之后，取消倒计时
		mTimer.cancel();
		// The caller receives result code 30003 together with the credentials; the activity
		// finishes right after setting it.
		getActivity().setResult(30003, i);
		getActivity().finish();

	}
}
