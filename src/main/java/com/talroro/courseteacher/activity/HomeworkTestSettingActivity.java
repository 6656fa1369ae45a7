/*
 * Hosts HomeworkTestSettingFragment and receives a picked prerequisite task, storing its id in the
 * static preTaskId and showing its name in the fragment's view. Because preTaskId is static, other
 * classes can read the chosen id without a reference to this activity.
 */
package com.talroro.courseteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.HomeworkTestSettingFragment;

public class HomeworkTestSettingActivity extends NPBaseActionBarActivity {
	public static int HomeworkSettingType_Setting = 1;
	public static int HomeworkSettingType_Publish = 2;
	private HomeworkTestSettingFragment mFragment;
	/**
	 * The chosen prerequisite task id; each opening of the screen starts with none (0).
	 */
	public static long preTaskId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_test_setting);

		// Recreated (e.g. turned), the screen keeps its restored fragment and the chosen task.
		if (savedInstanceState == null) {
			preTaskId = 0;
			mFragment = new HomeworkTestSettingFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.homework_test_setting_container, mFragment).commit();
		} else {
			mFragment = (HomeworkTestSettingFragment) getSupportFragmentManager().findFragmentById(R.id.homework_test_setting_container);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 222 is handled, and the result code is not checked, so any return carrying
		// an Intent updates the task.
		if(requestCode == 222){
			if(data != null){
				// The cast needs the fragment's root view to be a TextView; any other view type
				// throws ClassCastException here.
				TextView task = (TextView) mFragment.getView();
				String taskName = data.getStringExtra("taskname");
				// An Intent without a preTaskId extra sets preTaskId to 100, not 0.
				preTaskId = data.getLongExtra("preTaskId", 100);
				// A null or empty taskname shows the default task label instead.
				if(TextUtils.isEmpty(taskName)){
					task.setText(getResources().getString(R.string.homework_setting_task_name));
				}else{
					task.setText(taskName);
				}
			}
		}
	}
}
