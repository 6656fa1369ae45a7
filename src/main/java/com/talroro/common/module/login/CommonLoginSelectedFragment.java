/*
 * Builds the login chooser, hides the QQ or WeChat row when that client app is missing, and tries
 * a saved own-account login as soon as the view is built. Tapping the own-account button opens
 * CommonTalroRoLogin for a result. Each third-party icon registers its platform's SSO handler and
 * runs thirdSsoLogin, which chains three async steps: OAuth verify, profile fetch, then the
 * server's ssoLogin. The uid, token, expiry, name and image fields carry values between those
 * callbacks and into the binding screen's intent. Both paths show a SimpleHUD spinner, and the
 * server callbacks return early when the fragment has lost its activity, before touching the
 * spinner or views.
 */
package com.talroro.common.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.config.CommonStyleConfig;
import com.talroro.common.config.CommonThirdConfig;
import com.talroro.db.NPDBUser;
import com.talroro.entity.NPLoginUserL;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.util.LogUtils;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPSession;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import info.wangchen.simplehud.SimpleHUD;

import java.util.Map;

/**
 * Entry screen for signing in with the app's own account or through QQ, WeChat, Sina or Renren. A
 * successful login calls showHome() and finishes the hosting activity unless showHome() set
 * mShowHomeNofinish. If the server rejects a third-party identity, the user is sent to
 * CommonUserInfoBinding.
 */
public class CommonLoginSelectedFragment extends NPCommonBaseFragment {

    /**
     * Holds the parsed token lifetime between the OAuth callback and the later server callbacks
     * that read it.
     */
    private long expiresTime;
    private String expires_in;
    private ImageButton mQQIcon, mSinaIcon, mRenRenIcon, mWeiXinIcon;
    private Button mLoginButton;
    private UMQQSsoHandler qqSsoHandler;
    private UMWXHandler wxHandler;
    /**
     * Set in the OAuth callback and read in the nested profile and server callbacks.
     */
    private String uId = null;
    /**
     * For Renren and Sina this is replaced by the access_token from the profile map before
     * ssoLogin runs.
     */
    private String accessToken = null;
    private Boolean isBoolean = true;
    /**
     * Filled from the platform profile and kept as fields so the ssoLogin error callback can put
     * them into the binding intent.
     */
    String name = null;
    String image = null;
    /**
     * Read right after showHome() in both success callbacks; it is false by default, so the
     * activity finishes unless it is set before then.
     */
    protected boolean mShowHomeNofinish;

    /**
     * Set true when OAuth starts, false once the profile has arrived and ssoLogin is about to run,
     * and false when the own-account screen opens.
     */
    protected boolean mThridLogin; //是否是第三方登陆


    /**
     * onClick registers the matching SSO handler with addToSocialSDK() before every thirdSsoLogin
     * call, which uses this service both for OAuth and for the profile fetch.
     */
    protected UMSocialService mLoginController = UMServiceFactory.getUMSocialService("com.umeng.login");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mAnalyticsPageName = this.getClass().getName();
        View view = inflater.inflate(R.layout.fragment_common_login_selected, container, false);
        // A background id of 0 means none is configured, so the layout's own background stays.
        if (CommonStyleConfig.sharedInstance().getLoginBgImageId() != 0) {
            view.setBackgroundResource(CommonStyleConfig.sharedInstance().getLoginBgImageId());
        }

        mSinaIcon = (ImageButton) view.findViewById(R.id.login_sina_icon);
        mQQIcon = (ImageButton) view.findViewById(R.id.login_qq_icon);

        // The QQ and WeChat handlers are built once per view because their install checks decide
        // row visibility; onClick reuses them, while the Sina and Renren handlers are created on
        // each tap.
        qqSsoHandler = new UMQQSsoHandler(getActivity(), CommonThirdConfig.sharedInstance().getmQqAppId(), CommonThirdConfig.sharedInstance().getmQqAppKey());

        // Only the surrounding row is hidden; the icon still gets its listener in initView but
        // cannot be tapped while gone.
        if(!qqSsoHandler.isClientInstalled()){
            LinearLayout qqLayout = (LinearLayout) view.findViewById(R.id.qqLayout);
            qqLayout.setVisibility(View.GONE);
        }


        mWeiXinIcon = (ImageButton) view.findViewById(R.id.login_weixin_icon);
        wxHandler = new UMWXHandler(getActivity(), CommonThirdConfig.sharedInstance().getmWxAppId(), CommonThirdConfig.sharedInstance().getmWxAppSecret());


        if(!wxHandler.isClientInstalled()){
            LinearLayout weixinLayout = (LinearLayout) view.findViewById(R.id.weixinLayout);
            weixinLayout.setVisibility(View.GONE);
        }
        mRenRenIcon = (ImageButton) view.findViewById(R.id.login_renren_icon);
        mLoginButton = (Button) view.findViewById(R.id.talroro_login);
        initView(view);
        return view;
    }

    /**
     * autoLogin runs before the listeners are set, so a saved account starts a server login while
     * the screen is still being built.
     */
    private void initView(View view) {
        autoLogin(); //自动登录
        // Passing this means the fragment's base class implements View.OnClickListener, and all
        // five buttons land in onClick.
        mSinaIcon.setOnClickListener(this);
        mQQIcon.setOnClickListener(this);
        mRenRenIcon.setOnClickListener(this);
        mWeiXinIcon.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
    }


    /**
     * 自己账号登陆自动登录
     */
    protected void autoLogin() {

        // A saved own-account row in the local user table triggers a login with its stored name
        // and password; any exception here is logged and the chooser stays on screen.
        try {
            NPLoginUserL loginUserInfo = NPDBUser.sharedInstance().getLoginUserInfo();
            if (loginUserInfo != null) {

                login(loginUserInfo.getUserName(),loginUserInfo.getPassword());
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

    }

    /**
     * On success it calls showHome() and finishes the activity unless mShowHomeNofinish is set; on
     * failure it shows the server's user tip in a dialog.
     */
    private  void login(String userName,String userPassword){
        SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_loging_tip), true);
        NPAPIUser.sharedInstance().login(userName, userPassword, new NPOnClientCallback<NPSession>() {
            @Override
            public void onSuccess(NPSession data) {
                // The reply can arrive after the fragment is detached; without this check
                // getActivity().finish() would throw a NullPointerException.
                if (getActivity() == null) return;
                SimpleHUD.dismiss();
                showHome();
                if (!mShowHomeNofinish)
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


    /**
     * Empty here and called on every successful login before the activity may be finished; being
     * public, a subclass can override it to open the home screen and set mShowHomeNofinish inside
     * it to keep this activity open.
     */
    public void showHome() {

    }


    @Override
    public void onClick(View v) {
        // The own-account button opens CommonTalroRoLogin with request code 20002. Each
        // third-party icon logs an analytics event, registers its handler and starts thirdSsoLogin
        // with the platform's display name, which later becomes the binding screen's appName.
        int id = v.getId();
        if (id == R.id.talroro_login) {
            analyticsEvent("talroro_login", "HexStudy登陆");
            Intent intent = new Intent();
            mThridLogin = false;
            intent.setClass(getActivity(), CommonTalroRoLogin.class);
            startActivityForResult(intent, 20002);
        } else if (id == R.id.login_sina_icon) {
            analyticsEvent("talroro_login", "Sina登陆");
            // 添加新浪SSO授权
            SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(getActivity());
            sinaSsoHandler.addToSocialSDK();
            thirdSsoLogin(SHARE_MEDIA.SINA, getResources().getString(R.string.common_sina_name));
        } else if (id == R.id.login_qq_icon) {
            analyticsEvent("QQ_login", "qq登陆");
            qqSsoHandler.addToSocialSDK();
            thirdSsoLogin(SHARE_MEDIA.QQ, getResources().getString(R.string.common_qq_name));
        } else if (id == R.id.login_renren_icon) {
            analyticsEvent("renren_login", "人人登陆");
            RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(getActivity(), CommonThirdConfig.sharedInstance().getmRenrenId(), CommonThirdConfig.sharedInstance().getmRenrenAppKey(), CommonThirdConfig.sharedInstance().getmRenrenSecreKey());
            renrenSsoHandler.addToSocialSDK();
            thirdSsoLogin(SHARE_MEDIA.RENREN, getResources().getString(R.string.common_renren_name));
        } else if (id == R.id.login_weixin_icon) {
            analyticsEvent("weixin_login", "微信登陆");
            wxHandler.addToSocialSDK();
            thirdSsoLogin(SHARE_MEDIA.WEIXIN, getResources().getString(R.string.common_webchat_name));
        }
    }


    /**
     * Any failure before the server call shows common_login_fail, a cancel only dismisses the
     * spinner, and any server error opens CommonUserInfoBinding with request code 20001.
     */
    private void thirdSsoLogin(final SHARE_MEDIA thirdType, final String thirdName) {
        SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_login_thrid_auth_tip), true);

        mThridLogin = true;
        mLoginController.doOauthVerify(getActivity(), thirdType, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
                // A bundle without a non-empty uid counts as a failed authorization and goes to
                // the else branch.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {

                    uId = bundle.getString("uid");
                    accessToken = bundle.getString("access_token");
                    expires_in = bundle.getString("expires_in");
                    // expires_in is a decimal string, such as "7776000"; a missing or other value
                    // counts as 0, as the binding screen reads a missing one. The value goes both
                    // to ssoLogin and to the binding screen.
                    try {
                        expiresTime = Long.parseLong(expires_in);
                    } catch (NumberFormatException e) {
                        expiresTime = 0;
                    }

                    //获取相关授权信息
                    mLoginController.getPlatformInfo(getActivity(), thirdType, new SocializeListeners.UMDataListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {

                            // Only status 200 with a non-null profile map goes on to the server
                            // login; anything else shows the generic failure text.
                            if (status == 200 && info != null) {
                                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_login_thrid_auth_tip), false);

                                final Bundle serverBudle = new Bundle();
                                info.keySet();
                                NPOAuthServerType npoAuthServerType;

                                // Maps the SDK platform to the server's OAuth type, with any other
                                // platform falling back to WebChat; the type also goes into
                                // serverBudle for the binding screen.
                                if (thirdType == SHARE_MEDIA.SINA) {
                                    npoAuthServerType = NPOAuthServerType.SinaWeibo;
                                } else if (thirdType == SHARE_MEDIA.QQ) {
                                    npoAuthServerType = NPOAuthServerType.QQ;
                                } else if (thirdType == SHARE_MEDIA.RENREN) {
                                    npoAuthServerType = NPOAuthServerType.RenRen;
                                } else if (thirdType == SHARE_MEDIA.WEIXIN) {
                                    npoAuthServerType = NPOAuthServerType.WebChat;
                                } else {
                                    npoAuthServerType = NPOAuthServerType.WebChat;
                                }
                                serverBudle.putSerializable("npoAuthServerType", npoAuthServerType);

                                //赋值用户名称
                                if (thirdType == SHARE_MEDIA.WEIXIN) {
                                    name = (String) info.get("nickname");
                                    image = (String) info.get("headimgurl");
                                } else {
                                    name = (String) info.get("screen_name");
                                    image = (String) info.get("profile_image_url");
                                    if (thirdType == SHARE_MEDIA.RENREN || thirdType == SHARE_MEDIA.SINA) {
                                        accessToken = (String) info.get("access_token");
                                    }
                                }

                                // Records the display name in the shared third-party config
                                // through one method per platform.
                                if (thirdType == SHARE_MEDIA.SINA) {
                                    CommonThirdConfig.sharedInstance().profileSignInWithUserNameBySina(name);

                                } else if (thirdType == SHARE_MEDIA.QQ) {
                                    CommonThirdConfig.sharedInstance().profileSignInWithUserNameByQQ(name);

                                } else if (thirdType == SHARE_MEDIA.RENREN) {
                                    CommonThirdConfig.sharedInstance().profileSignInWithUserNameByRenren(name);

                                } else if (thirdType == SHARE_MEDIA.WEIXIN) {
                                    CommonThirdConfig.sharedInstance().profileSignInWithUserNameByWebchat(name);
                                }

                                mThridLogin = false;
                                //第三方登录验证
                                NPAPIUser.sharedInstance().ssoLogin(npoAuthServerType, uId, accessToken, expiresTime, "111", new NPOnClientCallback<NPSession>() {
                                    @Override
                                    public void onSuccess(NPSession data) {
                                        if (getActivity() == null) return;
                                        SimpleHUD.dismiss();
                                        showHome();
                                        if (!mShowHomeNofinish)
                                            getActivity().finish();
                                    }

                                    @Override
                                    public void onError(NPError error) {
                                        if (getActivity() == null) return;
                                        // Any server error opens the binding screen, not only an
                                        // unknown identity; it receives the profile, the display
                                        // name, the credentials and the OAuth type copied in from
                                        // serverBudle.
                                        Intent intent = new Intent(getActivity(), CommonUserInfoBinding.class);
                                        intent.putExtra("userName", name);
                                        intent.putExtra("userIcon", image);
                                        intent.putExtra("appName", thirdName);
                                        intent.putExtra("uId", uId);
                                        intent.putExtra("accessToken", accessToken);
                                        intent.putExtra("expires_in", expiresTime);
                                        intent.putExtras(serverBudle);

                                        SimpleHUD.dismiss();
                                        startActivityForResult(intent, 20001);
                                    }
                                });
                            } else {
                                SimpleHUD.dismiss();
                                alertDialog(getResources().getString(R.string.common_login_fail));
                            }

                        }
                    });

                } else {
                    // Authorization came back without a uid.
                    SimpleHUD.dismiss();
                    alertDialog(getResources().getString(R.string.common_login_fail));
                }

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                // OAuth errors reuse the generic failure text, while onCancel only dismisses the
                // spinner and leaves the chooser as it was.
                SimpleHUD.dismiss();
                alertDialog(getResources().getString(R.string.common_login_fail));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                SimpleHUD.dismiss();
            }
        });
    }
}
