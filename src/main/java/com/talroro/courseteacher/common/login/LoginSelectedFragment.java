/*
 * Sends a signed-in teacher to the next screen according to the current user's authenticate state,
 * read from the shared session. Reviewed teachers go to the main screen, teachers under review go
 * to the apply-success screen, and any other state starts a server check of phone binding. A bound
 * phone leads to the teacher application form. An unbound one opens the phone binding screen for a
 * result with request code 2008. A failed check shows a dialog whose confirm button runs the check
 * again.
 */
package com.talroro.courseteacher.common.login;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.api.NPAPIUser;
import com.talroro.common.module.accountbinding.CommonBindingPhone;
import com.talroro.common.module.login.CommonLoginSelectedFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ApplySuccessActivity;
import com.talroro.courseteacher.activity.ApplyTeachersActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.session.NPSessionStore;
import com.valnelio.service.type.NPAuthenticateState;

import info.wangchen.simplehud.SimpleHUD;

public class LoginSelectedFragment extends CommonLoginSelectedFragment{

	//显示主页
	@Override
	public void showHome(){
		//登陆成功, 加载数据成功之后 进入主页面
		NPAuthenticateState npState=NPSessionStore.sharedSession().getCurrentUser().getAuthenticateState();
		// Any state other than Reviewed or Reviewing, null included, falls through to the phone
		// binding check.
		if (npState ==NPAuthenticateState.Reviewed) 
		{
			//老师通过审核
			Intent intent = new Intent(getActivity(), MainActivity.class);
			// Only this branch dismisses the HUD before leaving.
			SimpleHUD.dismiss();
			startActivity(intent);
			// Finishing the host activity keeps the back button from returning to the login
			// screen.
			getActivity().finish();
		}else if(npState ==NPAuthenticateState.Reviewing){
			//老师申请通过，正在审核
			Intent intent = new Intent(getActivity(),ApplySuccessActivity.class);
			startActivity(intent);
			getActivity().finish();
		}else{
			//检查手机客户端是否绑定
			checkPhoneBind();

		}
	}
	
	public void applyTeacher(){
		Intent intent = new Intent(getActivity(),ApplyTeachersActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
	
	/**
	 * 检查手机客户端是否绑定
	 */
	private void checkPhoneBind(){
		mShowHomeNofinish=true;
		NPAPIUser.sharedInstance().isBindedPhone(new NPOnClientCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean t)
			{
                // True means a phone is already bound, so the teacher goes straight to the
                // application form.
                if (t==true) {
					applyTeacher();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CommonBindingPhone.class);
                    // Started on the activity, so the 2008 result reaches the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 2008);
                }
			}
			@Override
			public void onError(NPError npError) {
				new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText(((String) getActivity().getResources().getText(R.string.alert_title_texttip))).setContentText(npError.userTipMessage).setConfirmText(getResources().getString(R.string.retry)).setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								// Each retry tap sends a fresh request; cancel only closes the
								// dialog.
								checkPhoneBind();
							}
						}).showCancelButton(true)
						.setCancelText(getActivity().getResources().getString(R.string.homework_cancle))
						.setCancelClickListener(null).show();
			}
		});
	}
}
