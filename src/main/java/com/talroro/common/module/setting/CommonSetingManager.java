/*
 * Builds and runs the settings screen. getView inflates the layout, stores its rows and calls
 * initView, which wires the click listeners, the questions switch and the row visibility, then
 * shows the cache size. Every row tap comes back to onClick, which branches on the view id to open
 * another activity, set up and open the social share panel, launch the app store, run an update
 * check, or show a confirm dialog for clearing the cache or logging out. The share controller
 * built in onClick is kept in a field so the broadcast receiver registered in getView can reach
 * it. The switch and getIsDisplayQuestions read and write one SharedPreferences entry.
 */
package com.talroro.common.module.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.common.baseui.manage.NPCommonBaseUIManager;
import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.common.config.CommonStyleConfig;
import com.talroro.common.config.CommonThirdConfig;
import com.talroro.common.module.about.CommonAbout;
import com.talroro.common.module.accountbinding.CommonAccountBinding;
import com.talroro.common.module.feedback.CommonFeedback;
import com.talroro.common.module.settingpassword.CommonInitialModifyPassword;
import com.talroro.common.module.settingpassword.CommonNotifyPassWord;
import com.talroro.config.NPDBConfig;
import com.talroro.config.NPResourceDefinition;
import com.talroro.control.slideswitch.NPSlideSwitch;
import com.talroro.db.NPDBUser;
import com.talroro.domain.NPDomain;
import com.talroro.entity.NPLoginUserL;
import com.talroro.npthirdcommonlib.R;
import com.talroro.session.NPSessionStore;
import com.talroro.utilitys.file.NPFileSizeUtil;
import com.talroro.utilitys.file.NPFileUtil;
import com.lidroid.xutils.exception.DbException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * <p/>
 * 设置界面
 * <p/>
 */

public class CommonSetingManager extends NPCommonBaseUIManager {
    // 分享
    private UMSocialService mController;
    // 设置密码
    private TextView mPassword;
    // 绑定帐号的显示
    private TextView mBinding;
    // 关于我们的显示
    private TextView mAbout;
    /**
     * Looked up in getView but given no listener; taps on this row reach onClick through
     * mLayoutDelete instead.
     */
    private TextView mDelete;
    // 退出
    private TextView mExit;
    // 退出的完整布局
    private RelativeLayout mExitRelativeLayout;
    // 帮助反馈
    private TextView mFeedBack;
    // 分享的控件
    private TextView mShare;
    /**
     * Looked up in getView only; update and grade taps come from their enclosing layouts.
     */
    private TextView mUpdate;
    private TextView mGrade;
    // 文件的大小
    private TextView mFilesize;
    /**
     * Tap target for clearing the cache; onClick matches it by R.id.set_layout_delete.
     */
    private RelativeLayout mLayoutDelete;
    private RelativeLayout mLayoutsettingpassword;
    private RelativeLayout mLayoutsettingbinding;
    private RelativeLayout mLayoutsettingshare;
    private RelativeLayout mLayoutsettingupdate;
    private RelativeLayout mLayoutsettingfeedback;
    private RelativeLayout mLayoutsettinggrade;
    private RelativeLayout mLayoutsettingabout;
    /**
     * Given an empty click listener in initView.
     */
    private RelativeLayout mLayoutSetting;
    /**
     * Shown or hidden together with mLineDisplayQuestions, according to CommonStyleConfig.
     */
    private RelativeLayout mLayoutDisplayQuestion;
    private View mLineDisplayQuestions;
    /**
     * Divider lines that are shown or hidden together with the password and binding rows.
     */
    private View mLinePassword;
    private View mLineBinding;
    /**
     * Reloaded from NPDBUser on each password-row tap and read only there.
     */
    private NPLoginUserL mLoginUserInfo;

    /**
     * Its open and close callbacks write the questions preference through setGuided.
     */
    private NPSlideSwitch mSlideSwitch;
    private File mFile;
    private boolean isThirdLogin = true;

    /**
     * The activity and the parent manager go to the base class, which supplies the mActivity and
     * mInflater fields used below.
     */
    public CommonSetingManager(Activity activity, NPCommonUIManager manager) {
        super(activity, manager);
    }

    @Override
    public View getView() {
        // The layout is inflated with a null parent, so the caller must attach the returned view
        // itself.
        View mView = mInflater.inflate(R.layout.manager_common_seting, null);
        // onResume runs before any view is looked up, so at this point every view field is still
        // unassigned.
        onResume();
        mAnalyticsPageName = getClass().getName();

        // 注册广播,接收新浪分享的授权回调
        IntentFilter sinaShareFilter = new IntentFilter();
        sinaShareFilter.addAction("common.sina.share.success");
        // Only broadcasts with this exact action string reach mSinaShareReceiver.
        registerWhileShown(mView, mSinaShareReceiver, sinaShareFilter);

        mPassword = (TextView) mView.findViewById(R.id.set_modify_password);
        mBinding = (TextView) mView.findViewById(R.id.set_binding);
        mAbout = (TextView) mView.findViewById(R.id.set_about);
        mDelete = (TextView) mView.findViewById(R.id.set_delete);
        mExit = (TextView) mView.findViewById(R.id.seting_exit);
        mShare = (TextView) mView.findViewById(R.id.set_share);
        mUpdate = (TextView) mView.findViewById(R.id.set_update);
        mFeedBack = (TextView) mView.findViewById(R.id.set_feceback);
        mGrade = (TextView) mView.findViewById(R.id.set_grade);
        mExitRelativeLayout = (RelativeLayout) mView.findViewById(R.id.relativeLayout_exit);
        mFilesize = (TextView) mView.findViewById(R.id.set_filesize);
        mLayoutDelete = (RelativeLayout) mView.findViewById(R.id.set_layout_delete);
        mLayoutsettingpassword = (RelativeLayout) mView.findViewById(R.id.layout_setting_password);
        mLayoutsettingbinding = (RelativeLayout) mView.findViewById(R.id.layout_setting_binding);
        mLayoutsettingshare = (RelativeLayout) mView.findViewById(R.id.layout_setting_share);
        mLayoutsettingupdate = (RelativeLayout) mView.findViewById(R.id.layout_setting_update);
        mLayoutsettingfeedback = (RelativeLayout) mView.findViewById(R.id.layout_setting_feceback);
        mLayoutsettinggrade = (RelativeLayout) mView.findViewById(R.id.layout_setting_grade);
        mLayoutsettingabout = (RelativeLayout) mView.findViewById(R.id.layout_setting_about);
        mLayoutSetting = (RelativeLayout) mView.findViewById(R.id.layout_setting);
        mLayoutDisplayQuestion = (RelativeLayout) mView.findViewById(R.id.layout_display_questions);
        mLineDisplayQuestions = mView.findViewById(R.id.line_displayquestions);
        mLinePassword = mView.findViewById(R.id.line_password);
        mLineBinding = mView.findViewById(R.id.line_binding);
        mSlideSwitch = (NPSlideSwitch) mView.findViewById(R.id.activitySwitch);
        // initView attaches listeners and sets visibility on the fields above, so every lookup
        // must come first.
        initView(mView);

        return mView;
    }

    protected void initView(View view) {

        // Sets the bar title from a string resource; the bar's left button comes back to onClick
        // as navitationLeftBut.
        setNavitationBarToBackImage(view, mActivity.getResources().getString(R.string.common_setting_title));
        initNetworkAndProgressView(view);

        // Both mExit and its enclosing layout get this listener, and onClick treats either id as
        // the exit action.
        mExit.setOnClickListener(this);
        mLayoutDelete.setOnClickListener(this);

        // 设置密码
        mLayoutsettingpassword.setOnClickListener(this);
        // 绑定帐号
        mLayoutsettingbinding.setOnClickListener(this);
        // 分享
        mLayoutsettingshare.setOnClickListener(this);
        // 检查更新
        mLayoutsettingupdate.setOnClickListener(this);
        // 反馈
        mLayoutsettingfeedback.setOnClickListener(this);
        // 评级
        mLayoutsettinggrade.setOnClickListener(this);
        // 关于我们
        mLayoutsettingabout.setOnClickListener(this);
        // 退出
        mExitRelativeLayout.setOnClickListener(this);
        // The empty listener makes the layout clickable, so a tap on it lands here and does
        // nothing.
        mLayoutSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Each toggle is written straight to preferences, so the state survives with no separate
        // save step.
        mSlideSwitch.setSlideListener(new NPSlideSwitch.SlideListener() {

            @Override
            public void open() {
                setGuided(true);
            }

            @Override
            public void close() {
                setGuided(false);
            }
        });
        // getIsDisplayQuestions falls back to true when nothing is stored, so on a fresh install
        // the switch starts on.
        boolean isDisplayQuestion = getIsDisplayQuestions();
        if (isDisplayQuestion) {
            mSlideSwitch.setState(true);
        } else {
            mSlideSwitch.setState(false);
        }
        // The password and binding rows and their dividers appear only when the status is
        // OnLineLogin; any other status, or null, hides all four.
        NPDomain.NPConnectUserStatus npConnectUserStatus = NPSessionStore.sharedSession().getUserStatus();
        if (null != npConnectUserStatus && npConnectUserStatus == NPDomain.NPConnectUserStatus.OnLineLogin) {
            mLayoutsettingpassword.setVisibility(View.VISIBLE);
            mLayoutsettingbinding.setVisibility(View.VISIBLE);

            mLineBinding.setVisibility(View.VISIBLE);
            mLinePassword.setVisibility(View.VISIBLE);

        } else {
            mLayoutsettingpassword.setVisibility(View.GONE);
            mLayoutsettingbinding.setVisibility(View.GONE);
            mLineBinding.setVisibility(View.GONE);
            mLinePassword.setVisibility(View.GONE);

        }

        // This row's visibility comes from the style config and does not depend on the switch's
        // stored state.
        boolean isDisplayQuestions = CommonStyleConfig.sharedInstance().ismIsDisplayQuestions();

        if (isDisplayQuestions) {

            mLayoutDisplayQuestion.setVisibility(View.VISIBLE);
            mLineDisplayQuestions.setVisibility(View.VISIBLE);

        } else {
            mLayoutDisplayQuestion.setVisibility(View.GONE);
            mLineDisplayQuestions.setVisibility(View.GONE);
        }
        // Runs last, after all views are wired, and fills mFilesize.
        getCacheSize();

    }

    private void setGuided(boolean isDisplayQuestion) {
        // The preferences file and the key share the name "isDisplayQuestions", which
        // getIsDisplayQuestions reads back.
        SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("isDisplayQuestions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        editor.putBoolean("isDisplayQuestions", isDisplayQuestion);
        // commit writes at once and returns whether it succeeded; that result is not checked here.
        editor.commit();

    }

    private boolean getIsDisplayQuestions() {
        return mActivity.getSharedPreferences("isDisplayQuestions", Context.MODE_PRIVATE).getBoolean("isDisplayQuestions", true);
    }

    private void getCacheSize() {
        /*
         * 获取缓存的的大小
		 */
        String filesize = "0M";
        // The placeholder is shown before the directory is measured, so the label never keeps an
        // older value.
        mFilesize.setText(filesize);
        try {
            // Only a positive byte count is formatted; a size of 0 keeps "0M".
            long size = NPFileSizeUtil.getDirSize(new File(NPResourceDefinition.getLocalCacheFilePath()));
            if (size > 0) {
                filesize = NPFileSizeUtil.formetFileSize(size);
            }
        } catch (Exception e) {
            // On any exception the placeholder stays, and the setText after the catch writes it
            // once more.
            mFilesize.setText(filesize);
        }

        mFilesize.setText(filesize);

    }

    /**
     * Public no-op, called by onClick after onPause when the navigation button is tapped.
     */
    public void openSlidingMenu() {

    }

    /**
     * Passes SSO results received by broadcast to the handler that the share controller registered
     * for that request code.
     */
    private BroadcastReceiver mSinaShareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both codes default to -1 when the extra is missing; a request code with no
            // registered handler gives null, and the callback is dropped.
            int requestCode = intent.getIntExtra("requestCode", -1);
            int resultCode = intent.getIntExtra("resultCode", -1);

            Intent data = intent.getParcelableExtra("data");
            // mController is assigned only in the share branch of onClick, so this lookup depends
            // on that branch having run first.
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        // onPause runs before the menu hook.
        if (viewID == R.id.navitationLeftBut) { // 打开或者关闭MenuSlide
            onPause();
            openSlidingMenu();
        } else if (viewID == R.id.layout_setting_password) {
            // The login user is read from the database again on each tap, not cached from an
            // earlier one.
            mLoginUserInfo = NPDBUser.sharedInstance().getLoginUserInfo();
            String password = mLoginUserInfo.getUserId() + "";
            // A password equal to the user id as text picks the first screen. For example, user id
            // 1024 with stored password "1024" opens CommonNotifyPassWord with "1024" as the
            // "password" extra; any other password opens CommonInitialModifyPassword.
            if (password.equals(mLoginUserInfo.getPassword())) {
                Intent noPassWord = new Intent();
                noPassWord.setClass(mActivity, CommonNotifyPassWord.class);
                noPassWord.putExtra("password", mLoginUserInfo.getPassword());
                mActivity.startActivity(noPassWord);
            } else {
                mActivity.startActivity(new Intent(mActivity, CommonInitialModifyPassword.class));
            }
        } else if (viewID == R.id.layout_setting_binding) {
            // 绑定帐号
            mActivity.startActivity(new Intent(mActivity, CommonAccountBinding.class));

        } else if (viewID == R.id.layout_setting_about) {
            // 关于我们
            mActivity.startActivity(new Intent(mActivity, CommonAbout.class));
        } else if (viewID == R.id.layout_setting_share) {
            // 点击分享
            analyticsEvent("setting_share", "设置分享");
            // A controller is fetched and fully reconfigured on every share tap, and kept in the
            // field so mSinaShareReceiver can reach its handlers.
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 微信分享的配置

            String mWxAppId = CommonThirdConfig.sharedInstance().getmWxAppId();
            String mWxAppSecret = CommonThirdConfig.sharedInstance().getmWxAppSecret();
            // The WeChat id and secret build two handlers; the second, set to circle mode, covers
            // WeChat Moments.
            UMWXHandler wxHandler = new UMWXHandler(mActivity, mWxAppId, mWxAppSecret);
            wxHandler.addToSocialSDK();

            // 支持微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, mWxAppId, mWxAppSecret);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            String mQqAppId = CommonThirdConfig.sharedInstance().getmQqAppId();
            String mQqAppKey = CommonThirdConfig.sharedInstance().getmQqAppKey();

            // 添加QQ平台，添加QQ/QZone的appId 参数未appId, appKey
            QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, mQqAppId, mQqAppKey);
            qZoneSsoHandler.addToSocialSDK();

            // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP
            // kEY.
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, mQqAppId, mQqAppKey);
            qqSsoHandler.addToSocialSDK();

            // 设置新浪SSo handler
            SinaSsoHandler sinaSsoHandler = new SinaSsoHandler(mActivity);
            sinaSsoHandler.addToSocialSDK();

            // 人人分享
            String mRenrenId = CommonThirdConfig.sharedInstance().getmRenrenId();
            String mRenrenAppKey = CommonThirdConfig.sharedInstance().getmRenrenAppKey();
            String mRenrennSecreKey = CommonThirdConfig.sharedInstance().getmRenrenSecreKey();
            // Renren needs three values from CommonThirdConfig: id, app key and secret key.
            RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(mActivity, mRenrenId, mRenrenAppKey, mRenrennSecreKey);
            renrenSsoHandler.addToSocialSDK();

            // Default text for the controller, set before the per-platform content objects below.
            mController.setShareContent(CommonThirdConfig.sharedInstance().getmShareContent());

            // 设置QQ的分享内容
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTitle(CommonThirdConfig.sharedInstance().getmShareName());
            qqShareContent.setShareContent(CommonThirdConfig.sharedInstance().getmShareContent());
            qqShareContent.setTargetUrl(CommonThirdConfig.sharedInstance().getmShareDownloadUrl());
            qqShareContent.setShareMedia(new UMImage(mActivity, CommonThirdConfig.sharedInstance().getmShareAppIcon()));
            mController.setShareMedia(qqShareContent);

            // 设置QZone的分享内容

            QZoneShareContent qzone = new QZoneShareContent();
            qzone.setTitle(CommonThirdConfig.sharedInstance().getmShareName());
            qzone.setShareContent(CommonThirdConfig.sharedInstance().getmShareContent());
            qzone.setTargetUrl(CommonThirdConfig.sharedInstance().getmShareDownloadUrl());
            qzone.setShareMedia(new UMImage(mActivity, CommonThirdConfig.sharedInstance().getmShareAppIcon()));
            mController.setShareMedia(qzone);

            // 设置微信好友的分享内容
            WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
            weiXinShareContent.setTitle(CommonThirdConfig.sharedInstance().getmShareName());
            weiXinShareContent.setShareContent(CommonThirdConfig.sharedInstance().getmShareContent());
            weiXinShareContent.setTargetUrl(CommonThirdConfig.sharedInstance().getmShareDownloadUrl());
            weiXinShareContent.setShareImage(new UMImage(mActivity, CommonThirdConfig.sharedInstance().getmShareAppIcon()));
            mController.setShareMedia(weiXinShareContent);

            // 微信朋友圈分享内容设置
            CircleShareContent circleShareContent = new CircleShareContent();
            // The Moments entry uses the share text as its title as well as its body.
            circleShareContent.setTitle(CommonThirdConfig.sharedInstance().getmShareContent());
            circleShareContent.setShareContent(CommonThirdConfig.sharedInstance().getmShareContent());
            circleShareContent.setTargetUrl(CommonThirdConfig.sharedInstance().getmShareDownloadUrl());
            circleShareContent.setShareImage(new UMImage(mActivity, CommonThirdConfig.sharedInstance().getmShareAppIcon()));
            mController.setShareMedia(circleShareContent);

            // 设置分享图片

            mController.setShareMedia(new UMImage(mActivity, CommonThirdConfig.sharedInstance().getmShareAppIcon()));
            // The share panel offers these eight platforms in this order.
            mController.getConfig().setPlatforms(SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.TENCENT);

            mController.openShare(mActivity, false);
        } else if (viewID == R.id.layout_setting_grade) {
            // 评分
            try {
                Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store opens in its own task; if no app handles the market scheme, the catch
                // shows a toast.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_setting_into_market_fail), Toast.LENGTH_SHORT).show();
            }

        } else if (viewID == R.id.layout_setting_update) {
            // 更新
            analyticsEvent("setting_update", "设置检查更新");
            // The check is allowed on any network, and auto popup is off, so the listener below
            // decides what the user sees.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // Only statuses 0 to 3 give feedback; any other value falls through the switch
                    // silently.
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
                            break;
                        case 1: // has no update
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_updata_not), Toast.LENGTH_SHORT).show();
                            break;
                        case 2: // none wifi
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_updata_join_wifi), Toast.LENGTH_SHORT).show();
                            break;
                        case 3: // time out
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_updata_checkerror), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
            // Starts the check; its result arrives later in onUpdateReturned.
            UmengUpdateAgent.update(mActivity);

        } else if (viewID == R.id.set_layout_delete) {
            // 删除文件
            analyticsEvent("setting_clear", "设置清除缓存");
            // Asks for confirmation first; cancel only dismisses, and confirm deletes the cache
            // directory.
            new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)//
                    .setTitleText((String) mActivity.getResources().getText(R.string.common_alert_title_texttip))//
                    .setContentText(mActivity.getResources().getString(R.string.common_setting_clear_cache_tip))//
                    .setConfirmText((String) mActivity.getResources().getText(R.string.common_confirm_tip))//
                    .showCancelButton(true)//
                    .setCancelText((String) mActivity.getResources().getText(R.string.common_cancel_tip))//
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    })//
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            try {
                                // Deletes the cache path recursively; any exception leads to the
                                // error state below.
                                NPFileSizeUtil.recursionDeleteFile(new File(NPResourceDefinition.getLocalCacheFilePath()));
                            } catch (Exception e) {
                                // On failure the same dialog turns into an error alert. Clearing
                                // the listeners means a further tap cannot rerun the delete, and
                                // the return skips the size refresh.
                                sweetAlertDialog.setContentText(mActivity.getResources().getString(R.string.common_setting_clear_cache_fail_tip))//
                                        .setConfirmText(mActivity.getResources().getString(R.string.common_confirm_tip))//
                                        .showCancelButton(false)// 取消是否显示
                                        .setCancelClickListener(null)//
                                        .setConfirmClickListener(null)//
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                return;
                            }
                            // 删除成功
                            getCacheSize();

                            // getCacheSize has just refreshed the label, and the dialog then
                            // switches to a success alert the same way, without the cancel button.
                            sweetAlertDialog.setContentText(mActivity.getResources().getString(R.string.common_setting_clear_cache_success_tip))//
                                    .setConfirmText(mActivity.getResources().getString(R.string.common_confirm_tip))//
                                    .showCancelButton(false)// 取消是否显示
                                    .setCancelClickListener(null)//
                                    .setConfirmClickListener(null)//
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }).show();
        } else if (viewID == R.id.layout_setting_feceback) {
            // 反馈
            Intent feedback = new Intent();
            feedback.setClass(mActivity, CommonFeedback.class);
            mActivity.startActivity(feedback);
        } else if (viewID == R.id.seting_exit || viewID == R.id.relativeLayout_exit) {
            // 退出
            analyticsEvent("setting_exit", "退出");
            // The logout dialog has a cancel button with no listener; only the confirm listener
            // clears data and closes the screen.
            new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText((String) mActivity.getResources().getText(R.string.common_alert_title_texttip))//
                    .setContentText(mActivity.getResources().getString(R.string.common_exit_logoutUser_tip))//
                    .setConfirmText((String) mActivity.getResources().getText(R.string.common_confirm_tip))//
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // 清除user数据
                            NPDBUser.sharedInstance().logoutAndClear();
                            // 清除缓存文件
                            NPFileUtil.fileDelete(NPResourceDefinition.getLocalCacheFilePath());
                            // Tables are cleared after the user logout and the cache-file delete;
                            // a DbException is ignored, so the exit still goes ahead.
                            try {
                                NPDBConfig.getDbUtils().clearAllTableData();
                            } catch (DbException e) {
                            }

                            // After the dialog closes, the third-party profile is signed off and
                            // exitOpen runs while the activity is still alive, before finish.
                            sweetAlertDialog.dismiss();
                            CommonThirdConfig.sharedInstance().profileSignOff();
                            exitOpen();
                            mActivity.finish();

                        }
                    })//
                    .showCancelButton(true)// 取消是否显示
                    .setCancelText(mActivity.getResources().getString(R.string.common_cancel_tip))//
                    .setCancelClickListener(null)//
                    .show();
        }
    }

    /**
     * Protected no-op called during logout just before the activity finishes.
     */
    protected void exitOpen() {

    }
}
