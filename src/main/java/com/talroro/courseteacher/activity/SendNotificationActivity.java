/*
 * Hosts SendNotificationFragment and, on the back key, closes the screen and clears the static
 * Bimp.tempSelectBitmap selection.
 */
package com.talroro.courseteacher.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.photoalbum.Bimp;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.fragment.SendNotificationFragment;

public class SendNotificationActivity extends NPBaseActionBarActivity{
	private SendNotificationFragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_notification);

		mFragment = new SendNotificationFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.send_notification_container, mFragment).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Clearing the static selection on back means later users of Bimp.tempSelectBitmap start
	    // without these picks; any other key goes to the default handling.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	finish();
	    	Bimp.tempSelectBitmap.clear();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
