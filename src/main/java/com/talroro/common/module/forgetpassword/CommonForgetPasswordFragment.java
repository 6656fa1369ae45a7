/*
 * Lets the user ask for a password reset by email address or mobile number. A button click checks
 * the single input field, picks the email or SMS case by regex, and calls NPAPIUser.forgetPassword
 * with the typed text; a failure shows the server's tip in an alert. On success a dialog confirms
 * the message was sent. Its confirm button returns result code 30004 with the entered name in the
 * "userName" extra, which CommonTalroRoLoginFragment uses to refill its account field.
 */
package com.talroro.common.module.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.regex.NPRegexUtil;

/**
 * 找回密码
 */
public class CommonForgetPasswordFragment extends NPCommonBaseFragment {

    private EditText mUserName;
    private Button mButton;

    /**
     * Empty public no-argument constructor, which the Android fragment manager needs in order to
     * recreate the fragment from saved state.
     */
    public CommonForgetPasswordFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_forget_password,container,false);
        initView(view);
        return view;
    }

    private void initView(View view){
        setNavitationBarToBackImage(view,getResources().getString(R.string.common_forgetpassword_title));
        mAnalyticsPageName = getClass().getName();
        mButton = (Button)view.findViewById(R.id.forget_password_button);
        mUserName = (EditText)view.findViewById(R.id.forget_password_userName_editText);
        // Clicks on this button go to onClick below, which also handles navitationLeftBut by id.
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.forget_password_button) {
            analyticsEvent("forget_password","找回密码");
            // Empty input shows a short toast; a non-empty value that is neither an email nor a
            // mobile number gets the same tip as a dialog instead.
            if(mUserName.getText() != null && mUserName.getText().length() > 0){
                // Email is tested first, so a value matching both patterns takes the email branch;
                // both branches make the same API call and differ only in the success text.
                if(NPRegexUtil.isEmail(mUserName.getText().toString())){
                    // 发送邮箱
                    NPAPIUser.sharedInstance().forgetPassword(mUserName.getText().toString(),new NPOnClientCallback<Boolean>(){
                        @Override
                        public void onSuccess(Boolean data){
                            // The field is read again when the reply arrives, so the name handed
                            // back is whatever the field holds at that moment.
                            sendSucceedMessage(getResources().getString(R.string.common_forgetpassword_toemail_password),mUserName.getText().toString());
                        }

                        @Override
                        public void onError(NPError npError) {
                           alertDialog(npError.userTipMessage);
                        }
                    });
                } else if(NPRegexUtil.isMobileNO(mUserName.getText().toString())){
                    // 发送短信
                    NPAPIUser.sharedInstance().forgetPassword(mUserName.getText().toString(),new NPOnClientCallback<Boolean>(){
                        @Override
                        public void onSuccess(Boolean data){
                            sendSucceedMessage(getResources().getString(R.string.common_forgetpassword_toephone_password),mUserName.getText().toString());
                        }

                        @Override
                        public void onError(NPError npError) {
                            alertDialog(npError.userTipMessage);
                        }
                    });
                } else {
                    alertDialog(getResources().getString(R.string.common_input_emailphone_tip));
                }
            }else{
                Toast.makeText(getActivity(),getResources().getString(R.string.common_input_emailphone_tip),Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.navitationLeftBut) {
            backClick(v);
        }
    }

    /**
     * Shows a single-button notice. On confirm it dismisses the dialog, stores userName in the
     * activity's own launching intent, sets result 30004 with that intent and finishes, handing
     * the name back to the screen that started this one for a result.
     */
    private void sendSucceedMessage(String message,final String userName){
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(getResources().getString(R.string.common_alert_title_texttip))
                .setContentText(message)
                .setConfirmText(getResources().getString(R.string.common_confirm_tip))
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = getActivity().getIntent();
                        intent.putExtra("userName",userName);
                        getActivity().setResult(30004,intent);
                        getActivity().finish();
                    }
                }).show();
    }
}
