/*
 * Links an existing local account to a third-party login. The third-party profile (name, icon, app
 * name, uid, token and expiry) comes from the host activity's intent extras, or from saved state
 * after recreation. initView maps the app name to an NPOAuthServerType. The bind button sends that
 * type, the uid, the profile and the typed account and password to NPAPIUser.bindLocalUser. On
 * success it broadcasts bind.succeed, an action AccountLoginFragment listens for, and closes the
 * activity.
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.define.IConstants;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPSession;

public class BindingFragment extends NPBaseFragment implements View.OnClickListener,IConstants{
    private EditText mUserName;
    private EditText mUserPassword;
    private Button mBtnBinding;
    /**
     * Chosen once in initView from appName and used by every bind request from this view.
     */
    private NPOAuthServerType serverType;


    private String userName;
    private String userImage;
    private String appName;
    private String uId;
    private String accessToken;
    /**
     * Read with a default of 0 when absent and carried through saved state together with
     * accessToken.
     */
    private long expires_in;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_binding,container,false);
        initView(view);
        return view;
    }
    @Override
    // Fragment入口节点
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment was recreated, so values come from the keys
        // onSaveInstanceState wrote. The icon uses the key userIcon in both the bundle and the
        // intent.
        if(savedInstanceState != null) {
            userName = savedInstanceState.getString("userName");
            userImage = savedInstanceState.getString("userIcon");
            appName = savedInstanceState.getString("appName");
            uId = savedInstanceState.getString("uId");
            accessToken = savedInstanceState.getString("accessToken");
            expires_in = savedInstanceState.getLong("expires_in", 0);
        } else {
            Intent intent = getActivity().getIntent();
            userName = intent.getStringExtra("userName");
            userImage = intent.getStringExtra("userIcon");
            appName = intent.getStringExtra("appName");
            uId = intent.getStringExtra("uId");
            accessToken = intent.getStringExtra("accessToken");
            expires_in = intent.getLongExtra("expires_in", 0);

        }
    }

    private void initView(View view){
        mUserName=(EditText) view.findViewById(R.id.binding_user_name);
        mUserPassword=(EditText) view.findViewById(R.id.binding_password_text);
        mBtnBinding=(Button) view.findViewById(R.id.binding_button);
        // appName is compared with localized string resources, so it must hold the exact label
        // text. For example, a value equal to the third_sina string gives SinaWeibo, and any label
        // that matches none of the three gives WebChat.
        serverType = NPOAuthServerType.QQ;
        if (appName.equals(getResources().getString(R.string.accountbindqq))) {
            serverType = NPOAuthServerType.QQ;
        } else if(appName.equals(getResources().getString(R.string.third_sina))) {
            serverType = NPOAuthServerType.SinaWeibo;
        } else if(appName.equals(getResources().getString(R.string.third_renren))) {
            serverType = NPOAuthServerType.RenRen;
        } else {
            serverType = NPOAuthServerType.WebChat;
        }
        mBtnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //第三方用户已有账号，进行绑定
                StatService.onEvent(getActivity(),"bingding_bindhexstudy",getResources().getString(R.string.bingding_bindhexstudy));
                String userEmail = mUserName.getText().toString();
                String userPassword = mUserPassword.getText().toString();
                // Only the password is checked; an empty account string is still passed to
                // bindLocalUser, which decides on it.
                if(TextUtils.isEmpty(userPassword)){
                    Toast.makeText(getActivity(),getResources().getString(R.string.user_password_null),Toast.LENGTH_SHORT).show();
                }else{
                    // The returned session is not read here; success alone triggers the broadcast
                    // and the finish.
                    NPAPIUser.sharedInstance().bindLocalUser(serverType,uId,true,userName,userImage, userEmail, userPassword, new NPOnClientCallback<NPSession>() {
                        @Override
                        public void onSuccess(NPSession data) {
                            Intent bindIntent = new Intent("com.talroro.bind.succeed");
                            getActivity().sendBroadcast(bindIntent);
                            getActivity().finish();
                        }

                        @Override
                        public void onError(NPError error) {
                            // Failure keeps the typed fields and shows the server's message in the
                            // base class dialog.
                            alertDialog(error.userTipMessage);
                        }
                    });
                }
            }
        });

        setNavitationBar(view,getResources().getString(R.string.binging_userinfo_fragment_have_account_numbe),R.drawable.back_gray,-1);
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

    @Override
    public void onSaveInstanceState(Bundle outState) {//存储绑定后退出的数据
        outState.putString("userName", userName);
        outState.putString("userIcon", userImage);
        outState.putString("appName", appName);
        outState.putString("accessToken", accessToken);
        outState.putString("uId", uId);
        outState.putLong("expires_in", expires_in);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navitationLeftBut:
                backClick(v);
                break;
            default:
                break;
        }
    }
}
