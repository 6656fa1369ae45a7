/*
 * Sets the layout and places a new CommonTreatyFragment into its container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.common.module.treaty.CommonTreatyFragment;

/**
 * Shows the service terms. All content comes from CommonTreatyFragment.
 */
public class ServiceTermsActivity extends NPBaseActionBarActivity{
	private CommonTreatyFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_terms);

		mFragment = new CommonTreatyFragment();
		// replace removes any fragment already in serviceterms_container, leaving only this one.
		getSupportFragmentManager().beginTransaction().replace(R.id.serviceterms_container, mFragment).commit();
	}

}
