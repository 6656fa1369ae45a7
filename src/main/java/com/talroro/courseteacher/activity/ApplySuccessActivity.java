/*
 * Hosts a single ApplySuccessFragment, so all screen content and behaviour come from that
 * fragment.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.ApplySuccessFragment;

public class ApplySuccessActivity extends NPBaseActionBarActivity {
	private ApplySuccessFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_success);

		mFragment = new ApplySuccessFragment();
		// commit() only schedules the transaction, so the fragment's views exist after it runs,
		// not when onCreate returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.applysuccess_container, mFragment).commit();
	}
}
