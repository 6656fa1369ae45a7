/*
 * Builds the about screen. It inflates the layout, binds the views, and sets a navigation bar with
 * a back button and title. It applies the login background from CommonStyleConfig when one is set
 * and shows the app's version. Clicks lead back, to the official website activity, or to the
 * service terms activity. initview must run after the view fields are bound, because it uses them.
 */
package com.talroro.common.module.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.common.config.CommonStyleConfig;
import com.talroro.common.module.officialwebsite.CommonOfficialwebsite;
import com.talroro.common.module.treaty.CommonTreaty;
import com.talroro.npthirdcommonlib.R;

/**
 * <b>Purpose：</b>关于页面 <br>
 */
public class CommonAboutFragment extends NPCommonBaseFragment {

    private ImageView mBgImageView;
    private TextView mVersion;
    private TextView mWebsite;
    private TextView mServiceTerms;
    private TextView mTalroRo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_about, container, false);

        mBgImageView = (ImageView) view.findViewById(R.id.bgImageView);
        mVersion = (TextView) view.findViewById(R.id.about_version);
        mWebsite = (TextView) view.findViewById(R.id.about_website);
        mServiceTerms = (TextView) view.findViewById(R.id.about_serviceterms);
        mTalroRo = (TextView) view.findViewById(R.id.about_talroro);

        // Runs only after the findViewById calls above, because initview uses those fields.
        initview(view);
        return view;
    }

    private void initview(View view) {
        setNavitationBarToBackImage(view, getResources().getString(R.string.common_settingabout_title));
        // The inherited analytics page name is set to this class's full name.
        mAnalyticsPageName = getClass().getName();

        // An id of 0 means no image is configured, so the layout's own background stays.
        if (CommonStyleConfig.sharedInstance().getLoginBgImageId() != 0) {
            mBgImageView.setBackgroundResource(CommonStyleConfig.sharedInstance().getLoginBgImageId());
        }

        PackageManager manager = getActivity().getPackageManager();
        try {
            // Reads this app's versionName; for example "2.1" is shown as "v 2.1".
            String version = manager.getPackageInfo(getActivity().getPackageName(), 0).versionName;
            mVersion.setText("v " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text stays as the layout defines it.
            e.printStackTrace();
        }
        mWebsite.setOnClickListener(this);
        mServiceTerms.setOnClickListener(this);
        mTalroRo.setOnClickListener(this);
    }

    /**
     * <b>Purpose：</b> 该方法是单个界面绑定的点击事件 <br>
     * <b>params：</b>(view:触发事件对象  <br>
     * <b>returns：</b>void <br>
     */
    @Override
    public void onClick(View view) {
        // Dispatches on view id; ids without a branch do nothing.
        int id = view.getId();
        if (id == R.id.navitationLeftBut) {
            // navitationLeftBut is the back button of the navigation bar, and backClick comes from
            // the base fragment.
            backClick(view);
        } else if (id == R.id.about_website) { // 官网
            startActivity(new Intent().setClass(getActivity(), CommonOfficialwebsite.class));
        } else if (id == R.id.about_serviceterms) { // 服务条款
            startActivity(new Intent().setClass(getActivity(), CommonTreaty.class));
        }
    }
}
