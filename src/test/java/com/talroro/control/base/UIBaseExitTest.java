/*
 * Checks back-key handling on the sign-in choice screen. A menu key is not consumed. The first
 * back press is consumed, shows the toast and leaves the screen open. A second press finishes the
 * screen.
 */
package com.talroro.control.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.KeyEvent;

import com.talroro.courseteacher.common.login.LoginSelected;

@RunWith(RobolectricTestRunner.class)
public class UIBaseExitTest {

	@Test
	public void theSignInChoiceIsLeftOnlyByASecondBackPress() {
		LoginSelected activity = Robolectric.buildActivity(LoginSelected.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Keys other than back are not consumed, so onKeyDown returns false.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(activity.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(activity.isFinishing());
	}
}
