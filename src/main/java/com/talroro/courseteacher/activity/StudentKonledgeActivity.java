/*
 * Hosts StudentKonwledgeFragment, which provides all the screen's content.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.StudentKonwledgeFragment;

public class StudentKonledgeActivity extends NPBaseActionBarActivity{
	private StudentKonwledgeFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_konledge);
		
		mFragment = new StudentKonwledgeFragment();
		// add puts the fragment into the container without removing fragments already there.
		getSupportFragmentManager().beginTransaction().add(R.id.student_konwledge_fragment_container, mFragment).commit();
	}
  
}
