package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.ServiceTermsFragment;

/**
 * Shows the service terms. All content comes from ServiceTermsFragment.
 */
public class ServiceTermsActivity extends NPBaseActionBarActivity{
	private ServiceTermsFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_terms);

		mFragment = new ServiceTermsFragment();
		// replace() leaves only the new fragment in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.serviceterms_container, mFragment).commit();
	}

}
