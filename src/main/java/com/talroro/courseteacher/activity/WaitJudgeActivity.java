/*
 * Hosts WaitJudgeFragment; the activity only supplies the layout and container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.WaitJudgeFragment;

public class WaitJudgeActivity extends NPBaseActionBarActivity{
	private WaitJudgeFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_judge);
		
		mFragment = new WaitJudgeFragment();
		// replace removes any fragment already in the container before adding this one.
		getSupportFragmentManager().beginTransaction().replace(R.id.wait_judge_container, mFragment).commit();
	}
}
