package com.talroro.courseteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.crop.Crop;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.ApplyTeacherFragmentTwo;

public class ApplyTeachersActivityTwo extends NPBaseActionBarActivity{
	private ApplyTeacherFragmentTwo mFragment;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_teachers_activity_two);
		// Added only on the first creation: a recreated activity keeps the restored fragment, and
		// mFragment refers to it.
		if (savedInstanceState == null) {
			mFragment = new ApplyTeacherFragmentTwo();
			getSupportFragmentManager().beginTransaction().add(R.id.container_applyteacherTwo, mFragment).commit();
		} else {
			mFragment = (ApplyTeacherFragmentTwo) getSupportFragmentManager().findFragmentById(R.id.container_applyteacherTwo);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK, and the custom resultCodes that the city and school pickers return (9004 and
		// 9005), dispatch on requestCode: the city picker is matched by 9002, the school picker by 9003.
		if (resultCode == Activity.RESULT_OK || resultCode == 9004 || resultCode == 9005) {

			switch (requestCode) {

			// crop finished
			case Crop.REQUEST_CROP:
				mFragment.handleCrop(resultCode, data);
				break;

			// image picked from storage
			case Crop.REQUEST_PICK:
				mFragment.beginCrop(data.getData());
				break;

			// city chosen
			case 9002:
				// If no cityId was sent, it becomes 0. The text field shows the name exactly as
				// returned, null included.
				mFragment.mCityId = data.getLongExtra("cityId", 0);
				mFragment.mTextSchoollocal.setText(data.getStringExtra("cityName"));
				break;

			// school chosen
			case 9003:
				mFragment.mSchoolId = data.getLongExtra("schoolId", 0);
				mFragment.mTextUniversity.setText(data.getStringExtra("schoolName"));
				break;

			default:
				break;
			}
		}

	}
}
