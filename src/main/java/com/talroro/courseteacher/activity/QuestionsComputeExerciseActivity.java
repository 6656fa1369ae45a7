/*
 * Hosts QuestionsComputeExerciseFragment; the activity only sets its layout and places a new
 * fragment in the container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.QuestionsComputeExerciseFragment;

public class QuestionsComputeExerciseActivity extends NPBaseActionBarActivity {
	private QuestionsComputeExerciseFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionscompute);

		mFragment = new QuestionsComputeExerciseFragment();
		// commit() is asynchronous, so the fragment is attached after onCreate returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.questions_computeexercise, mFragment).commit();

	}

}
