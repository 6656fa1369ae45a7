/*
 * Hosts ClassResultsFragment; onCreate sets the layout, then places a new fragment into its
 * container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.ClassResultsFragment;

public class ClassResultsActivity extends NPBaseActionBarActivity {
	private ClassResultsFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView comes before the transaction so the container id exists in the view
		// hierarchy when the fragment is attached.
		setContentView(R.layout.activity_class_results);
		
		mFragment = new ClassResultsFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_class_results_container, mFragment).commit();
	}

}
