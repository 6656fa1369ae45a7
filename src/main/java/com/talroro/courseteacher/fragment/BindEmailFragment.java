/*
 * Binds an email address to the current account. The finish button first asks NPAPIUser.checkEmail
 * whether the typed address is acceptable, and calls updateUserEmail only when that returns true.
 * A successful update broadcasts binduseraccount.succeed and finishes the host activity. Every
 * async callback returns early when the fragment is no longer attached, because a reply may arrive
 * after the user has left.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import info.wangchen.simplehud.SimpleHUD;

public class BindEmailFragment extends NPBaseFragment {

    @ViewInject(R.id.image_changeuser_account)
    private ImageView imageChangeEmail;
    @ViewInject(R.id.txt_changeuser_account)
    private EditText textChangeEmail;
    @ViewInject(R.id.btn_binding_finish)
    private Button mBtnFinish;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_email,container,false);
        ViewUtils.inject(this,view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Sets a title and a text cancel button on the left, with empty right text; taps on
        // navitationLeftTextBut reach onClick below.
        setNavitationBar(view,getResources().getString(R.string.binding_email),getResources().getString(R.string.cancel),"");
        imageChangeEmail.setImageResource(R.drawable.accountbind_email);
        textChangeEmail.setHint(getResources().getString(R.string.binding_input_email));
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Held final so both nested callbacks use the exact address that was checked, even
                // if the field is edited while the requests run.
                final String textEmail = textChangeEmail.getText().toString();
                if(TextUtils.isEmpty(textEmail)){
                    Toast.makeText(getActivity(),getResources().getString(R.string.user_email_no_null),Toast.LENGTH_SHORT).show();
                }else{
                    NPAPIUser.sharedInstance().checkEmail(textEmail, new NPOnClientCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (getActivity() == null) return;
                            // False means checkEmail rejected the address, which is reported with
                            // the format-error toast; no update is attempted.
                            if (aBoolean){
                                NPAPIUser.sharedInstance().updateUserEmail(textEmail, new NPOnClientCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        if (getActivity() == null) return;
                                        if (aBoolean){
                                            // The broadcast goes out before finish() so listeners
                                            // learn of the new binding. finish() only schedules
                                            // closing, so the toast after it still has the
                                            // activity.
                                            Intent intent = new Intent("com.talroro.binduseraccount.succeed");
                                            getActivity().sendBroadcast(intent);
                                            getActivity().finish();
                                            Toast.makeText(getActivity(),getResources().getString(R.string.binding_success),Toast.LENGTH_SHORT).show();
                                        }else{
                                            // False from updateUserEmail keeps the screen open
                                            // behind an error HUD so the user can try again.
                                            SimpleHUD.showErrorMessage(getActivity(),getResources().getString(R.string.binding_fail));
                                        }
                                    }

                                    @Override
                                    public void onError(NPError npError) {
                                        if (getActivity() == null) return;
                                        SimpleHUD.showErrorMessage(getActivity(),npError.userTipMessage);
                                    }
                                });
                            }else{
                                Toast.makeText(getActivity(),getResources().getString(R.string.user_emailformat_error),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(NPError npError) {
                            if (getActivity() == null) return;
                            SimpleHUD.showErrorMessage(getActivity(),npError.userTipMessage);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navitationLeftTextBut:
                 backClick(v);
                break;
        }
    }
}
