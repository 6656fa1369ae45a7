/*
 * Lets the user choose a new password, typed twice, while three labels show how strong the typed
 * text rates. The current password comes from the "password" intent extra on first creation and
 * from the saved-state bundle after that. A tap on the navigation bar's right text button checks
 * that both entries match and are not empty. It then sends the stored and new passwords to
 * NPAPIUser, and on a true result writes the new password into the local login user and finishes
 * the activity.
 */
package com.talroro.courseteacher.fragment;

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
import com.talroro.config.NPDBConfig;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.db.NPDBUser;
import com.talroro.entity.NPLoginUserL;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.checkstrong.NPCheckStrong;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import info.wangchen.simplehud.SimpleHUD;

public class NotifyPasswordFragment extends NPBaseFragment {

	@ViewInject(R.id.password_newpass)
	private EditText mNewPass;
	@ViewInject(R.id.password_againnewpass)
	private EditText mAgainNewPass;
	@ViewInject(R.id.password_weak)
	private TextView mWeak;
	@ViewInject(R.id.password_normal)
	private TextView mNormal;
	@ViewInject(R.id.password_strong)
	private TextView mStrong;

	/**
	 * Password passed in by the launching activity; it is sent as the first argument of
	 * updateUserPassword and is never changed here.
	 */
	private String mPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the fragment is being recreated, so the saved copy is used
		// instead of reading the intent again.
		if (savedInstanceState != null) {
			mPassword = savedInstanceState.getString("password");
		} else {
			mPassword = getActivity().getIntent().getStringExtra("password");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notify_password,
				container, false);
		// Injection fills the @ViewInject fields from this view, so it must run before initview,
		// which attaches a listener to mNewPass.
		ViewUtils.inject(this, view);
		initview(view);
		return view;
	}

	private void initview(View view) {
		this.mAnalyticsPageName = this.getClass().getName();
		String rightTitle = getResources().getString(R.string.unfinished);
		setNavitationBar(view,
				getResources().getString(R.string.passwordtitle),
				R.drawable.back_gray, -1, null, rightTitle);
		// Recolours the labels on every edit of the first field only; the confirmation field has
		// no listener.
		mNewPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// 获取定义的密码强度的等级
				String editpassword = mNewPass.getText().toString();
				// The level picks the branch below: 0 greys all three labels, 1 or 2 lights only
				// the weak label, 3 or 4 lights the normal label and greys the strong one, and 5
				// or more lights the strong label. For example, a level of 4 fails the first two
				// tests and lands in the middle branch.
				int level = NPCheckStrong.GetPwdSecurityLevel(editpassword);

				// 设置密码提示的状态
				if (level == 0) { // 无存在的字符类型
					mWeak.setBackgroundResource(R.color.modifypasswordnormal);
					mWeak.setTextColor(getResources().getColor(
							R.color.grey_dark_light));
					mNormal.setBackgroundResource(R.color.modifypasswordnormal);
					mNormal.setTextColor(getResources().getColor(
							R.color.grey_dark_light));
					mStrong.setBackgroundResource(R.color.modifypasswordnormal);
					mStrong.setTextColor(getResources().getColor(
							R.color.grey_dark_light));
				} else if (level < 3) { // 弱
					mWeak.setBackgroundResource(R.color.modifypassword);
					mWeak.setTextColor(getResources().getColor(R.color.white));
					mNormal.setBackgroundResource(R.color.modifypasswordnormal);
					mNormal.setTextColor(getResources().getColor(
							R.color.grey_dark_light));
					mStrong.setBackgroundResource(R.color.modifypasswordnormal);
					mStrong.setTextColor(getResources().getColor(
							R.color.grey_dark_light));

				} else if (level > 2 && level < 5) { // 中
					mNormal.setBackgroundResource(R.color.modifypassword);
					mNormal.setTextColor(getResources().getColor(R.color.white));

					mStrong.setBackgroundResource(R.color.modifypasswordnormal);
					mStrong.setTextColor(getResources().getColor(
							R.color.grey_dark_light));
				} else { // 强
					mStrong.setBackgroundResource(R.color.modifypassword);
					mStrong.setTextColor(getResources().getColor(R.color.white));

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
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the passed-in password so onCreate can restore it when the fragment is rebuilt.
		outState.putString("password", mPassword);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.navitationLeftBut:
			backClick(v);
			break;

		// 右边按钮操作
		case R.id.navitationRightTextBut: {
			// The raw texts are compared first, so two empty fields count as matching and fall
			// through to the emptiness check below.
			if (!mNewPass.getText().toString()
					.equals(mAgainNewPass.getText().toString())) {

				Toast.makeText(getActivity(),
						getResources().getString(R.string.user_password_no_same),
						Toast.LENGTH_SHORT).show();
			} else {
				// Because the texts already match, one non-empty side means both are non-empty.
				// Entering "abc" twice sends a request, while two empty fields show the
				// empty-password toast.
				if ((mNewPass.getText() != null && mNewPass.getText().length() != 0)
						|| (mAgainNewPass.getText() != null && mAgainNewPass
								.getText().length() != 0)) {

					// The loading HUD stays up until a callback dismisses it or shows a success or
					// error message.
					SimpleHUD.showLoadingMessage(getActivity(),
							getResources().getString(R.string.verificationpassword), true);
					NPAPIUser.sharedInstance().updateUserPassword( mPassword,
							mNewPass.getText().toString(),
							new NPOnClientCallback<Boolean>() {

								@Override
								public void onSuccess(Boolean data) {
									if (data) {
										try {
											SimpleHUD.dismiss();
											// The new password is read from the field again when
											// the answer arrives and stored on the cached login
											// user, so the saved login record holds the new value.
											NPLoginUserL mLoginUser = NPDBUser
													.sharedInstance()
													.getLoginUserInfo();
											mLoginUser.setPassword(mNewPass
													.getText().toString());
											NPDBConfig
													.getDbUtils()
													.saveOrUpdate(mLoginUser);
											SimpleHUD.showSuccessMessage(
													getActivity(),
													getResources()
													.getString(
															R.string.modifysuccess));
											getActivity().finish();
										} catch (DbException e) {
											e.printStackTrace();
										}
										
									}else{
										SimpleHUD
										.showErrorMessage(
												getActivity(),
												getResources()
														.getString(
																R.string.modifyfail));
										
									}
								}

								@Override
								public void onError(NPError error) {
									// Shows the error's userTipMessage; both fields keep their
									// text, so the user can send again.
									SimpleHUD.showErrorMessage(getActivity(),
											error.userTipMessage);
								}
							});

				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.user_password_null),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		}

		default:
			break;
		}

	}
}
