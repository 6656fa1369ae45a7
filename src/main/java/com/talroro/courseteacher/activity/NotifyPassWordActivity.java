/*
 * Hosts NotifyPasswordFragment, which provides all the screen's content and behaviour.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.NotifyPasswordFragment;

public class NotifyPassWordActivity extends NPBaseActionBarActivity{
	private NotifyPasswordFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_pass_word);
		
		mFragment = new NotifyPasswordFragment();
		// replace empties the container before adding this new fragment instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.notify_password_container, mFragment).commit();
	}
  
}
