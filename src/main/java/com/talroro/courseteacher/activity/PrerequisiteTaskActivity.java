/*
 * Hosts PrerequisiteTaskFragment; onCreate inflates the layout, then swaps a new fragment into its
 * container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.PrerequisiteTaskFragment;

/**
 * 作业-家庭作业-新建作业-选择前置任务
 *
 */
public class PrerequisiteTaskActivity extends NPBaseActionBarActivity{
	private PrerequisiteTaskFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prerequisite_task);
		
		mFragment = new PrerequisiteTaskFragment();
		// The layout must contain prerequisite_task_fragment_container, or the transaction fails
		// when it runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.prerequisite_task_fragment_container, mFragment).commit();
	}

}
