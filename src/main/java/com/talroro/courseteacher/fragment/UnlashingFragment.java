/*
 * Shows one third-party account linked to the current user and lets the user remove that link
 * after a confirmation dialog. initView reads the display name, avatar URL and provider label from
 * the host activity's intent, maps the label to an NPOAuthServerType by comparing it with
 * localized strings, and fills the views. On confirm, onClick first fetches the user's bind data,
 * picks the entry for the same provider, then passes that entry's account to deleteThirdPartyBind.
 * On success it broadcasts "com.talroro.binduseraccount.succeed" and finishes the activity. The
 * callbacks read mThirdName and the LOGIN_*_NAME strings set in initView, so initView must run
 * before any click.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.talroro.api.NPAPIUser;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.imageloader.HexImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.user.NPUserBindData;
import com.valnelio.service.user.NPUserBindInfo;

public class UnlashingFragment extends NPBaseFragment {
    @ViewInject(R.id.ask_fragment_user_icon)
    private ImageView mImageUser;
    @ViewInject(R.id.txt_unlashing_name)
    private TextView mUserName;
    @ViewInject(R.id.btn_unlashing)
    private Button mBtnUnlashing;

    /**
     * Provider label from the "thirdName" intent extra; it is compared with the LOGIN_*_NAME
     * strings both in initView and in the unbind callback.
     */
    private String mThirdName;
    /**
     * Provider derived from mThirdName in initView and passed to deleteThirdPartyBind.
     */
    private NPOAuthServerType mNpoAuthServerType;
    /**
     * These labels are loaded from resources in initView, so they hold the current locale's text
     * and stay null until initView runs.
     */
    private String LOGIN_QQ_NAME;
    private String LOGIN_RENREN_NAME;
    private String LOGIN_SINA_NAME;
    private String LOGIN_WEIXIN_NAME;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public UnlashingFragment(){

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_change_binding_user, container,
                false);
        // Injection must come before initView, because initView uses the @ViewInject fields, which
        // are null until this call fills them.
        ViewUtils.inject(this,view);
        initView(view);
        return view;
    }

    private void initView(View view){
        LOGIN_QQ_NAME = this.getResources().getString(R.string.third_qq);
        LOGIN_SINA_NAME = this.getResources().getString(R.string.third_sina);
        LOGIN_RENREN_NAME = this.getResources().getString( R.string.third_renren);
        LOGIN_WEIXIN_NAME = this.getResources().getString(R.string.third_webchat);
        Intent intent = getActivity().getIntent();
        String name = intent.getStringExtra("userName");
        mThirdName = intent.getStringExtra("thirdName");
        // The fragment itself is the listener; onClick below tells the buttons apart by view id.
        mBtnUnlashing.setOnClickListener(this);
        // A label matching none of the Sina, QQ or RenRen strings falls through to WebChat. For
        // example, a label equal to the R.string.third_qq text gives QQ.
        if (mThirdName.equals(LOGIN_SINA_NAME)){
            mNpoAuthServerType = NPOAuthServerType.SinaWeibo;
        }else if (mThirdName.equals(LOGIN_QQ_NAME)){
            mNpoAuthServerType = NPOAuthServerType.QQ;
        }else if (mThirdName.equals(LOGIN_RENREN_NAME)){
            mNpoAuthServerType = NPOAuthServerType.RenRen;
        }else {
            mNpoAuthServerType = NPOAuthServerType.WebChat;
        }
        String userImage = intent.getStringExtra("image");
        // The title is the R.string.bind text followed by the provider label, the left button
        // shows the R.string.apprback text, and the right text is empty.
        setNavitationBar(view,getResources().getString(R.string.bind)+mThirdName,getResources().getString(R.string.apprback),"");
        mUserName.setText(name);
        // A null, empty or one-character URL skips loading, so the layout's own image stays.
        if (userImage != null && userImage.length() > 1) {
            HexImageLoader.loadingImage(userImage,
                    mImageUser,R.drawable.menu_default_user);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // baidu
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    public void onClick(View v) {
        switch(v.getId()){
            // The left navigation text button set up by setNavitationBar goes back through
            // backClick.
            case R.id.navitationLeftTextBut:
                backClick(v);
                break;
            case R.id.btn_unlashing:

                //解绑
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.unlashing_account))
                        .setContentText(getResources().getString(R.string.makesure_unlashing)+mThirdName+getResources().getString(R.string.account))
                        .setConfirmText(getResources().getString(R.string.confirm))
                        .showCancelButton(true)
                        .setCancelText(getResources().getString(R.string.cancel))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Cancel only closes the dialog; nothing is sent to the server.
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                // The account to unlink is not held locally, so the bind data is
                                // fetched first, and the delete is only started from inside this
                                // success callback.
                                NPAPIUser.sharedInstance().searchUserBindedData(new NPOnClientCallback<NPUserBindData>() {
                                    @Override
                                    public void onSuccess(NPUserBindData bindData) {
                                        NPUserBindInfo npUserBindInfo;
                                        // This is the same label chain as in initView, so
                                        // npUserBindInfo comes from the same provider as
                                        // mNpoAuthServerType, with WebChat as the fallback in
                                        // both.
                                        if (mThirdName.equals(LOGIN_SINA_NAME)){
                                            npUserBindInfo = bindData.npSinaWeibo;
                                        }else if (mThirdName.equals(LOGIN_QQ_NAME)){
                                            npUserBindInfo = bindData.npQQ;
                                        }else if (mThirdName.equals(LOGIN_RENREN_NAME)){
                                            npUserBindInfo = bindData.npRenRen;
                                        }else {
                                            npUserBindInfo = bindData.npWebChat;
                                        }
                                        NPAPIUser.sharedInstance().deleteThirdPartyBind(mNpoAuthServerType, npUserBindInfo.userAccount, new NPOnClientCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                // The fragment may be detached by the time the
                                                // server replies; then getActivity() is null and the
                                                // result is dropped.
                                                if (getActivity() == null) return;
                                                if (aBoolean){
                                                    sweetAlertDialog.dismiss();
                                                    // The broadcast goes out before finish() so that
                                                    // listeners elsewhere in the app learn the link was
                                                    // removed.
                                                    Intent intent = new Intent("com.talroro.binduseraccount.succeed");
                                                    getActivity().sendBroadcast(intent);
                                                    getActivity().finish();
                                                    Toast.makeText(getActivity(),getResources().getString(R.string.unlashing_sccueess),Toast.LENGTH_SHORT).show();
                                                }else {
                                                    // On false the dialog is not dismissed, so the user
                                                    // sees the failure toast over the still-open
                                                    // confirmation.
                                                    Toast.makeText(getActivity(),getResources().getString(R.string.unlashing_failer),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            @Override
                                            public void onError(NPError npError) {
                                                if (getActivity() == null) return;
                                                // Shows the server-supplied tip text from the delete
                                                // failure.
                                                Toast.makeText(getActivity(),npError.userTipMessage,Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    @Override
                                    public void onError(NPError npError) {
                                        // The bind-data lookup failed, so no delete was attempted;
                                        // only the tip text is shown.
                                        if (getActivity() == null) return;
                                        Toast.makeText(getActivity(),npError.userTipMessage,Toast.LENGTH_SHORT).show();
                                    }
                                });


                            }
                        })
                        .show();
                break;
        }

    }
}
