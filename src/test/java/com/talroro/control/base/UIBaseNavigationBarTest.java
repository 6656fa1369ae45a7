/*
 * Tests the shared navigation bar that NPBaseFragment sets up through setNavitationBar.
 * BarFragment inflates the bar layout on its own and records the last view its onClick receives.
 * The tests check the title, which buttons show, and that taps reach the screen. The second test
 * applies two bar setups in turn to show what a later call keeps and what it clears.
 */
package com.talroro.control.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.define.IConstants;

@RunWith(RobolectricTestRunner.class)
public class UIBaseNavigationBarTest {

	/** A screen whose layout is the shared navigation bar. */
	public static class BarFragment extends NPBaseFragment {
		View root;
		/**
		 * Stays null until a bar button whose click listener is this fragment is tapped.
		 */
		View clicked;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			root = inflater.inflate(R.layout.common_navitation_bar, container, false);
			return root;
		}

		@Override
		public void onClick(View v) {
			clicked = v;
		}

		void imageBar(String title, int left, int right) {
			setNavitationBar(root, title, left, right);
		}

		void imageAndTextBar(String title, int left, int right, String leftText, String rightText) {
			setNavitationBar(root, title, left, right, leftText, rightText);
		}
	}

	private BarFragment fragment;

	@Before
	public void setUp() {
		NPBaseActionBarActivity activity = Robolectric.buildActivity(NPBaseActionBarActivity.class).setup().get();
		fragment = new BarFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	private View bar(int id) {
		return fragment.root.findViewById(id);
	}

	@Test
	public void titleAndImageButtonsAreShownAndClicksReachTheScreen() {
		// -1 on the right means no right image. That button becomes INVISIBLE, keeping its space,
		// while the text button is GONE.
		fragment.imageBar("我的课程", IConstants.NAVITATIONBAR_BACK, -1);

		assertEquals("我的课程", ((TextView) bar(R.id.navitationTitleName)).getText().toString());
		assertEquals(View.VISIBLE, bar(R.id.navitationLeftBut).getVisibility());
		assertEquals(View.INVISIBLE, bar(R.id.navitationRightBut).getVisibility());
		assertEquals(View.GONE, bar(R.id.navitationRightTextBut).getVisibility());

		bar(R.id.navitationLeftBut).performClick();
		assertSame(bar(R.id.navitationLeftBut), fragment.clicked);
	}

	@Test
	public void textButtonsReplaceTheRightImageAndAreClearedByALaterImageBar() {
		// A non-null right text replaces the right image button, which goes GONE. The null left
		// text leaves the left image button showing.
		fragment.imageAndTextBar("设置", IConstants.NAVITATIONBAR_BACK, IConstants.NAVITATIONBAR_BACK, null, "完成");

		assertEquals(View.VISIBLE, bar(R.id.navitationLeftBut).getVisibility());
		assertEquals(View.GONE, bar(R.id.navitationRightBut).getVisibility());
		Button right = (Button) bar(R.id.navitationRightTextBut);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("完成", right.getText().toString());
		right.performClick();
		assertSame(right, fragment.clicked);

		// A null title keeps the earlier title. -1 hides the left image, and this image-only form
		// hides the right text button again.
		fragment.imageBar(null, -1, IConstants.NAVITATIONBAR_BACK);

		assertEquals("设置", ((TextView) bar(R.id.navitationTitleName)).getText().toString());
		assertEquals(View.INVISIBLE, bar(R.id.navitationLeftBut).getVisibility());
		assertEquals(View.VISIBLE, bar(R.id.navitationRightBut).getVisibility());
		assertEquals(View.GONE, right.getVisibility());
	}
}
