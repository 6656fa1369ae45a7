/*
 * Hosts two child fragments, a results ranking and a knowledge view, in one container and switches
 * between them with a two-button radio group. setTabSelection hides every child already created,
 * then adds the chosen one under a tag the first time or shows it after that. initView looks the
 * children up by tag before the first switch, so children restored with this fragment are reused.
 * The left navigation button opens the main activity's sliding menu.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class StatisticalFragment extends NPBaseFragment  {

	@ViewInject(R.id.ask_fragment_radiogroup)
	private RadioGroup mRadioGroup;

	@ViewInject(R.id.ask_fragment_radiobtn_all)
	private RadioButton mResults;

	@ViewInject(R.id.ask_fragment_radiobtn_collection)
	private RadioButton mKonwledge;
	@ViewInject(R.id.fragment_statiscal_container)
	private View mContainer;
	@ViewInject(R.id.ask_fragment_tab)
	private View mTab;
	
	public Activity mMainActivity;

	/**
	 * Null until its tab is first selected or a tag lookup in initView finds it; hideFragments
	 * skips null children.
	 */
	private StatiscalResutlsFragment mResutlsFragment;
	private StatiscalKonwLedgeFragment mKonwledgeFragment;

	/**
	 * Maps the two radio buttons to tab indexes 0 and 1 and ignores any other id.
	 */
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ask_fragment_radiobtn_all:
				setTabSelection(0);
				break;
			case R.id.ask_fragment_radiobtn_collection:
				setTabSelection(1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_statistical,
				container, false);
		ViewUtils.inject(this, rootView);

		initView(rootView);

		return rootView;
	}

	private void initView(View rootView) {
		mAnalyticsPageName = getClass().getName();
		// Children brought back with this fragment (the activity was recreated) are taken up again,
		// not added a second time.
		mResutlsFragment = (StatiscalResutlsFragment) getChildFragmentManager().findFragmentByTag("results");
		mKonwledgeFragment = (StatiscalKonwLedgeFragment) getChildFragmentManager().findFragmentByTag("konwledge");
		// Opens on the results tab, which creates and adds the results child if the tag lookup
		// found none.
		setTabSelection(0);

		mResults.setOnClickListener(mOnclickListener);
		mKonwledge.setOnClickListener(mOnclickListener);
		ImageButton navitationLeftBut = (ImageButton) rootView
				.findViewById(R.id.navitationLeftBut);
		// The cast requires the host activity to be MainActivity.
		navitationLeftBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).mSlidingMenu.showMenu(true);				
			}
		});
	}


/**
 * 根据传入的index参数来设置选中的tab页。
 *
 * @param index
 *            每个tab页对应的下标。
 */
private void setTabSelection(int index) {
	// 开启一个Fragment事务
	FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
	// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
	hideFragments(transaction);
	// An index other than 0 or 1 adds nothing, so the transaction only hides the existing
	// children.
	switch (index) {
	case 0:
		if (mResutlsFragment == null) {
			// 如果StatiscalResutlsFragment为空，则创建一个并添加到界面上
			mResutlsFragment = new StatiscalResutlsFragment();
			// Added through this fragment's own manager, so the child is restored, hidden and
			// removed with it.
			transaction.add(R.id.fragment_statiscal_container, mResutlsFragment, "results");
		} else {
			// 如果StatiscalResutlsFragment不为空，则直接将它显示出来
			transaction.show(mResutlsFragment);
		}
		break;

	case 1:
		if (mKonwledgeFragment == null) {
			// 如果StatiscalKonwLedgeFragment为空，则创建一个并添加到界面上
			mKonwledgeFragment = new StatiscalKonwLedgeFragment();
			transaction.add(R.id.fragment_statiscal_container, mKonwledgeFragment, "konwledge");
		} else {
			// 如果StatiscalKonwLedgeFragment不为空，则直接将它显示出来
			transaction.show(mKonwledgeFragment);
		}

		break;
	}
	// Hiding and showing are committed together, so only the chosen child is visible afterwards.
	transaction.commit();
}

/**
 * Hides only the children that already exist; the chosen one is shown again in the same
 * transaction.
 */
private void hideFragments(FragmentTransaction transaction) {
	if (mResutlsFragment != null) {
		transaction.hide(mResutlsFragment);
	}
	if (mKonwledgeFragment != null) {
		transaction.hide(mKonwledgeFragment);
	}
}

/**
 * Opens the same sliding menu as the left button's own listener for any view routed here with the
 * navigation button's id.
 */
@Override
public void onClick(View view) {
	
	switch (view.getId()) {
	case R.id.navitationLeftBut:
		((MainActivity)getActivity()).mSlidingMenu.showMenu(true);
		break;

	default:
		break;
	}
}
}
