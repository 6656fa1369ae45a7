/*
 * Shows the profile from a third-party login that is not yet linked to an app account and offers
 * two paths: open CommonBindingAccount to link an existing account, or register a new account
 * bound to the provider. The login data (name, icon, provider label, uid, access token, expiry)
 * comes from the host activity's intent on first creation and from the saved bundle after
 * re-creation. onSaveInstanceState writes it back under the same keys. initView maps the label to
 * an NPOAuthServerType. A receiver registered in onCreateView and unregistered in onDestroy
 * finishes the activity when "com.talroro.bind.succeed" arrives.
 */
package com.talroro.courseteacher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.common.module.login.CommonBindingAccount;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.imageloader.HexImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPSession;

/**
 * 	拉去用户信息界面
 */
public class UserInfoBindingFragment extends NPBaseFragment {

	/**
	 * The six login values use the same keys in the intent, the saved bundle and the intent sent
	 * to CommonBindingAccount.
	 */
	private String userName;
	private String userImage;
	private String appName;
	private String uId;
	private String accessToken;
	/**
	 * Defaults to 0 when neither the bundle nor the intent holds "expires_in".
	 */
	private long expires_in;
	private NPOAuthServerType serverType;
	
	@ViewInject(R.id.imageuser)
	ImageView mImageUser;
	
	@ViewInject(R.id.txtUserName)
	TextView mTextUserName;
	
	@ViewInject(R.id.txtThirdLoginType)
	TextView mTextLoginType;
	
	@ViewInject(R.id.txtThirdLoginName)
	TextView mTextLoginName;
	
	@ViewInject(R.id.buttonRegisterTalroRo)
	Button mBtnRegister;
	
	@ViewInject(R.id.buttonBindTalroro)
	Button mBtnBind;

	public UserInfoBindingFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system re-created the fragment, so the values saved in
		// onSaveInstanceState are used instead of the intent.
		if( savedInstanceState != null ){
			userName = savedInstanceState.getString("userName");
			userImage = savedInstanceState.getString("userIcon");
			appName = savedInstanceState.getString("appName");
			uId = savedInstanceState.getString("uId");
			accessToken = savedInstanceState.getString("accessToken");
			expires_in = savedInstanceState.getLong("expires_in", 0);
		}else{
			Intent intent = getActivity().getIntent();
			userName = intent.getStringExtra("userName");
			userImage = intent.getStringExtra("userIcon");
			appName = intent.getStringExtra("appName");
			uId = intent.getStringExtra("uId");
			accessToken = intent.getStringExtra("accessToken");
			expires_in = intent.getLongExtra("expires_in", 0);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_info_binding,
				container, false);
		ViewUtils.inject(this,view);
		// The receiver registered here is released in onDestroy.
		listenBroadcastReceiver();
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		// The QQ start value is always replaced by the chain below; a label matching none of the
		// QQ, Sina or WebChat strings maps to RenRen.
		serverType = NPOAuthServerType.QQ;
		if(appName.equals(getResources().getString(R.string.third_qq))){
			serverType = NPOAuthServerType.QQ;
		}else if(appName.equals(getResources().getString(R.string.third_sina))){
			serverType = NPOAuthServerType.SinaWeibo;
		}else if(appName.equals(getResources().getString(R.string.third_webchat))){
			serverType = NPOAuthServerType.WebChat;
		}else{
			serverType = NPOAuthServerType.RenRen;
		}
		mTextLoginType.setText(appName);
		mTextLoginName.setText(userName);
		mTextUserName.setText(userName);
		// A null, empty or one-character icon URL leaves the layout's default image.
		if( userImage != null && userImage.length() > 1 ){
			HexImageLoader.loadingImage(userImage, mImageUser, R.drawable.menu_default_user);
		}
		setNavitationBar(view, getResources().getString(R.string.binding_user_count),R.drawable.back_gray,-1);
		
		mBtnBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The statistics event is logged before the binding screen is opened.
				StatService.onEvent(getActivity(),
						"userinforbinding_bindinghexstudy",
						getResources().getString(R.string.bind_third_talroro_account));
				// Passes all six login values on, so CommonBindingAccount gets the same data this
				// screen received.
				Intent intent = new Intent();
				intent.putExtra("userName", userName);
				intent.putExtra("userIcon", userImage);
				intent.putExtra("appName", appName);
				intent.putExtra("uId", uId);
				intent.putExtra("accessToken", accessToken);
				intent.putExtra("expires_in", expires_in);
				intent.setClass(getActivity(), CommonBindingAccount.class);
				startActivity(intent);
			}
		});
		
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatService.onEvent(getActivity(),
						"userinforbinding_login",
						getResources().getString(R.string.bind_third_talroro_login));
				// Registers with the provider uid, the display name and the icon; the stored
				// access token and expiry are not passed to this call.
				NPAPIUser.sharedInstance().registerAndBind(serverType, uId, "", "", true, userName, userImage, new NPOnClientCallback<NPSession>() {
					
					@Override
					public void onSuccess(NPSession data) {
						// The guard drops the result if the fragment was detached while the
						// request ran.
						if (getActivity() == null) return;
						// Broadcasts before finishing so that listeners still receive the success
						// notice.
						Intent intent = new Intent("com.talroro.registerandbind.succeed");
						getActivity().sendBroadcast(intent);
						getActivity().finish();
					}
					
					@Override
					public void onError(NPError error) {
						if (getActivity() == null) return;
						// On failure the screen stays open and shows the server's tip text in a
						// dialog.
						alertDialog(error.userTipMessage);
					}
				});
			}
		});
	}
	
	/**
	 * Closes the host activity once a "com.talroro.bind.succeed" broadcast arrives, so this
	 * screen is not left behind after binding finishes.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast closes the host activity, whichever binding path caused it.
			getActivity().finish();
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// baidu
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 保存数据
		outState.putString("userName", userName);
		outState.putString("userIcon", userImage);
		outState.putString("appName", appName);
		outState.putString("uId", uId);
		outState.putString("accessToken", accessToken);
		outState.putLong("expires_in", expires_in);
		// The values are written first, then the base class saves its own state.
		super.onSaveInstanceState(outState);
	}

	private void listenBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.talroro.bind.succeed");
		// Below TIRAMISU the overload without export flags is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Not exported: only the app's own broadcast closes this screen.
			getActivity().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in listenBroadcastReceiver, so the receiver does not outlive
		// the fragment.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public void onClick(View v) {
		// Only the navitationLeftBut id is handled; clicks from any other view are ignored.
		switch(v.getId()){
		case R.id.navitationLeftBut:
			backClick(v);
			break;
		}
		
	}

}
