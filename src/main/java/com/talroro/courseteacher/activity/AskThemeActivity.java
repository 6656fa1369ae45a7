/*
 * Hosts AskThemeFragment and adds the app's IConstants to the activity; onCreate sets the layout,
 * then installs the fragment.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.define.IConstants;
import com.talroro.courseteacher.fragment.AskThemeFragment;

public class AskThemeActivity extends NPBaseActionBarActivity implements IConstants {
	private AskThemeFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_theme);
		
		mFragment = new AskThemeFragment();
		// replace removes any fragment already in the container before adding the new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.ask_theme_fragment_container, mFragment).commit();
	}


}
