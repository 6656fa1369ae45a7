/*
 * Hosts QuestionsSingleFragment, which holds all the screen's behaviour.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.QuestionsSingleFragment;

public class QuestionsSingleActivity extends NPBaseActionBarActivity {
	private QuestionsSingleFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questions_single);

		mFragment = new QuestionsSingleFragment();
		// replace removes any fragment already in the questions_single container before adding the
		// new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.questions_single, mFragment).commit();

	}

}
