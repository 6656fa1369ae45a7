/*
 * Base for screen managers that hold an Activity and build or update one screen's views.
 * Subclasses call the setNavitationBar overloads to fill a shared navigation bar, whose buttons
 * send clicks to this object's onClick. They call initNetworkView or initProgressView so the
 * loadingData callbacks can show and hide those views around a load. The button fields persist
 * across calls, so a later overload can hide buttons an earlier one looked up. onResume and
 * onPause report page start and end to Umeng analytics, and registerWhileShown ties a broadcast
 * receiver's life to a view's attachment.
 */
package com.talroro.common.baseui.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.common.config.CommonStyleConfig;
import com.talroro.common.module.define.CommonDefine;
import com.talroro.control.common.NPNetWorkView;
import com.talroro.control.common.NPProgressView;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.utilitys.NPNetStatus;
import com.umeng.analytics.MobclickAgent;

public abstract class NPCommonBaseUIManager implements View.OnClickListener,NPNetWorkView.NetWorkViewDelegate
{

	/**
	 * Set only by the two-argument constructor; the no-argument one leaves it null. Dialogs,
	 * toasts, receivers and analytics all use it.
	 */
	protected Activity					mActivity;
	protected NPCommonUIManager			mUIManager;
	protected LayoutInflater			mInflater;

	// StartProgress
	protected NPNetWorkView				mNetWorkView;
	protected NPProgressView			mProgressView;
	// NavigationBar
	private View						mNavitationBarLayout;
	protected TextView					mBarTitle;
	protected Button					mBarBarOneTxtBut;
	protected Button					mBarBarTwoTxtBut;
	protected ImageButton				mBarBarOneBut;
	protected ImageButton				mBarBarOneBut2;
	protected ImageButton				mBarBarTwoBut;
	protected ImageButton				mBarBarTwoBut2;

	/**
	 * Page name for analytics. When null, onResume and onPause fall back to the class name, so
	 * both report the same page.
	 */
	protected String					mAnalyticsPageName;

	public NPCommonBaseUIManager()
	{
		super();
	}

	protected NPCommonBaseUIManager( Activity activity, NPCommonUIManager manager )
	{
		super();
		this.mActivity = activity;
		this.mUIManager = manager;
		this.mInflater = LayoutInflater.from( activity );
	}

	/**
	 * The screen ends when its view is taken down (another screen put in its place, or the activity
	 * gone); the receiver registered for it is unregistered then.
	 */
	protected void unregisterWhenTakenDown(View view, final BroadcastReceiver receiver)
	{
		// Only the detach event acts; attaching does nothing, since registration happens in
		// registerWhileShown.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				mActivity.unregisterReceiver(receiver);
			}
		});
	}

	/**
	 * Registers the receiver not exported, so that only broadcasts sent from inside this app reach
	 * it, and unregisters it when the view is taken down.
	 */
	protected void registerWhileShown(View view, BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From Android 13 a runtime receiver is registered with an export flag.
			mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(receiver, filter);
		}
		// Hooked after registering, which ties the receiver's lifetime to this view's attachment.
		unregisterWhenTakenDown(view, receiver);
	}

	/**
	 * Default returns null; subclasses that build a screen override one of these getView
	 * overloads.
	 */
	public View getView()
	{
		return null;
	}

	public View getView( int tag )
	{
		return null;
	}

	public View getView( int tag, Object parObject )
	{
		return null;
	}

	/**
	 * Looks the title view up on each call. A null title keeps whatever text the layout or a prior
	 * call set.
	 */
	protected void setNavitationBar( View rootView, String barTitle )
	{
		mBarTitle = (TextView)rootView.findViewById( R.id.navitationTitleName );

		if( barTitle!=null )
		{
			mBarTitle.setText( barTitle );
		}
	}

	/**
	 * A resource id above zero shows that button with the image and routes its click to onClick.
	 * Zero or a negative id hides it as INVISIBLE, keeping its space, but only if an earlier call
	 * already looked it up; otherwise the layout's default visibility stays. The second-row image
	 * buttons and both text buttons are then set GONE if they are known.
	 */
	private void setLeftRightImageBut( View rootView, int leftButresource, int rightButresource )
	{
		if( leftButresource>0 )
		{
			mBarBarOneBut = (ImageButton)rootView.findViewById( R.id.navitationLeftBut );

			mBarBarOneBut.setVisibility( View.VISIBLE );
			mBarBarOneBut.setImageResource( leftButresource );
			mBarBarOneBut.setOnClickListener( this );
		}
		else
		{
			if( mBarBarOneBut!=null )
			{
				mBarBarOneBut.setVisibility( View.INVISIBLE );
			}
		}

		if( rightButresource>0 )
		{
			mBarBarTwoBut = (ImageButton)rootView.findViewById( R.id.navitationRightBut );
			mBarBarTwoBut.setVisibility( View.VISIBLE );
			mBarBarTwoBut.setImageResource( rightButresource );
			mBarBarTwoBut.setOnClickListener( this );
		}
		else
		{
			if( mBarBarTwoBut!=null )
			{
				mBarBarTwoBut.setVisibility( View.INVISIBLE );
			}
		}

		if( mBarBarOneBut2!=null )
		{
			mBarBarOneBut2.setVisibility( View.GONE );
		}
		if( mBarBarTwoBut2!=null )
		{
			mBarBarTwoBut2.setVisibility( View.GONE );
		}
		if( mBarBarOneTxtBut!=null )
		{
			mBarBarOneTxtBut.setVisibility( View.GONE );
		}
		if( mBarBarTwoTxtBut!=null )
		{
			mBarBarTwoTxtBut.setVisibility( View.GONE );
		}
	}

	/**
	 * Same rules as the two-button version, applied to four image buttons; only the text buttons
	 * are set GONE afterwards.
	 */
	private void setLeftRightImageBut( View rootView, int leftButresource, int leftButresource2, int rightButresource, int rightButresource2 )
	{
		if( leftButresource>0 )
		{
			mBarBarOneBut = (ImageButton)rootView.findViewById( R.id.navitationLeftBut );

			mBarBarOneBut.setVisibility( View.VISIBLE );
			mBarBarOneBut.setImageResource( leftButresource );
			mBarBarOneBut.setOnClickListener( this );
		}
		else
		{
			if( mBarBarOneBut!=null )
			{
				mBarBarOneBut.setVisibility( View.INVISIBLE );
			}
		}

		if( leftButresource2>0 )
		{
			mBarBarOneBut2 = (ImageButton)rootView.findViewById( R.id.navitationLeftBut2 );

			mBarBarOneBut2.setVisibility( View.VISIBLE );
			mBarBarOneBut2.setImageResource( leftButresource2 );
			mBarBarOneBut2.setOnClickListener( this );
		}
		else
		{
			if( mBarBarOneBut2!=null )
			{
				mBarBarOneBut2.setVisibility( View.INVISIBLE );
			}
		}

		if( rightButresource>0 )
		{
			mBarBarTwoBut = (ImageButton)rootView.findViewById( R.id.navitationRightBut );
			mBarBarTwoBut.setVisibility( View.VISIBLE );
			mBarBarTwoBut.setImageResource( rightButresource );
			mBarBarTwoBut.setOnClickListener( this );
		}
		else
		{
			if( mBarBarTwoBut!=null )
			{
				mBarBarTwoBut.setVisibility( View.INVISIBLE );
			}
		}

		if( rightButresource2>0 )
		{
			mBarBarTwoBut2 = (ImageButton)rootView.findViewById( R.id.navitationRightBut2 );
			mBarBarTwoBut2.setVisibility( View.VISIBLE );
			mBarBarTwoBut2.setImageResource( rightButresource2 );
			mBarBarTwoBut2.setOnClickListener( this );
		}
		else
		{
			if( mBarBarTwoBut2!=null )
			{
				mBarBarTwoBut2.setVisibility( View.INVISIBLE );
			}
		}

		if( mBarBarOneTxtBut!=null )
		{
			mBarBarOneTxtBut.setVisibility( View.GONE );
		}
		if( mBarBarTwoTxtBut!=null )
		{
			mBarBarTwoTxtBut.setVisibility( View.GONE );
		}
	}

	/**
	 * A null label hides that text button as INVISIBLE if it was looked up before. The second-row
	 * image buttons and the right image button are then set GONE, while the left image button is
	 * left as it is.
	 */
	private void setLeftRightTextBut( View rootView, String leftButText, String rightButText )
	{
		if( leftButText!=null )
		{
			mBarBarOneTxtBut = (Button)rootView.findViewById( R.id.navitationLeftTextBut );

			mBarBarOneTxtBut.setVisibility( View.VISIBLE );
			mBarBarOneTxtBut.setText( leftButText );
			mBarBarOneTxtBut.setOnClickListener( this );
		}
		else
		{
			if( mBarBarOneTxtBut!=null )
			{
				mBarBarOneTxtBut.setVisibility( View.INVISIBLE );
			}
		}

		if( rightButText!=null )
		{
			mBarBarTwoTxtBut = (Button)rootView.findViewById( R.id.navitationRightTextBut );
			mBarBarTwoTxtBut.setVisibility( View.VISIBLE );
			mBarBarTwoTxtBut.setText( rightButText );
			mBarBarTwoTxtBut.setOnClickListener( this );
		}
		else
		{
			if( mBarBarTwoTxtBut!=null )
			{
				mBarBarTwoTxtBut.setVisibility( View.INVISIBLE );
			}
		}

		if( mBarBarOneBut2!=null )
		{
			mBarBarOneBut2.setVisibility( View.GONE );
		}
		if( mBarBarTwoBut2!=null )
		{
			mBarBarTwoBut2.setVisibility( View.GONE );
		}
		if( mBarBarTwoBut!=null )
		{
			mBarBarTwoBut.setVisibility( View.GONE );
		}
	}

	protected void setNavitaionBarBgColor( View rootView )
	{
		// The bar layout is looked up and coloured at most once per manager. A configured colour
		// of 0 leaves the layout's own background and keeps the field null, so later calls check
		// the config again.
		if( mNavitationBarLayout==null )
		{
			if( CommonStyleConfig.sharedInstance().getNavitationBarBgColor()!=0 )
			{
				mNavitationBarLayout = rootView.findViewById( R.id.topLayout );
				mNavitationBarLayout.setBackgroundColor( CommonStyleConfig.sharedInstance().getNavitationBarBgColor() );
			}
		}
	}

	protected void setNavitationBarToBackImage( View rootView, String barTitle )
	{
		setNavitaionBarBgColor( rootView );
		setNavitationBar( rootView, barTitle );
		// -1 fails the above-zero test, so the right image button is hidden only if a previous
		// call had already found it.
		setLeftRightImageBut( rootView, CommonDefine.COMMON_NAVITATIONBAR_BACK, -1 );
	}

	protected void setNavitationBar( View rootView, String barTitle, int leftButresource, int rightButresource )
	{
		setNavitaionBarBgColor( rootView );
		setNavitationBar( rootView, barTitle );
		setLeftRightImageBut( rootView, leftButresource, rightButresource );
	}

	protected void setNavitationBar( View rootView, String barTitle, int leftButresource, int leftButresource2, int rightButresource, int rightButresource2 )
	{
		setNavitaionBarBgColor( rootView );
		setNavitationBar( rootView, barTitle );
		setLeftRightImageBut( rootView, leftButresource, leftButresource2, rightButresource, rightButresource2 );
	}

	protected void setNavitationBar( View rootView, String barTitle, String leftButText, String rightButText )
	{
		setNavitaionBarBgColor( rootView );
		setNavitationBar( rootView, barTitle );
		setLeftRightTextBut( rootView, leftButText, rightButText );
	}

	/**
	 * Image buttons are applied first and text buttons second, so setLeftRightTextBut's GONE on
	 * the right image button wins. After this call the right image button is hidden even when
	 * rightButresource is positive.
	 */
	protected void setNavitationBar( View rootView, String barTitle, int leftButresource, int rightButresource, String leftButText, String rightButText )
	{
		setNavitaionBarBgColor( rootView );
		setNavitationBar( rootView, barTitle );
		setLeftRightImageBut( rootView, leftButresource, rightButresource );
		setLeftRightTextBut( rootView, leftButText, rightButText );
	}

	@Override
	public void onClick( View v )
	{

	}

	/**
	 * Shows a single-button dialog with no click callbacks; the title and button text come from
	 * string resources.
	 */
	public void alertDialog( String alertMessage )
	{
		new SweetAlertDialog( mActivity, SweetAlertDialog.NORMAL_TYPE )
				.setTitleText( (String)mActivity.getText( R.string.common_alert_title_texttip ) )
                .setContentText( alertMessage )
				.setConfirmText( (String)mActivity.getResources().getText( R.string.common_confirm_tip ) )
				.showCancelButton( false )
				.setCancelClickListener( null )
				.setConfirmClickListener( null )
				.show();
	}

	protected void initProgressView( View rootView )
	{
		mProgressView = new NPProgressView( rootView, R.id.progressbar_circular_layout );
	}

	protected void initNetworkView( View rootView )
	{
		mNetWorkView = new NPNetWorkView( rootView, R.id.network_msg_layout );
		// Registers this manager as the view's delegate, so the delegate calls arrive at
		// netWorkRefreshData and netWorkSeting here.
		mNetWorkView.setmDelegate( this );
	}

	protected void initNetworkAndProgressView( View rootView )
	{
		initNetworkView( rootView );
		initProgressView( rootView );
	}

	/**
	 * The null checks let subclasses that set up only one of the two views still use these
	 * callbacks.
	 */
	protected void loadingDataBegin()
	{
		if( mNetWorkView!=null )
		{
			mNetWorkView.closeNetWorkErrorMsgView();
		}
		if( mProgressView!=null )
		{
			mProgressView.showStartProgress();
		}
	}

	protected void loadingDataSucceed()
	{
		if( mNetWorkView!=null )
		{
			mNetWorkView.closeNetWorkErrorMsgView();
		}
		if( mProgressView!=null )
		{
			mProgressView.closeStartProgress();
		}
	}

	/**
	 * error must be non-null. Only the exact code string below opens the network view, and only if
	 * it was set up; any other code shows userTipMessage as a short toast.
	 */
	protected void loadingDataError( NPError error )
	{
		if( mProgressView!=null )
		{
			mProgressView.closeStartProgress();
		}
		// network connection error code
		if( "99999998".equals( error.errorCode ) )
		{
			if( mNetWorkView!=null )
			{
				mNetWorkView.showNetWorkErrorMsgView();
			}
		}
		else
		{
			Toast.makeText( mActivity, error.userTipMessage, Toast.LENGTH_SHORT ).show();
		}
	}

	/**
	 * Empty by default; the list manager overrides it to reload its data.
	 */
	@Override
	public void netWorkRefreshData()
	{

	}

	@Override
	public void netWorkSeting()
	{
		// Hides the error view only when NPNetStatus.checkNetworkInfo returns true; otherwise the
		// view stays as it is.
		if( NPNetStatus.checkNetworkInfo( mActivity.getApplicationContext() ) )
		{
			mNetWorkView.hideNetWorkErrorMsgView();
		}
	}

	/**
	 * Pairs with onPause, which ends the page under the same name this start used.
	 */
	public void onResume()
	{
		if( mAnalyticsPageName!=null )
		{
			MobclickAgent.onPageStart( mAnalyticsPageName );
		}
		else
		{
			MobclickAgent.onPageStart( getClass().getName() );
		}
		MobclickAgent.onResume( mActivity );
	}

	public void onPause()
	{
		if( mAnalyticsPageName!=null )
		{
			MobclickAgent.onPageEnd( mAnalyticsPageName );
		}
		else
		{
			MobclickAgent.onPageEnd( getClass().getName() );
		}
		MobclickAgent.onPause( mActivity );
	}

	/**
	 * Records a named event with a label through Umeng for the current activity.
	 */
	protected void analyticsEvent( String eventName, String lable )
	{
		MobclickAgent.onEvent( mActivity, eventName, lable );
	}
}
