/*
 * Signs the user in with account and password, or anonymously when the style config enables it,
 * and links to registration and password recovery. Both sign-in paths show a loading HUD and call
 * NPAPIUser. On success they record the user name in CommonThirdConfig, return result code 30002
 * and finish the activity. Registration and recovery are started for a result with request codes
 * 20003 and 20004. onActivityResult refills the fields from their replies, and a registration
 * reply also starts a login at once.
 */
package com.talroro.common.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talroro.api.NPAPIUser;
import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.config.CommonStyleConfig;
import com.talroro.common.config.CommonThirdConfig;
import com.talroro.common.module.forgetpassword.CommonForgetPassword;
import com.talroro.common.module.register.CommonRegisterUser;
import com.talroro.error.NPError;
import com.talroro.npthirdcommonlib.R;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.user.NPSession;

import info.wangchen.simplehud.SimpleHUD;

/**
 * HexStudy登录
 */
public class CommonTalroRoLoginFragment extends NPCommonBaseFragment {

    private EditText mEmailEdit;
    private EditText mPasswordEdit;

    private TextView mForgetPassword;

    private TextView mRegister;


    private ImageView mShowPassword;

    private Button mLoginButton;

    // 匿名登陆相关
    private LinearLayout mLayoutAnonymousLogin;
    private Button mAnonymousLoginBtn;

    /**
     * Starts true, matching a masked password field; onClick flips it each time the eye icon swaps
     * the input type.
     */
    private Boolean mPasswordHidden = true;

    /**
     * The views are looked up before initView, which attaches the listeners to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_hex_study_login,container,false);
        mAnalyticsPageName = getClass().getName();
        mEmailEdit = (EditText)view.findViewById(R.id.accountlogin_account);
        mPasswordEdit = (EditText)view.findViewById(R.id.accountlogin_password);
        mLoginButton = (Button)view.findViewById(R.id.login_button);
        mRegister = (TextView)view.findViewById(R.id.login_register);
        mForgetPassword = (TextView)view.findViewById(R.id.login_forget_user_password);
        mShowPassword = (ImageView)view.findViewById(R.id.login_show_password);
        mLayoutAnonymousLogin = (LinearLayout)view.findViewById(R.id.layout_anonymous_login);
        mAnonymousLoginBtn = (Button)view.findViewById(R.id.anonymous_login_button);
        initView(view);
        return view;
    }

    private void initView(View view){
        setNavitationBarToBackImage(view,getResources().getString(R.string.common_hexstudylogin_button_text));
        // These four views use the fragment as their listener and are told apart by id in onClick;
        // the anonymous button has a listener of its own.
        mForgetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mShowPassword.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);

        /**
         * 匿名登陆
         */
        mAnonymousLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleHUD.showLoadingMessage(getActivity(),
                        getResources().getString(R.string.common_loging_tip), false);
                // Anonymous login needs no input; the user name recorded comes from the returned
                // session, not from the text fields.
                NPAPIUser.sharedInstance().createAnonymous(new NPOnClientCallback<NPSession>() {
                    @Override
                    public void onSuccess(NPSession npSession) {
                        // The reply may arrive after the fragment has been detached; in that case
                        // it returns before touching the HUD or the activity.
                        if (getActivity() == null) return;
                        // 匿名登陆成功！
                        CommonThirdConfig.sharedInstance().profileSignInWithUserName(npSession.user.userName);
                        SimpleHUD.dismiss();
                        // 30002 is the same code a normal login returns, and CommonLoginSelected
                        // treats either as a successful login.
                        getActivity().setResult(30002,getActivity().getIntent());
                        getActivity().finish();
                    }

                    @Override
                    public void onError(NPError npError) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        alertDialog(npError.userTipMessage);
                    }
                });
            }
        });

        // 给密码输入框点击键盘软键盘”登录“按钮
        mPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_GO is the keyboard's go key for this field; returning true consumes
                // it, while other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO){
                    login();
                    return true;
                }
                return false;
            }
        });

        // 判断匿名登陆功能是否打开
        boolean isDisplayAnonymousLogin = CommonStyleConfig.sharedInstance().ismIsDisplayAnonymousLogin();
        if (isDisplayAnonymousLogin) {
            mLayoutAnonymousLogin.setVisibility(View.VISIBLE);
        } else {
            mLayoutAnonymousLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the login button, the keyboard action and a successful registration reply. It
     * hides the keyboard, then requires a non-empty account and then a non-empty password, showing
     * a toast for the first one missing. Only after both checks does it show the HUD and call
     * NPAPIUser.login with both texts.
     */
    private void login(){
        InputMethodManager imm = (InputMethodManager) mPasswordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if(mEmailEdit.getText() != null && mEmailEdit.getText().length() > 0){
            if(mPasswordEdit.getText() != null && mPasswordEdit.getText().length() > 0){
                SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.common_loging_tip), false);
                // 普通方式登陆
                NPAPIUser.sharedInstance().login(mEmailEdit.getText().toString(),mPasswordEdit.getText().toString(),new NPOnClientCallback<NPSession>() {
                    @Override
                    public void onSuccess(NPSession data) {
                        if (getActivity() == null) return;
                        // The name recorded is read from the account field when the reply arrives,
                        // so it is what the user typed, not a value from the session.
                        CommonThirdConfig.sharedInstance().profileSignInWithUserName(mEmailEdit.getText().toString());
                        SimpleHUD.dismiss();
                        getActivity().setResult(30002,getActivity().getIntent());
                        getActivity().finish();
                    }

                    @Override
                    public void onError(NPError error) {
                        if (getActivity() == null) return;
                        SimpleHUD.dismiss();
                        alertDialog(error.userTipMessage);
                    }
                });
            }else{
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.common_password_notnull),
                        Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.common_username_notnull),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.navitationLeftBut) {
          backClick(view);
      } else if (id == R.id.login_button) {// 登陆
          login();
      } else if (id == R.id.login_forget_user_password) {// 找回密码
          // Handled in onActivityResult when the recovery screen returns 30004 with a "userName"
          // extra.
          startActivityForResult(new Intent(getActivity(), CommonForgetPassword.class),
                  20004);
      } else if (id == R.id.login_register) {// 注册
          // Started with request code 20003; a reply of 30003 carrying "userEmail" and
          // "userPassword" logs in automatically.
          startActivityForResult(new Intent(getActivity(),
                  CommonRegisterUser.class),20003);
      } else if (id == R.id.login_show_password) {// 显示密码
          // Each branch swaps the input type, puts the caret back at the end of the text (a new
          // input type can move it), swaps the eye icon and flips mPasswordHidden.
          if(mPasswordHidden){
              mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
              mPasswordEdit.setSelection(mPasswordEdit.getText().length());
              mShowPassword.setImageResource(R.drawable.common_coverpassword);
              mPasswordHidden = false;
          }else{
              mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
              mPasswordEdit.setSelection(mPasswordEdit.getText().length());
              mShowPassword.setImageResource(R.drawable.common_showpassword);
              mPasswordHidden = true;
          }
      }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match, so a cancelled or unexpected reply
        // changes nothing; a null data intent is also ignored.
        if (requestCode == 20003
                && resultCode == 30003) {
            // 接调这个方法登陆！
            if(data != null){
                String userEmail = data.getStringExtra("userEmail");
                String userPassword = data.getStringExtra("userPassword");
                mEmailEdit.setText(userEmail);
                mPasswordEdit.setText(userPassword);
                // Fills both fields and then calls login, so registration leads straight into a
                // sign-in with the new credentials, through the same checks as a manual login.
                login();
            }
        } else if(requestCode == 20004
                && resultCode == 30004) {
            if(data != null){
               String userName = data.getStringExtra("userName");
               // Only a non-null name replaces the account field; the password field is left
               // untouched.
               if(userName != null){
                   mEmailEdit.setText(userName);
               }
            }
        }
    }
}
