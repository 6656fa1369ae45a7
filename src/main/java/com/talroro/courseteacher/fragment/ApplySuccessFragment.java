/*
 * Shows the screen a teacher sees while the application waits for review, offering only an exit.
 * Exit asks for confirmation first. On confirm it clears the local account, opens LoginSelected
 * with extra "out" set to 23, and finishes the host activity.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.common.login.LoginSelected;
import com.talroro.db.NPDBUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ApplySuccessFragment extends NPBaseFragment {
    /**
     * Filled by ViewUtils.inject in onCreateView and still null before that.
     */
    @ViewInject(R.id.seting_exit)
    private Button mExitBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_success,container,false);
        // Injection must come before initview, which sets a listener on mExitBtn.
        ViewUtils.inject(this, view);
        initview(view);
        return view;
    }

    private void initview(View view){
        // The class name serves as the page name for analytics.
        mAnalyticsPageName = getClass().getName();
        setNavitationBar(view, getResources().getString(R.string.applyteacherstitle), -1, -1);
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setTitleText((String) getActivity().getResources().getText(R.string.alert_title_texttip)).setContentText(getActivity().getResources().getString(R.string.exitlogin))
                        .setConfirmText((String) getActivity().getResources().getText(R.string.confirm)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Clearing the account before navigating means the login screen starts
                        // with no stored user.
                        NPDBUser.sharedInstance().logoutAndClear();//清空本地账户
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent();
                        // Same key and value that SettingMange.exitOpen sends.
                        intent.putExtra("out",23);
                        intent.setClass(getActivity(), LoginSelected.class);
                        startActivity(intent);
                        // Finishing the host activity keeps the back button from returning to this
                        // screen after logout.
                        getActivity().finish();
                    }
                }).showCancelButton(true).setCancelText(getActivity().getResources().getString(R.string.homework_cancle)).setCancelClickListener(null).show();


            }
        });
    }
}
