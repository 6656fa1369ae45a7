/*
 * Base fragment that builds a shared navigation bar, shows loading and network-error states, and
 * reports page views and events to Umeng analytics. Subclasses call one setNavitationBar variant
 * after inflating their view; it colours the bar, sets the title, then shows or hides the image
 * and text buttons, all wired to this fragment's onClick. initNetworkView and initProgressView
 * must run before the loadingData methods have a visible effect, because those methods skip views
 * that were never created. onResume and onPause pair the page start and end calls under one page
 * name.
 */
package com.talroro.common.baseui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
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

/**
 * 基础Fragment，提供导航栏、加载状态和统计功能
 */
public class NPCommonBaseFragment extends Fragment implements View.OnClickListener, NPNetWorkView.NetWorkViewDelegate{

    /**
     * Null until initNetworkView runs; this fragment is registered as its delegate, so retry and
     * settings actions come back here.
     */
    protected NPNetWorkView mNetWorkView;

    protected NPProgressView mProgressView;

    /**
     * Page name for analytics; when null, the runtime class name is used. Set it before onResume
     * and keep it until after onPause so start and end are reported under the same name.
     */
    protected String mAnalyticsPageName;

    //左边按钮
    protected ImageButton mBarBarOneBut;
    /**
     * Like mBarBarOneBut, each button field stays null until a setup call first finds it, which is
     * why every hiding step checks for null.
     */
    protected ImageButton mBarBarOneBut2;
    protected Button mBarBarOneTxtBut;

    //右边按钮
    protected ImageButton mBarBarTwoBut;
    protected ImageButton mBarBarTwoBut2;
    protected Button mBarBarTwoTxtBut;

    protected TextView mBarTitle;

    private View mNavitationBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置线程策略,允许线程访问耗时操作
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Looks up the title view on each call and changes its text only for a non-null title, so
     * passing null keeps the layout's text.
     */
    protected void setNavitationBar(View view, String barTitleName){
        mBarTitle = (TextView)view.findViewById(R.id.navitationTitleName);
        if (barTitleName != null) {
            mBarTitle.setText(barTitleName);
        }
    }

    /**
     * 设置左右两边按钮
     * @param view view
     * @param leftButresource 左边按钮资源
     * @param rightButresource 右边按钮资源
     */
    private void setLeftRightImageBut(View view, int leftButresource, int rightButresource){

        // A resource id counts only when positive; 0 or -1 hides a button already found, but a
        // button never found keeps its layout visibility because its field is still null.
        if (leftButresource > 0) {
            mBarBarOneBut = (ImageButton)view.findViewById(R.id.navitationLeftBut);
            mBarBarOneBut.setVisibility(View.VISIBLE);
            mBarBarOneBut.setImageResource(leftButresource);
            mBarBarOneBut.setOnClickListener(this);
        } else if (mBarBarOneBut != null) {
            mBarBarOneBut.setVisibility(View.INVISIBLE);
        }

        if (rightButresource > 0) {
            mBarBarTwoBut = (ImageButton)view.findViewById(R.id.navitationRightBut);
            mBarBarTwoBut.setVisibility(View.VISIBLE);
            mBarBarTwoBut.setImageResource(rightButresource);
            mBarBarTwoBut.setOnClickListener(this);
        } else if (mBarBarTwoBut != null) {
            mBarBarTwoBut.setVisibility(View.INVISIBLE);
        }

        // Secondary and text buttons are set to GONE, not INVISIBLE, so they take no bar space in
        // this two-image setup; only buttons found by an earlier call are affected.
        if (mBarBarOneBut2 != null) {
            mBarBarOneBut2.setVisibility(View.GONE);
        }

        if (mBarBarTwoBut2 != null) {
            mBarBarTwoBut2.setVisibility(View.GONE);
        }

        if (mBarBarOneTxtBut != null) {
            mBarBarOneTxtBut.setVisibility(View.GONE);
        }

        if (mBarBarTwoTxtBut != null) {
            mBarBarTwoTxtBut.setVisibility(View.GONE);
        }

    }

    /**
     * 设置左右两边按钮
     * @param view view
     * @param leftButresource 左边按钮资源
     * @param leftButresource2 左边按钮资源
     * @param rightButresource 右边按钮资源
     * @param rightButresource2 右边按钮资源
     */
    private void setLeftRightImageBut(View view, int leftButresource, int leftButresource2, int rightButresource, int rightButresource2){

        if (leftButresource > 0) {
            mBarBarOneBut = (ImageButton)view.findViewById(R.id.navitationLeftBut);
            mBarBarOneBut.setVisibility(View.VISIBLE);
            mBarBarOneBut.setImageResource(leftButresource);
            mBarBarOneBut.setOnClickListener(this);
        } else if (mBarBarOneBut != null) {
            mBarBarOneBut.setVisibility(View.INVISIBLE);
        }

        // Same rule as the primary buttons: a positive id shows and wires the second button,
        // anything else hides it only if it was found before.
        if (leftButresource2 > 0) {
            mBarBarOneBut2 = (ImageButton)view.findViewById(R.id.navitationLeftBut2);
            mBarBarOneBut2.setVisibility(View.VISIBLE);
            mBarBarOneBut2.setImageResource(leftButresource2);
            mBarBarOneBut2.setOnClickListener(this);
        } else if (mBarBarOneBut2 != null) {
            mBarBarOneBut2.setVisibility(View.INVISIBLE);
        }

        if (rightButresource > 0) {
            mBarBarTwoBut = (ImageButton)view.findViewById(R.id.navitationRightBut);
            mBarBarTwoBut.setVisibility(View.VISIBLE);
            mBarBarTwoBut.setImageResource(rightButresource);
            mBarBarTwoBut.setOnClickListener(this);
        } else if (mBarBarTwoBut != null) {
            mBarBarTwoBut.setVisibility(View.INVISIBLE);
        }

        if (rightButresource2 > 0) {
            mBarBarTwoBut2 = (ImageButton)view.findViewById(R.id.navitationRightBut2);
            mBarBarTwoBut2.setVisibility(View.VISIBLE);
            mBarBarTwoBut2.setImageResource(rightButresource2);
            mBarBarTwoBut2.setOnClickListener(this);
        } else if (mBarBarTwoBut2 != null) {
            mBarBarTwoBut2.setVisibility(View.INVISIBLE);
        }

        if (mBarBarOneTxtBut != null) {
            mBarBarOneTxtBut.setVisibility(View.GONE);
        }

        if (mBarBarTwoTxtBut != null) {
            mBarBarTwoTxtBut.setVisibility(View.GONE);
        }

    }

    private void setLeftRightTextBut(View view, String leftButText, String rightButText){
        // A null text hides a text button already found; an empty string still counts as text and
        // shows the button.
        if (leftButText != null) {
            mBarBarOneTxtBut = (Button)view.findViewById(R.id.navitationLeftTextBut);
            mBarBarOneTxtBut.setVisibility(View.VISIBLE);
            mBarBarOneTxtBut.setText(leftButText);
            mBarBarOneTxtBut.setOnClickListener(this);
        } else {
            if (mBarBarOneTxtBut != null) {
                mBarBarOneTxtBut.setVisibility(View.INVISIBLE);
            }
        }
        if (rightButText != null) {
            mBarBarTwoTxtBut = (Button)view.findViewById(R.id.navitationRightTextBut);
            mBarBarTwoTxtBut.setVisibility(View.VISIBLE);
            mBarBarTwoTxtBut.setText(rightButText);
            mBarBarTwoTxtBut.setOnClickListener(this);
        }else {
            if (mBarBarTwoTxtBut != null) {
                mBarBarTwoTxtBut.setVisibility(View.INVISIBLE);
            }
        }

        // Only the secondary image buttons and the right image button are removed here; the left
        // image button keeps whatever an earlier call set.
        if (mBarBarOneBut2 != null) {
            mBarBarOneBut2.setVisibility(View.GONE);
        }

        if (mBarBarTwoBut2 != null) {
            mBarBarTwoBut2.setVisibility(View.GONE);
        }

        if (mBarBarTwoBut != null) {
            mBarBarTwoBut.setVisibility(View.GONE);
        }

    }

    protected void setNavitaionBarBgColor(View view){
        mNavitationBarLayout = view.findViewById(R.id.topLayout);
        // A configured colour of 0 is treated as unset, so the layout's own background stays; a
        // missing topLayout view is skipped.
        if (mNavitationBarLayout != null && CommonStyleConfig.sharedInstance().getNavitationBarBgColor() != 0) {
            mNavitationBarLayout.setBackgroundColor(CommonStyleConfig.sharedInstance().getNavitationBarBgColor());
        }
    }

    /**
     * 默认左边返回图
     * @param view
     * @param barTitleName
     */
    protected void setNavitationBarToBackImage(View view, String barTitleName){

        setNavitaionBarBgColor(view);
        setNavitationBar(view, barTitleName);

        // -1 fails the positive check, so no right image is shown.
        setLeftRightImageBut(view, CommonDefine.COMMON_NAVITATIONBAR_BACK, -1);
    }

    protected void setNavitationBar(View view, String barTitleName, int leftButresource, int rightButresource){
        setNavitaionBarBgColor(view);
        setNavitationBar(view, barTitleName);
        setLeftRightImageBut(view, leftButresource, rightButresource);
    }

    protected void setNavitationBar(View view, String barTitleName,
                                    int leftButresource, int leftButresource2,
                                    int rightButresource, int rightButresource2){

        setNavitaionBarBgColor(view);
        setNavitationBar(view, barTitleName);
        setLeftRightImageBut(view, leftButresource, leftButresource2, rightButresource, rightButresource2);
    }

    protected void setNavitationBar(View view, String barTitleName, String leftButText, String rightButText){
        setNavitaionBarBgColor(view);
        setNavitationBar(view, barTitleName);
        setLeftRightTextBut(view, leftButText, rightButText);
    }

    protected void setNavitationBar(View view, String barTitleName,
                                    int leftButresource, int rightButresource,
                                    String leftButText, String rightButText){
        setNavitaionBarBgColor(view);
        setNavitationBar(view, barTitleName);
        // The image pass runs first and the text pass last, and the text pass sets the right image
        // button to GONE, so this variant ends with the left image plus whichever text buttons
        // have text.
        setLeftRightImageBut(view, leftButresource, rightButresource);
        setLeftRightTextBut(view, leftButText, rightButText);
    }

    protected void backClick(View v){
        // Finishes the host activity and replaces its transition: 0 gives no enter animation and
        // activity_right_out plays on exit. getActivity must not be null, so call this only while
        // attached.
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.activity_right_out);
    }

    /**
     * Empty here; every bar button registers this fragment, so subclasses override this to tell
     * buttons apart by view and call backClick where needed.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 提示框Dialog
     * @param content 内容
     */
    public void alertDialog(String content){
        // One-button dialog: the title and confirm texts come from string resources and the cancel
        // button is hidden.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText((String) getResources().getText(R.string.common_alert_title_texttip))
                .setContentText(content)
                .setConfirmText((String) getResources().getText(R.string.common_confirm_tip))
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(null).show();
    }

    protected void initProgressView(View view){
        mProgressView = new NPProgressView(view, R.id.progressbar_circular_layout);
    }

    protected void initNetworkView(View view){
        mNetWorkView = new NPNetWorkView(view, R.id.network_msg_layout);
        mNetWorkView.setmDelegate(this);
    }

    protected void initNetworkAndProgressView(View view){
        initNetworkView(view);
        initProgressView(view);
    }

    /**
     * 数据开始加载
     */
    protected void loadingDataBegin(){
        // Closes any earlier error message before showing the spinner, so a retry does not leave
        // both visible.
        if (mNetWorkView != null) {
            mNetWorkView.closeNetWorkErrorMsgView();
        }

        if (mProgressView != null) {
            mProgressView.showStartProgress();
        }
    }

    /**
     * 数据加载成功
     */
    protected void loadingDataSucceed(){
        if (mNetWorkView != null) {
            mNetWorkView.closeNetWorkErrorMsgView();
        }
        if (mProgressView != null) {
            mProgressView.closeStartProgress();
        }
    }

    /**
     * 数据加载出错
     */
    protected void loadingDataError(NPError error){
        // The spinner is always closed first. Error code 99999998 then shows the network error
        // view if it was created, and any other code shows userTipMessage in a short toast; error
        // must not be null.
        if (mProgressView != null) {
            mProgressView.closeStartProgress();
        }

        if ("99999998".equals(error.errorCode)) {
            if (mNetWorkView != null) {
                mNetWorkView.showNetWorkErrorMsgView();
            }
        }else{
            Toast.makeText(getActivity(), error.userTipMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络刷新数据
     */
    @Override
    public void netWorkRefreshData(){
    }

    /**
     * 网络设置
     */
    @Override
    public void netWorkSeting(){
        // Hides the error view only when NPNetStatus reports a connection; mNetWorkView is used
        // without a null check, so initNetworkView must have run.
        if (NPNetStatus.checkNetworkInfo(getActivity().getApplicationContext())) {
            mNetWorkView.hideNetWorkErrorMsgView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, a subclass with no page name reports its full runtime class name, since
        // getClass returns the subclass and not this base class.
        if (mAnalyticsPageName != null) {
            MobclickAgent.onPageStart(mAnalyticsPageName); //统计页面
        }else{
            MobclickAgent.onPageStart(getClass().getName()); //统计页面
        }
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same name chosen in onResume so the page's start and end match.
        if (mAnalyticsPageName != null) {
            MobclickAgent.onPageEnd(mAnalyticsPageName); //统计页面
        }else{
            MobclickAgent.onPageEnd(getClass().getName()); //统计页面
        }
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Records a labelled custom event against the host activity, so the fragment must be attached.
     */
    protected void analyticsEvent(String eventId, String label){
        MobclickAgent.onEvent(getActivity(), eventId, label);
    }

}
