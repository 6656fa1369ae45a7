/*
 * Hosts NotificationContentFragment; onCreate sets the layout and swaps a new fragment into its
 * container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.NotificationContentFragment;

public class NotificationContentActivity extends NPBaseActionBarActivity{
	private NotificationContentFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_content);
		
		mFragment = new NotificationContentFragment();
		// The fragment becomes visible only after the scheduled commit runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.notify_content_container, mFragment).commit();
	}
  
}
