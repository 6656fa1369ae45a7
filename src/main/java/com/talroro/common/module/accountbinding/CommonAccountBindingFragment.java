/*
 * Shows the user's phone and social-account bind states and lets the user bind a missing one.
 * After the views are bound, getUserDataInfor asks NPAPIUser for the bind data, keeps each
 * NPUserBindInfo in a field and writes a status label per row. onClick reads those fields to pick
 * a route: the phone row opens one of two activities for a result, and each social row registers
 * an SSO handler and, unless already active, asks for confirmation before calling thirdSsoBinding.
 * thirdSsoBinding chains OAuth verification, a platform-info request and the server bind call,
 * then re-runs getUserDataInfor on success so the labels refresh.
 */
package com.talroro.common.module.accountbinding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.config.CommonThirdConfig;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.type.NPUserThridBindStatus;
import com.valnelio.service.user.NPUserBindData;
import com.valnelio.service.user.NPUserBindInfo;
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
 * 账号绑定
 */
public class CommonAccountBindingFragment extends NPCommonBaseFragment {

    /**
     * Status labels, one per row, written only in the bind query's success callback.
     */
    private TextView mPhoneText, mXinLangText, mQQText, mRenRenText, mWeixinText;
    /**
     * Tappable rows; the QQ and WeChat rows are hidden in onCreateView when their client app is
     * not installed.
     */
    private RelativeLayout mPhoneLayout, mXinlangLayout, mQQLayout, mRenRenLayout, mWeixinLayout;
    /**
     * These stay null until the bind query first succeeds. Until then a tap on a row asks for them
     * again instead of reading bindStatus.
     */
    private NPUserBindInfo mNpEmail, mNpPhone, mNpSina, mNpQQ, mNpRenRen, mNpWebChat;
    /**
     * Set true when thirdSsoBinding starts and back to false on cancel, on each failure path, just
     * before the server bind request, and when the phone row is tapped.
     */
    protected boolean mThridLogin;
    /**
     * Runs both login steps, doOauthVerify and getPlatformInfo, under the "com.umeng.login"
     * descriptor.
     */
    protected UMSocialService mLoginController = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * Only its config is touched here: the Sina, QQ and Renren SSO handlers are set on it when
     * their rows are tapped. The WeChat handler is not set on it.
     */
    public UMSocialService mShareController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Written in the OAuth onComplete callback and read later inside the nested platform-info
     * callback, which is why it lives in a field rather than a local.
     */
    private String uId = null;//用户id
    private String accessToken = null;//令牌
    /**
     * Parsed from expiresIn and sent to the server as the token lifetime.
     */
    private long expiresTime;//过期时间
    private String expiresIn;//过期时间
    private Boolean isBoolean = true;
    private String name = null;
    private String image = null;
    /**
     * Status text of the tapped row, captured at tap time before the confirm dialog and passed to
     * thirdSsoBinding as layoutText.
     */
    private String mLayoutText;

    /**
     * Binds the rows and labels first, because the install checks and initview both use those
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_common_account_binding, container, false);
        mPhoneLayout = (RelativeLayout) view.findViewById(R.id.accountbind_phonelayout);
        mXinlangLayout = (RelativeLayout) view.findViewById(R.id.accountbind_xinlanglayout);
        mQQLayout = (RelativeLayout) view.findViewById(R.id.accountbind_qqlayout);
        mRenRenLayout = (RelativeLayout) view.findViewById(R.id.accountbind_renrenlayout);
        mWeixinLayout = (RelativeLayout) view.findViewById(R.id.accountbind_weixinlayout);

        mPhoneText = (TextView) view.findViewById(R.id.accountbind_phone);
        mXinLangText = (TextView) view.findViewById(R.id.accountbind_xinlang);
        mQQText = (TextView) view.findViewById(R.id.accountbind_qq);
        mRenRenText = (TextView) view.findViewById(R.id.accountbind_renren);
        mWeixinText = (TextView) view.findViewById(R.id.accountbind_weixin);
        // Built only to ask whether the QQ client is installed; it is not added to the SDK here.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), CommonThirdConfig.sharedInstance().getmQqAppId(),
                CommonThirdConfig.sharedInstance().getmQqAppKey());
        //检测QQ是否安装
        if (!qqSsoHandler.isClientInstalled()) {
            // With the row gone it can't be tapped, so onClick never starts a QQ binding on a
            // device without the client.
            mQQLayout.setVisibility(View.GONE);
        }
        // Same probe for WeChat, using the configured app id and secret.
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), CommonThirdConfig.sharedInstance().getmWxAppId(),
                CommonThirdConfig.sharedInstance().getmWxAppSecret());
        //检测微信是否安装
        if (!wxHandler.isClientInstalled()) {
            mWeixinLayout.setVisibility(View.GONE);
        }
        // Must run after the view lookups above, since it attaches listeners to those rows and
        // starts the bind query.
        initview(view);
        return view;
    }

    private void initview(View view) {
        setNavitationBarToBackImage(view, getResources().getString(R.string.common_settingbinding));
        // Inherited field, set to the fully qualified class name of this fragment.
        mAnalyticsPageName = getClass().getName();
        // The fragment is the single listener for every row; onClick tells them apart by view id.
        mPhoneLayout.setOnClickListener(this);
        mXinlangLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mRenRenLayout.setOnClickListener(this);
        mWeixinLayout.setOnClickListener(this);
        // Starts the query at once. Until it succeeds the mNp fields stay null, and onClick sends
        // taps back here.
        getUserDataInfor();
    }

    /**
     * 查询用户绑定信息
     */
    protected void getUserDataInfor() {
        // A blocking loading HUD is shown here. Both the success and the error callbacks dismiss
        // it, unless the screen is gone by then.
        SimpleHUD.showLoadingMessage(getActivity(), getResources().
                getString(R.string.common_pleasewait_tip), true);
        NPAPIUser.sharedInstance().searchUserBindedData(new NPOnClientCallback<NPUserBindData>() {
            @Override
            public void onSuccess(NPUserBindData npUserBindData) {
                // Without this guard, a reply that arrives after the fragment detached would reach
                // getResources, which throws when no activity is attached.
                if (getActivity() == null) return;
                SimpleHUD.dismiss();
                // Kept in a field, but no row shows the email status.
                mNpEmail = npUserBindData.getNpEmail();
                mNpPhone = npUserBindData.getNpPhone();
                mNpSina = npUserBindData.getNpSinaWeibo();
                mNpQQ = npUserBindData.getNpQQ();
                mNpRenRen = npUserBindData.getNpRenRen();
                mNpWebChat = npUserBindData.getNpWebChat();
                // The phone row has three labels. Actived shows bound, Unbind shows not bound, and
                // anything else, such as BindAndUnActive, shows the not-activated text.
                if (mNpPhone.bindStatus == NPUserThridBindStatus.Actived) {
                    mPhoneText.setText(getResources().getString(R.string.common_account_already_binding));
                } else if(mNpPhone.bindStatus==NPUserThridBindStatus.Unbind){
                    mPhoneText.setText(getResources().getString(R.string.common_account_unalready_binding));
                }else{
                    mPhoneText.setText(getResources().getString(R.string.common_account_un_acvition));
                }
                // Each social row has only two labels, so any status other than Actived, including
                // a bound but inactive one, reads as not bound.
                if (mNpSina.bindStatus == NPUserThridBindStatus.Actived) {
                    mXinLangText.setText(getResources().getString(R.string.common_account_already_binding));
                } else {
                    mXinLangText.setText(getResources().getString(R.string.common_account_unalready_binding));
                }
                if (mNpQQ.bindStatus == NPUserThridBindStatus.Actived) {
                    mQQText.setText(getResources().getString(R.string.common_account_already_binding));
                } else {
                    mQQText.setText(getResources().getString(R.string.common_account_unalready_binding));
                }
                if (mNpRenRen.bindStatus == NPUserThridBindStatus.Actived) {
                    mRenRenText.setText(getResources().getString(R.string.common_account_already_binding));
                } else {
                    mRenRenText.setText(getResources().getString(R.string.common_account_unalready_binding));
                }
                if (mNpWebChat.bindStatus == NPUserThridBindStatus.Actived) {
                    mWeixinText.setText(getResources().getString(R.string.common_account_already_binding));
                } else {
                    mWeixinText.setText(getResources().getString(R.string.common_account_unalready_binding));
                }

            }

            @Override
            public void onError(NPError npError) {
                // Same detachment guard as onSuccess. The HUD is dismissed before the error text
                // from the server is shown in a dialog.
                if (getActivity() == null) return;
                SimpleHUD.dismiss();
                alertDialog(npError.userTipMessage);
            }
        });

    }

    /**
     * The order of checks matters. The back button is handled first, so it still works before data
     * has loaded. Next, a null mNpPhone means the bind query has not yet succeeded, so a tap on
     * any row re-runs it instead of reading a bindStatus. The other mNp fields are assigned in the
     * same callback.
     */
    @Override
    public void onClick(View v) {
        // Built on every click, but only the phone branch uses it.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.navitationLeftBut) {
            backClick(v);
        } else if (mNpPhone == null) {
            getUserDataInfor();
        } else if (id == R.id.accountbind_phonelayout) {
            mThridLogin = false;
            // Actived or BindAndUnActive opens the existing-binding screen with boundType 2 and
            // the bind info under request code 2006. Unbind opens the phone binding activity under
            // 2008.
            if (mNpPhone.bindStatus==NPUserThridBindStatus.Actived ||
                    mNpPhone.bindStatus==NPUserThridBindStatus.BindAndUnActive) {
                intent.setClass(getActivity(), CommonEmailOrPhoneBound.class);
                intent.putExtra("boundType", 2);
                // This compiles only because NPUserBindInfo is Serializable or Parcelable, so the
                // screen it opens receives the bind record as an extra.
                intent.putExtra("userBindInfo", mNpPhone);
                startActivityForResult(intent, 2006);
            } else {
                intent.setClass(getActivity(), CommonBindingPhone.class);
                startActivityForResult(intent, 2008);
            }
        } else if (id == R.id.accountbind_xinlanglayout) {
            analyticsEvent("binding_sina", "设置绑定新浪");
            // Captured before the dialog, so the value passed later is the label as it stood at
            // tap time.
            mLayoutText = mXinLangText.getText().toString();
            // The handler is registered with the SDK and on the share config before the status
            // check, so this happens even when the row turns out to be bound already.
            SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(getActivity());
            sinaSsoHandler.addToSocialSDK();
            mShareController.getConfig().setSsoHandler(sinaSsoHandler);
            // An active binding only shows a notice. Any other status goes through a confirm
            // dialog, where cancel just dismisses and confirm dismisses and then starts the
            // binding.
            if (mNpSina.bindStatus == NPUserThridBindStatus.Actived) {
                alertDialog(getResources().getString(R.string.common_account_already_binding));
            } else {
                new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.common_binding_useraccount_title))
                        .setContentText(getResources().getString(R.string.common_cofirm_binding_sina_tip))
                        .setConfirmText(getResources().getString(R.string.common_confirm_tip))
                        .showCancelButton(true).setCancelText(getResources().getString(R.string.common_cancel_tip))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // The dialog is dismissed first, then the SINA flow starts with the
                        // localized platform name and the captured label.
                        thirdSsoBinding(SHARE_MEDIA.SINA,getResources().getString(R.string.common_accountbind_sina),mLayoutText);
                    }
                }).show();
            }
        } else if (id == R.id.accountbind_qqlayout) {
            analyticsEvent("binding_QQ", "绑定QQ");
            mLayoutText = mQQText.getText().toString();
            // A new handler with the configured QQ app id and key, separate from the probe
            // instance built in onCreateView.
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), CommonThirdConfig.sharedInstance().getmQqAppId(),
                    CommonThirdConfig.sharedInstance().getmQqAppKey());
            qqSsoHandler.addToSocialSDK();
            mShareController.getConfig().setSsoHandler(qqSsoHandler);
            if (mNpQQ.bindStatus == NPUserThridBindStatus.Actived) {
                alertDialog(getResources().getString(R.string.common_account_already_binding));
            } else {
                new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.common_binding_useraccount_title))
                        .setContentText(getResources().getString(R.string.common_cofirm_binding_qq_tip))
                        .setConfirmText(getResources().getString(R.string.common_confirm_tip))
                        .showCancelButton(true).setCancelText(getResources().getString(R.string.common_cancel_tip))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // Starts the QQ flow after the dialog closes.
                        thirdSsoBinding(SHARE_MEDIA.QQ,getResources().getString(R.string.common_accountbind_qq),mLayoutText);

                    }
                }).show();
            }
        } else if (id == R.id.accountbind_renrenlayout) {
            analyticsEvent("binding_renren", "绑定人人");
            mLayoutText = mRenRenText.getText().toString();
            // Renren's handler takes three configured values: id, app key and secret key.
            RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(getActivity(), CommonThirdConfig.sharedInstance().getmRenrenId(),
                    CommonThirdConfig.sharedInstance().getmRenrenAppKey(), CommonThirdConfig.sharedInstance().getmRenrenSecreKey());
            renrenSsoHandler.addToSocialSDK();
            mShareController.getConfig().setSsoHandler(renrenSsoHandler);
            if (mNpRenRen.bindStatus == NPUserThridBindStatus.Actived) {
                alertDialog(getResources().getString(R.string.common_account_already_binding));
            } else {
                new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.common_binding_useraccount_title))
                        .setContentText(getResources().getString(R.string.common_cofirm_binding_renren_tip))
                        .setConfirmText(getResources().getString(R.string.common_confirm_tip))
                        .showCancelButton(true).setCancelText(getResources().getString(R.string.common_cancel_tip))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // Starts the RENREN flow after the dialog closes.
                        thirdSsoBinding(SHARE_MEDIA.RENREN,getResources().getString(R.string.common_accountbind_renren),mLayoutText);
                    }
                }).show();
            }
        } else if (id == R.id.accountbind_weixinlayout) {
            analyticsEvent("binding_weixin", "绑定微信");
            mLayoutText = mWeixinText.getText().toString();
            // For WeChat the handler is only added to the SDK. Unlike the other three platforms,
            // it is not set on mShareController's config.
            UMWXHandler wxHandler = new UMWXHandler(getActivity(), CommonThirdConfig.sharedInstance().getmWxAppId(),
                    CommonThirdConfig.sharedInstance().getmWxAppSecret());
            wxHandler.addToSocialSDK();
            if (mNpWebChat.bindStatus == NPUserThridBindStatus.Actived) {
                alertDialog(getResources().getString(R.string.common_account_already_binding));
            } else {
                new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.common_binding_useraccount_title))
                        .setContentText(getResources().getString(R.string.common_cofirm_binding_webchat_tip))
                        .setConfirmText(getResources().getString(R.string.common_confirm_tip))
                        .showCancelButton(true).setCancelText(getResources().getString(R.string.common_cancel_tip))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        // Starts the WEIXIN flow. thirdSsoBinding maps it to
                        // NPOAuthServerType.WebChat.
                        thirdSsoBinding(SHARE_MEDIA.WEIXIN,getResources().getString(R.string.common_accountbind_webchat),mLayoutText);
                    }
                }).show();
            }
        }
    }

    /**
     * Runs three asynchronous steps in sequence: OAuth verify gives uid, token and expiry;
     * getPlatformInfo must return status 200; then the server binds the third-party id to the
     * local user. Each failure shows the bind-failed message and clears mThridLogin.
     */
    private void thirdSsoBinding(final SHARE_MEDIA thirdType, final String thirdName, final String layoutText) {
        mThridLogin = true;
        mLoginController.doOauthVerify(getActivity(), thirdType, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // The loading HUD shown here is replaced by a success or error message, or
                // dismissed on cancel.
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_thrid_login_binding_tip), true);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // The uid is the required key. A null bundle or an empty uid is treated as
                // failure, and no platform-info request is made.
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    //uid不为空，获取用户信息
                    uId = value.getString("uid");
                    accessToken = value.getString("access_token");
                    expiresIn = value.getString("expires_in");
                    // expires_in is a decimal string, for example "7776000" becomes 7776000L. A
                    // missing or other value counts as 0.
                    try {
                        expiresTime = Long.parseLong(expiresIn);
                    } catch (NumberFormatException e) {
                        expiresTime = 0;
                    }
                    //获取平台用户信息
                    mLoginController.getPlatformInfo(getActivity(), thirdType, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(int status, Map<String, Object> info) {
                            // Only the status code and a non-null map are checked; no field of the
                            // info map is read.
                            if (status == 200 && info != null) {
                                NPOAuthServerType npoAuthServerType;
                                // The mapping falls through to WebChat, so any platform other than
                                // SINA, QQ or RENREN, here only WEIXIN, binds as WebChat.
                                if (thirdType == SHARE_MEDIA.SINA) {
                                    npoAuthServerType = NPOAuthServerType.SinaWeibo;
                                } else if (thirdType == SHARE_MEDIA.QQ) {
                                    npoAuthServerType = NPOAuthServerType.QQ;
                                } else if (thirdType == SHARE_MEDIA.RENREN) {
                                    npoAuthServerType = NPOAuthServerType.RenRen;
                                } else {
                                    npoAuthServerType = NPOAuthServerType.WebChat;
                                }
                                mThridLogin = false;
                                // Sends the uid, token and parsed expiry saved from the OAuth
                                // step, plus the fixed "111" argument as written.
                                NPAPIUser.sharedInstance().registerThirdPartyAndBindLocalUser(npoAuthServerType, uId,
                                        accessToken, expiresTime, "111", new NPOnClientCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                if (getActivity() == null) return;
                                                // true means the server accepted the binding. The
                                                // success message is shown and the bind data is
                                                // queried again so the row's label changes.
                                                if (aBoolean) {
                                                    SimpleHUD.showSuccessMessage(getActivity(), getResources()
                                                            .getString(R.string.common_binding_success));
                                                    // Shows the loading HUD again. The query's own
                                                    // callbacks dismiss it.
                                                    getUserDataInfor();
                                                } else {
                                                    SimpleHUD.showErrorMessage(getActivity(), getResources()
                                                            .getString(R.string.common_binding_fail));
                                                }
                                            }

                                            @Override
                                            public void onError(NPError npError) {
                                                // The server's user-facing error text replaces the
                                                // binding HUD.
                                                SimpleHUD.showErrorMessage(getActivity(), npError.userTipMessage);
                                                mThridLogin = false;
                                            }
                                        });
                            } else {
                                // The platform-info request failed or returned no map.
                                SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.common_binding_fail));
                                mThridLogin = false;
                            }
                        }
                    });
                } else {
                    // The OAuth step finished without a usable uid.
                    SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.common_binding_fail));
                    mThridLogin = false;
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                // The OAuth step failed in the SDK.
                SimpleHUD.showErrorMessage(getActivity(), getResources().getString(R.string.common_binding_fail));
                mThridLogin = false;
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // Cancelling only dismisses the HUD, with no error message, and the label stays as
                // it was.
                SimpleHUD.dismiss();
                mThridLogin = false;
            }
        });
    }
}
