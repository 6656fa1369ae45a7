/*
 * Hosts ChooseClassFragment; the activity only supplies the layout and container.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.ChooseClassFragment;

//选择班级
public class ChooseClassActivity extends NPBaseActionBarActivity{
	private ChooseClassFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_class);

		mFragment = new ChooseClassFragment();
		// A new fragment is created on each onCreate and replaces whatever the container holds.
		getSupportFragmentManager().beginTransaction().replace(R.id.choose_class, mFragment).commit();
	}
}
