/*
 * Runs the account login screen. Login first checks that both fields are filled, then calls
 * NPAPIUser.login. On success it opens one of three activities based on the user's authenticate
 * state and finishes the host activity. Three broadcasts are also handled: two jump straight to
 * ApplyTeachersActivity, and the third fills in credentials carried in the intent and runs the
 * same login path. initView registers the receivers on the host activity and onDestroy unregisters
 * them, so those two places must stay paired.
 */
package com.talroro.courseteacher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ApplySuccessActivity;
import com.talroro.courseteacher.activity.ApplyTeachersActivity;
import com.talroro.common.module.forgetpassword.CommonForgetPassword;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.common.module.register.CommonRegisterUser;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.type.NPAuthenticateState;
import com.valnelio.service.user.NPSession;

import info.wangchen.simplehud.SimpleHUD;

public class AccountLoginFragment extends NPBaseFragment {
    @ViewInject(R.id.accountlogin_account)
    private EditText mEmailEdit;
    @ViewInject(R.id.accountlogin_password)
    private EditText mPasswordEdit;
    @ViewInject(R.id.login_forget_user_password)
    private TextView mForgetPassword;
    @ViewInject(R.id.login_register)
    private TextView mRegister;
    @ViewInject(R.id.login_show_password)
    private ImageView mShowPassword;
    @ViewInject(R.id.login_button)
    private Button mLoginButton;

    /**
     * Tracks whether the password field masks its text; it starts true, so the first tap on the
     * eye icon switches to visible text, and every tap flips it together with the input type and
     * icon.
     */
    private Boolean mPasswordHidden=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_login,container,false);
        // Fills the @ViewInject fields from the inflated view; initView dereferences them, so
        // injection must come first.
        ViewUtils.inject(this,view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        setNavitationBar(view, getResources().getString(R.string.accountlogin), R.drawable.back_gray, -1);
        mForgetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mShowPassword.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);

        // Receivers are registered on the host activity's context, not the fragment, and stay live
        // there until onDestroy unregisters them.
        initListenBroadcastReceiver();

    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Hides the keyboard if an input method is active, shows the loading HUD, then sends the raw
     * text of both fields to NPAPIUser.login. Both callbacks dismiss the HUD first. Callers must
     * have filled the fields: onClick checks them, while registerSucceedReceiver does not.
     */
    private void login(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        SimpleHUD.showLoadingMessage(getActivity(), getResources().getText(R.string.login_bebeinglogin).toString(), true);

        NPAPIUser.sharedInstance().login(mEmailEdit.getText().toString(), mPasswordEdit.getText().toString(), new NPOnClientCallback<NPSession>() {
            @Override
            public void onSuccess(NPSession data) {
                SimpleHUD.dismiss();
                // Reviewed opens MainActivity and Reviewing opens ApplySuccessActivity. UnApply
                // and any other state both open ApplyTeachersActivity. Every branch finishes the
                // host activity, so back does not return to login.
                NPAuthenticateState npState = data.getUser().getAuthenticateState();
                if(npState == NPAuthenticateState.Reviewed){
                    //认证成功跳转到首页主界面
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else if(npState == NPAuthenticateState.UnApply){
                    //跳转到认证界面
                    Intent intent=new Intent(getActivity(),ApplyTeachersActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else if(npState == NPAuthenticateState.Reviewing){
                    //提交认证成功后的界面
                    Intent intent =new Intent(getActivity(), ApplySuccessActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    Intent intent=new Intent(getActivity(),ApplyTeachersActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(NPError error) {
                SimpleHUD.dismiss();
                // Shows the server's user-facing message in the base class dialog; the typed
                // fields are kept so the user can retry.
                alertDialog(error.userTipMessage);
            }
        });
    }

    /**
     * Shared by the registerandbind.succeed and bind.succeed filters. Either action sends the user
     * to ApplyTeachersActivity and closes this screen, and any extras in the intent are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //第三方登录认证成功。
            Intent succeedIntent = new Intent(getActivity(), ApplyTeachersActivity.class);
            startActivity(succeedIntent);
            getActivity().finish();
        }
    };
    /**
     * Takes the userEmail and userPassword extras, puts them in the two fields and reuses login(),
     * so this path skips the empty-field checks in onClick.
     */
    private BroadcastReceiver registerSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //注册成功后登录。
            String userEmail = intent.getStringExtra("userEmail");
            String userPassword = intent.getStringExtra("userPassword");
            mEmailEdit.setText(userEmail);
            mPasswordEdit.setText(userPassword);
            login();
        }
    };
    private void initListenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talroro.registerandbind.succeed");
        getActivity().registerReceiver(broadcastReceiver, filter);

        IntentFilter bindfilter = new IntentFilter();
        bindfilter.addAction("com.talroro.bind.succeed");
        getActivity().registerReceiver(broadcastReceiver, bindfilter);

        IntentFilter registerAuto = new IntentFilter();
        registerAuto.addAction("com.talroro.register_auto.succeed");
        getActivity().registerReceiver(registerSucceedReceiver,registerAuto);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // one unregister removes both filters registered for this receiver
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(registerSucceedReceiver);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // Left navigation button created by setNavitationBar; going back is left to the base
            // class.
            case R.id.navitationLeftBut:
            backClick(view);
            break;
            case R.id.login_show_password://暗文 明文
                // Showing text sets only the visible-password variation, and hiding restores text
                // class plus password variation. Moving the selection to the end keeps the cursor
                // after the last character once the input type changes.
                if(mPasswordHidden){
                   mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                    mShowPassword.setImageResource(R.drawable.coverpassword);
                    mPasswordHidden=false;
                }else{
                   mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordEdit.setSelection(mPasswordEdit.getText().length());
                    mShowPassword.setImageResource(R.drawable.showpassword);
                    mPasswordHidden=true;
                }
                break;
            case R.id.login_button:
                // Account is checked before password, so with both empty only the account-missing
                // toast appears.
                if(mEmailEdit.getText()!=null&&mEmailEdit.getText().length()>0){
                    if(mPasswordEdit.getText()!=null&&mPasswordEdit.getText().length()>0){
                        login();
                    }else{
                        Toast.makeText(getActivity(),getResources().getString(R.string.user_password_null),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.user_infor_null),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_forget_user_password:
                // Forgot-password and register start on top of the host activity without finishing
                // it, so back returns to this login screen.
                getActivity().startActivity(new Intent(getActivity(), CommonForgetPassword.class));
                break;
            case R.id.login_register:
                getActivity().startActivity(new Intent(getActivity(), CommonRegisterUser.class));
                break;
        }
    }
}
