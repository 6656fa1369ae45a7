/*
 * Shows the registration fragment as the whole screen and makes the back key close the screen
 * while stopping the fragment's verification-code countdown.
 */
package com.talroro.common.module.register;

import android.os.Bundle;
import android.view.KeyEvent;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;

public class CommonRegisterUser extends NPBaseActionBarActivity {
	private CommonRegisterUserFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_register_user);

		// The fragment is kept in a field so that the back-key handler can reach its public timer.
		mFragment = new CommonRegisterUserFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.register_container, mFragment).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming the back key by returning true skips the default handling, so finishing the
		// activity and cancelling the timer happen here instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// 执行获取验证码倒计时的取消
			mFragment.mTimer.cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
