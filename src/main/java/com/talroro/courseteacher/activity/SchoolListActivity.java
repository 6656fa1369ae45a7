/*
 * Hosts SchoolListFragment, the same fragment ChooseSchoolActivity shows, here added into its own
 * container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.SchoolListFragment;

public class SchoolListActivity extends NPBaseActionBarActivity {
	private SchoolListFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_school_list);
		mFragment = new SchoolListFragment();
		// add keeps any fragment already in the container instead of replacing it.
		getSupportFragmentManager().beginTransaction().add(R.id.schoollistfragment_container, mFragment).commit();
		
	}
}
