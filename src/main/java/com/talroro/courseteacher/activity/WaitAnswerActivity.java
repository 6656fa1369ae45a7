/*
 * Hosts WaitAnswerFragment, which holds all the screen's behaviour.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.WaitAnswerFragment;

public class WaitAnswerActivity extends NPBaseActionBarActivity {
	private WaitAnswerFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_answer);

		mFragment = new WaitAnswerFragment();
		// commit() schedules the swap; the fragment's views exist only after it runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.wait_answer_container, mFragment).commit();
	}


}
