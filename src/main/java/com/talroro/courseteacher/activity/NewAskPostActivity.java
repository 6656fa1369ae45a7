/*
 * Hosts NewAskPostFragment and, on the back key, closes the screen and empties the static
 * Bimp.tempSelectBitmap selection.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.photoalbum.Bimp;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.NewAskPostFragment;

public class NewAskPostActivity extends NPBaseActionBarActivity {
	private NewAskPostFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_ask_post);

		mFragment = new NewAskPostFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.new_ask_post_fragment_container, mFragment).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// finish() only schedules closing, so the clear below still runs; returning true
	    	// consumes the key so the default back handling does not also run.
	    	finish();
	    	Bimp.tempSelectBitmap.clear();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
