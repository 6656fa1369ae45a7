/*
 * Links a third-party OAuth identity to an existing local account. The identity (server type, uId,
 * display name, avatar, app name, token and expiry) arrives as extras on the launching intent. It
 * is kept in fields that are written to and read back from the saved-instance bundle. The user
 * types a local account name and password, and the bind button checks that both are non-empty. It
 * then calls NPAPIUser.bindLocalUser with the stored identity and the typed credentials. On
 * success it returns result code 30005 and finishes the activity.
 */
package com.talroro.common.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPSession;

import info.wangchen.simplehud.SimpleHUD;

/**
 * 绑定帐号
 */
public class CommonBindingAccountFragment extends NPCommonBaseFragment {

    private EditText mUserName;

    private EditText mUserPassword;

    private Button mBtnBinding;

    /**
     * Display name from the third-party profile, sent to bindLocalUser; it differs from mUserName,
     * which holds the local account the user types.
     */
    private String userName;

    private String userImage;

    private String appName;

    private String uId;

    private String accessToken;

    /**
     * Token expiry, read with a default of 0 when the extra or key is absent.
     */
    private long expires_in;

    /**
     * OAuth provider of the identity; it is restored through getSerializable and a cast, so a
     * value of another type under that key would throw ClassCastException.
     */
    private NPOAuthServerType serverType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_binding_account,container,false);
        mAnalyticsPageName = getClass().getName();
        initView(view);
        return view;
    }

    /**
     * Runs before onCreateView, so the fields are set by the time the view is built: from the
     * saved bundle when the fragment is recreated, otherwise from the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match onSaveInstanceState and the launching intent. "userIcon" holds
            // userImage.
            userName = savedInstanceState.getString("userName");
            userImage = savedInstanceState.getString("userIcon");
            appName = savedInstanceState.getString("appName");
            uId = savedInstanceState.getString("uId");
            accessToken = savedInstanceState.getString("accessToken");
            expires_in = savedInstanceState.getLong("expires_in",0);
            serverType = (NPOAuthServerType)savedInstanceState.getSerializable("npoAuthServerType");
        } else {
            getIntentData();
        }
    }

    /**
     * Copies each launch extra into its field; absent string extras become null and expires_in
     * becomes 0.
     */
    private void getIntentData(){
        Intent intent = getActivity().getIntent();
        userName = intent.getStringExtra("userName");
        userImage = intent.getStringExtra("userIcon");
        appName = intent.getStringExtra("appName");
        uId = intent.getStringExtra("uId");
        accessToken = intent.getStringExtra("accessToken");
        expires_in = intent.getLongExtra("expires_in", 0);
        serverType = (NPOAuthServerType) intent.getExtras().getSerializable("npoAuthServerType");
    }

    private void initView(View view){
        // Reloads the fields from the launching intent each time the view is built, after onCreate
        // has already filled them.
        getIntentData();
        setNavitationBarToBackImage(view, getResources().getString(R.string.common_binging_userinfo_fragment_have_account_numbe));
        mAnalyticsPageName = getClass().getName();
        mUserName = (EditText)view.findViewById(R.id.binding_user_name);
        mUserPassword = (EditText)view.findViewById(R.id.binding_password_text);
        mBtnBinding = (Button)view.findViewById(R.id.binding_button);
        mBtnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsEvent("binding_talroro","三方登录绑定账号");
                String userEmail = mUserName.getText().toString();
                String userPassword = mUserPassword.getText().toString();
                // The soft keyboard is hidden before validation, so it is gone whether the input
                // is accepted or rejected.
                InputMethodManager imm = (InputMethodManager) mUserPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mUserPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The account is checked before the password; whichever is empty first shows its
                // own toast, and no request is sent.
                if (userEmail != null && userEmail.length() > 0) {
                    if (userPassword != null && userPassword.length() > 0) {
                        // The loading HUD stays up until the callback replaces it with the success
                        // message or dismisses it on error.
                        SimpleHUD.showLoadingMessage(getActivity(),
                                getResources().getString(R.string.common_thrid_login_binding_tip),false);
                        // Sends the stored identity (serverType, uId, userName, userImage)
                        // together with the typed account and password; the third argument is the
                        // literal true.
                        NPAPIUser.sharedInstance().bindLocalUser(serverType,uId,true,userName,userImage,userEmail,userPassword,new NPOnClientCallback<NPSession>() {
                            @Override
                            public void onSuccess(NPSession data) {
                                /**
                                 * 绑定帐号成功
                                 */
                                SimpleHUD.showSuccessMessage(getActivity(),getResources().getString(R.string.common_binding_useraccount_success));
                                // Returns result code 30005 with the launching intent unchanged,
                                // then finishes the activity.
                                Intent intent = getActivity().getIntent();
                                getActivity().setResult(30005, intent);
                                getActivity().finish();
                            }

                            @Override
                            public void onError(NPError npError) {
                                // The HUD is dismissed before the alert shows the server's tip,
                                // and the inputs stay as typed for another try.
                                SimpleHUD.dismiss();
                                alertDialog(npError.userTipMessage);
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.common_password_notnull),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.common_username_notnull),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Only the identity fields are saved here; the typed account and password are not.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("userName", userName);
        outState.putString("userIcon", userImage);
        outState.putString("appName", appName);
        outState.putString("accessToken",accessToken);
        outState.putString("uId",uId);
        outState.putLong("expires_in",expires_in);
        outState.putSerializable("npoAuthServerType", serverType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the navigation back button is handled here; the bind button has its own listener, set
     * in initView.
     */
    @Override
    public void onClick(View v) {
       if (v.getId() == R.id.navitationLeftBut) {
           backClick(v);
       }
    }

}
