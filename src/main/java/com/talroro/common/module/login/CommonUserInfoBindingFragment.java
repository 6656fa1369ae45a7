/*
 * Shows a third-party identity passed in by the login chooser and offers two ways on: linking it
 * to an existing account through CommonBindingAccount, or creating a new account bound to it with
 * registerAndBind. The identity arrives as intent extras, is copied into fields in onCreate, and
 * is written to the saved state so it survives recreation. Either successful path finishes the
 * hosting activity with result code 30001 and its original intent.
 */
package com.talroro.common.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.config.CommonStyleConfig;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.imageloader.HexImageLoader;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPSession;

import info.wangchen.simplehud.SimpleHUD;

public class CommonUserInfoBindingFragment extends NPCommonBaseFragment {


    private TextView mTextLoginType;
    private TextView mTextUserName;
    private ImageView mImageUser;
    private TextView mTextLoginName;
    private Button mBtnRegister, mBtnBind;
    private String userName;
    private String userImage;
    private String appName;
    private String accessToken;
    /**
     * Token lifetime as a long; it is 0 when absent from both the saved state and the intent.
     */
    private long expires_in;
    private String uId;
    /**
     * OAuth type, passed to registerAndBind and forwarded to the bind screen in its own bundle.
     */
    private NPOAuthServerType serverType;

    /**
     * 初始登录帐号参数
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent and uses the keys onSaveInstanceState writes; the
        // intent keys match those CommonLoginSelectedFragment puts.
        if (savedInstanceState != null) {

            userName = savedInstanceState.getString("userName");
            userImage = savedInstanceState.getString("userIcon");
            appName = savedInstanceState.getString("appName");
            uId = savedInstanceState.getString("uId");
            accessToken = savedInstanceState.getString("accessToken");
            expires_in = savedInstanceState.getLong("expires_in",0);
            serverType = (NPOAuthServerType) savedInstanceState.getSerializable("npoAuthServerType");
        } else {
            Intent intent = getActivity().getIntent();
            userName = intent.getStringExtra("userName");
            userImage = intent.getStringExtra("userIcon");
            appName = intent.getStringExtra("appName");
            uId = intent.getStringExtra("uId");
            accessToken = intent.getStringExtra("accessToken");
            expires_in = intent.getLongExtra("expires_in",0);
            // getExtras() is used without a null check, so this fragment needs a launching intent
            // that carries extras, as the login chooser's does.
            serverType = (NPOAuthServerType) intent.getExtras().getSerializable("npoAuthServerType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_user_info_binding, container, false);
        mAnalyticsPageName = this.getClass().getName();
        mTextLoginType = (TextView) view.findViewById(R.id.txtThirdLoginType);
        mTextUserName = (TextView) view.findViewById(R.id.txtUserName);
        mTextLoginName = (TextView) view.findViewById(R.id.txtThirdLoginName);
        mBtnRegister = (Button) view.findViewById(R.id.buttonRegisterTalroRo);
        mBtnBind = (Button) view.findViewById(R.id.buttonBindTalroro);
        mImageUser = (ImageView) view.findViewById(R.id.imageuser);

        initView(view);
        return view;

    }

    private void initView(View view) {

        // userName holds the third-party display name, not an account id.
        mTextLoginType.setText(appName);
        mTextLoginName.setText(userName);
        mTextUserName.setText(userName);


        // Both the placeholder and the remote avatar load happen only when a user background id
        // is configured.
        if (CommonStyleConfig.sharedInstance().getUserBgImageId() != 0) {
            mImageUser.setImageResource(CommonStyleConfig.sharedInstance().getUserBgImageId());

        }
        // The remote avatar load needs a URL longer than one character and uses the configured
        // image as its placeholder.
        if (userImage != null && userImage.length() > 1 && CommonStyleConfig.sharedInstance().getUserBgImageId() != 0) {
            HexImageLoader.loadingImage(userImage, mImageUser, CommonStyleConfig.sharedInstance().getUserBgImageId());
        }

        setNavitationBarToBackImage(view, getResources().getString(R.string.common_binding_useraccount_title));

        // Forwards every identity field, plus the OAuth type in its own bundle, to
        // CommonBindingAccount with request code 20005; onActivityResult handles the reply.
        mBtnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("userName", userName);
                intent.putExtra("userIcon", userImage);
                intent.putExtra("appName", appName);
                intent.putExtra("uId", uId);
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("expires_in", expires_in);
                Bundle serverBudle = new Bundle();
                serverBudle.putSerializable("npoAuthServerType", serverType);
                intent.putExtras(serverBudle);
                intent.setClass(getActivity(), CommonBindingAccount.class);
                startActivityForResult(intent, 20005);
            }
        });


        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsEvent("binding_login","绑定第三方立即登录");

                //绑定第三方立即登录
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_loging_tip), false);
                // Creates an account bound to the uid, passing two empty strings, true, and the
                // third-party name and avatar; on success the activity closes with 30001, and on
                // failure the server's tip is shown.
                NPAPIUser.sharedInstance().registerAndBind(serverType, uId, "", "",true, userName, userImage, new NPOnClientCallback<NPSession>() {
                    @Override
                    public void onSuccess(NPSession data) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        getActivity().setResult(30001, getActivity().getIntent());
                        getActivity().finish();

                    }

                    @Override
                    public void onError(NPError error) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        alertDialog(error.userTipMessage);
                    }
                });

            }
        });

    }


    /**
     * 数据保存，本地随后回访时使用
     *
     * @param outState
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onCreate, so a recreated fragment restores its fields without
        // the intent.
        outState.putString("userName", userName);
        outState.putString("userIcon", userImage);
        outState.putString("appName", appName);
        outState.putString("uId", uId);
        outState.putString("accessToken", accessToken);
        outState.putLong("expires_in",expires_in);
        outState.putSerializable("npoAuthServerType", serverType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the navigation bar's left button is handled here, as a back action.
        if (id == R.id.navitationLeftBut) {
            backClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 30005 reply to the bind request counts as success; it is passed up as 30001 with
        // the original intent, the same result a successful registerAndBind gives.
        if (requestCode == 20005 && resultCode == 30005) {
            getActivity().setResult(30001, getActivity().getIntent());
            getActivity().finish();

        }
    }
}
