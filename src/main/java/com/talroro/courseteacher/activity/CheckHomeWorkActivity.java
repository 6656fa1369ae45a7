/*
 * Hosts CheckHomeworkFragment: onCreate inflates the layout and places a new fragment, which holds
 * all the screen's behaviour.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.CheckHomeworkFragment;

public class CheckHomeWorkActivity extends NPBaseActionBarActivity{
	private CheckHomeworkFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain checkHomework_fragment_container, or the transaction fails when
		// it runs.
		setContentView(R.layout.activity_check_home_work);
		
		mFragment = new CheckHomeworkFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.checkHomework_fragment_container, mFragment).commit();
	}
		
}
