/*
 * Hosts StudentResultsFragment; onCreate sets the layout, then places a new fragment.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.StudentResultsFragment;

public class StudentResultsActivity extends NPBaseActionBarActivity {
	private StudentResultsFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_results);
			
		mFragment = new StudentResultsFragment();
		// replace clears the container first, so only this new fragment is shown.
		getSupportFragmentManager().beginTransaction().replace(R.id.student_results_fragment_container, mFragment).commit();
	}
  
}
