package com.talroro.courseteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.crop.Crop;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.ApplyTeacherFragmentTwo;

public class ApplyTeachersActivity extends NPBaseActionBarActivity{
	private ApplyTeacherFragmentTwo mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_teachers);
		// Replaced only on the first creation: a recreated activity keeps the restored fragment.
		if (savedInstanceState == null) {
			mFragment = new ApplyTeacherFragmentTwo();
			getSupportFragmentManager().beginTransaction().replace(R.id.applyteachers_container, mFragment).commit();
		} else {
			mFragment = (ApplyTeacherFragmentTwo) getSupportFragmentManager().findFragmentById(R.id.applyteachers_container);
		}
	}
	
	/**
	 * Every picker result for the fragment lands here. RESULT_OK results dispatch on requestCode,
	 * but the city and school pickers report through custom resultCodes 9004 and 9005.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// image picked, crop the selected uri
			case ApplyTeacherFragmentTwo.PICK_FROM_CAMERA:
				// Crops the uri the fragment saved before launching the picker. The returned
				// Intent is not read in this branch.
				mFragment.beginCrop(mFragment.mUserSelectedUrl);
				break;

			// image taken by camera
			case ApplyTeacherFragmentTwo.CROP_FROM_CAMERA:
				if (data != null) {
					mFragment.setCropImg(data);
				}
				break;

			// image picked from storage
			case Crop.REQUEST_PICK:
				// Assumes the picker returned an Intent carrying a uri.
				mFragment.beginCrop(data.getData());
				break;
			// crop finished
			case Crop.REQUEST_CROP:
				mFragment.handleCrop(resultCode, data);
				break;

			default:
				break;
			}
		} else if (resultCode == 9004) {
			// city chosen
			// If no cityId was sent, it becomes 0. The picker must return an Intent, because data
			// is read without a check.
			mFragment.mCityId = data.getLongExtra("cityId", 0);
			mFragment.mTextSchoollocal.setText(data.getStringExtra("cityName"));
		} else if (resultCode == 9005) {
			// school chosen
			// If no schoolId was sent, it becomes 0. Like the city branch, this needs a non-null
			// Intent.
			mFragment.mSchoolId = data.getLongExtra("schoolId", 0);
			mFragment.mTextUniversity.setText(data.getStringExtra("schoolName"));
		}
	}
}
