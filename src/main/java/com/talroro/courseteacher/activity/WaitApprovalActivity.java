/*
 * Hosts WaitApprovelFragment; onCreate sets the layout, then swaps in a new fragment.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.WaitApprovelFragment;

public class WaitApprovalActivity extends NPBaseActionBarActivity {
	private WaitApprovelFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_approval);
		mFragment = new WaitApprovelFragment();
		// The layout must contain wait_approval_container, or the transaction fails when it runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.wait_approval_container, mFragment).commit();
	}
  
}
