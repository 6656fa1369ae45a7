/*
 * Hosts LocalListFragment, which holds all the screen's content.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.LocalListFragment;

public class LocalListActivity extends NPBaseActionBarActivity{
	private LocalListFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_list);
		
		mFragment = new LocalListFragment();
		// add, unlike replace, puts the fragment into the container without removing any fragment
		// already there.
		getSupportFragmentManager().beginTransaction().add(R.id.local_list_container, mFragment).commit();
		
	}
  
}
