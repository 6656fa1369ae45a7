/*
 * Holds app-wide UI style settings in a lazily created singleton that callers set and read: the
 * navigation bar colour, the login and user background image ids, and flags for the help and
 * anonymous-login buttons. Both image ids default to 0, and CommonAboutFragment treats 0 as "no
 * image set".
 */
package com.talroro.common.config;

/**
 * <b>Purpose：</b>常用的样式配置 <br>
 */
public class CommonStyleConfig {

    /**
     * Created on the first sharedInstance call.
     */
    private static CommonStyleConfig _instance = null;

    /*导航条的背景颜色值*/
    private int navitationBarBgColor;
    /*登录页面的背景图片*/
    private int loginBgImageId;
    /*个人页面的背景图片*/
    private int userBgImageId;

    /*是否显示问题与帮助按钮*/
    private boolean mIsDisplayQuestions = false;
    /*是否显示匿名用户登录按钮*/
    private boolean mIsDisplayAnonymousLogin = false;

    private CommonStyleConfig(){
    }

    /**
     * Returns the same instance on every call, so values set once are seen everywhere.
     */
    public static CommonStyleConfig sharedInstance(){
        if (_instance == null)
            _instance = new CommonStyleConfig();

        return _instance;
    }

    public int getNavitationBarBgColor() {
        return navitationBarBgColor;
    }

    public void setNavitationBarBgColor(int navitationBarBgColor) {
        this.navitationBarBgColor = navitationBarBgColor;
    }

    /**
     * Stays 0 until it is set; CommonAboutFragment skips setting a background in that case.
     */
    public int getLoginBgImageId() {
        return loginBgImageId;
    }

    public void setLoginBgImageId(int loginBgImageId) {
        this.loginBgImageId = loginBgImageId;
    }

    public int getUserBgImageId() {
        return userBgImageId;
    }

    public void setUserBgImageId(int userBgImageId) {
        this.userBgImageId = userBgImageId;
    }

    public boolean ismIsDisplayQuestions() {
        return mIsDisplayQuestions;
    }

    public void setmIsDisplayQuestions(boolean mIsDisplayQuestions) {
        this.mIsDisplayQuestions = mIsDisplayQuestions;
    }

    public boolean ismIsDisplayAnonymousLogin() {
        return mIsDisplayAnonymousLogin;
    }

    public void setmIsDisplayAnonymousLogin(boolean mIsDisplayAnonymousLogin) {
        this.mIsDisplayAnonymousLogin = mIsDisplayAnonymousLogin;
    }
}
