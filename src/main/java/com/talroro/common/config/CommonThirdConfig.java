/*
 * Stores third-party identifiers and sharing details in a lazily created singleton. These are the
 * Umeng analytics key, the QQ, WeChat and Renren credentials, and the share name, text, download
 * URL and icon. It also forwards user sign-in and sign-off to Umeng's MobclickAgent. Each setting
 * method overwrites its group of fields, and the getters return null (or 0 for the icon) until the
 * matching setter has run. The analytics, SSO and feedback methods only change a flag from false
 * to true.
 */
package com.talroro.common.config;

import com.umeng.analytics.MobclickAgent;

/**
 * <b>Purpose：</b>第三方配置 <br>
 */

public class CommonThirdConfig {

    /**
     * Created on the first sharedInstance call.
     */
    private static CommonThirdConfig _instance = null;

    //友盟统计的AppKey
    private String mUmengAppKey;
    //第三方的appId
    private String mQqAppId;
    //第三方的微信AppId;
    private String mWxAppId;
    //第三方的人人网AppId
    private String mRenrenId;
    //QQ的appKey
    private String mQqAppKey;
    //微信的AppSecret
    private String mWxAppSecret;
    //人人网的AppKey
    private String mRenrenAppKey;
    //人人网的SecreKey
    private String mRenrenSecreKey;

    //分享的内容
    private String mShareContent;
    //分享应用名称
    private String mShareName;
    //分享应用下载地址
    private String mShareDownloadUrl;
    //分享图标
    private int mShareAppIcon;

    //是否设置了统计
    private Boolean mIsSettingAnalytics = false;
    //是否设置了第三方登录
    private Boolean mIsSettingSSO = false;
    //是否设置了反馈
    private Boolean mIsSettingFeedback = false;

    private CommonThirdConfig(){
    }

    public static CommonThirdConfig sharedInstance(){
        if (_instance == null)
            _instance = new CommonThirdConfig();

        return _instance;
    }

    // 设置友盟AppKey
    public void settingUmeng(String mUmengAppKey) {
        // The key is only stored here; it is not passed to MobclickAgent in this class.
        this.mUmengAppKey = mUmengAppKey;
    }

    // 设置QQ信息
    public void settingQQ(String mQqAppId,String mQqAppKey) {
        // Both QQ values are replaced together, so passing null for one clears it.
        this.mQqAppId = mQqAppId;
        this.mQqAppKey = mQqAppKey;
    }

    //设置微信信息
    public void settingWx(String mWxAppId,String mWxAppSecret){
        this.mWxAppId = mWxAppId;
        this.mWxAppSecret = mWxAppSecret;
    }

    // 设置人人账号
    public void settingRenren(String mRenrenId,String mRenrenAppKey,String mRenrenSecreKey) {
        // All three Renren values are replaced as a group on each call.
        this.mRenrenId = mRenrenId;
        this.mRenrenAppKey = mRenrenAppKey;
        this.mRenrenSecreKey = mRenrenSecreKey;
    }

    // 设置分享的文字内容
    public void settingShare(String mShareName,String mShareContent,String mShareDownloadUrl,int mShareAppIcon) {
        // All four share values are replaced together on each call.
        this.mShareName = mShareName;
        this.mShareContent = mShareContent;
        this.mShareDownloadUrl = mShareDownloadUrl;
        this.mShareAppIcon = mShareAppIcon;
    }

    public void settingAnalytics(){
        // Only changes false to true; repeated calls have no further effect, and nothing here sets
        // it back.
        if(!mIsSettingAnalytics){
            mIsSettingAnalytics = true;
        }
    }

    public void profileSignInWithUserName(String userName){
        // Umeng sign-in with the default provider; the overloads below pass a provider label
        // first: "QQ", "WebChat", "Sina" or "Renren".
        MobclickAgent.onProfileSignIn(userName);
    }
    public void profileSignInWithUserNameByQQ(String userName){
        MobclickAgent.onProfileSignIn("QQ",userName);
    }
    public void profileSignInWithUserNameByWebchat(String userName){
        MobclickAgent.onProfileSignIn("WebChat",userName);
    }
    public void profileSignInWithUserNameBySina(String userName){
        MobclickAgent.onProfileSignIn("Sina",userName);
    }
    public void profileSignInWithUserNameByRenren(String userName){
        MobclickAgent.onProfileSignIn("Renren", userName);
    }

    public void profileSignOff(){
        // Ends the Umeng profile session that the sign-in methods started.
        MobclickAgent.onProfileSignOff();
    }

    public void settingSSO(){
        // Same one-way flag change as settingAnalytics.
        if(!mIsSettingSSO){
            mIsSettingSSO = true;
        }
    }

    public void settingFeedback(){
        // Same one-way flag change as settingAnalytics.
        if(!mIsSettingFeedback){
            mIsSettingFeedback = true;
        }
    }

    /**
     * Null until settingQQ has been called.
     */
    public String getmQqAppId() {
        return mQqAppId;
    }

    public String getmQqAppKey() {
        return mQqAppKey;
    }

    public String getmWxAppId() {
        return mWxAppId;
    }

    public String getmWxAppSecret() {
        return mWxAppSecret;
    }

    public String getmRenrenId() {
        return mRenrenId;
    }

    public String getmRenrenAppKey() {
        return mRenrenAppKey;
    }

    public String getmRenrenSecreKey() {
        return mRenrenSecreKey;
    }

    public String getmShareContent() {
        return mShareContent;
    }


    public String getmShareName() {
        return mShareName;
    }

    public String getmShareDownloadUrl() {
        return mShareDownloadUrl;
    }

    /**
     * 0 until settingShare has been called.
     */
    public int getmShareAppIcon() {
        return mShareAppIcon;
    }
}
