/*
 * Hosts SchoolListFragment, the same fragment SchoolListActivity uses, here swapped into its own
 * container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.SchoolListFragment;

public class ChooseSchoolActivity extends NPBaseActionBarActivity{
	private SchoolListFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);

		mFragment = new SchoolListFragment();
		// replace clears the container first, so only this fragment instance is shown there.
		getSupportFragmentManager().beginTransaction().replace(R.id.chooseschool_container, mFragment).commit();
	}
}
