/*
 * Shows the portal website in a JavaScript-enabled WebView under a navigation bar with a back
 * arrow. The page URL carries the current session token, so the site receives the signed-in user's
 * token.
 */
package com.talroro.common.module.officialwebsite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talroro.common.baseui.fragment.NPCommonBaseFragment;
import com.talroro.npthirdcommonlib.R;
import com.talroro.session.NPSessionStore;

public class CommonOfficialwebsiteFragment extends NPCommonBaseFragment{
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_common_officialwebsite, container, false);
		mAnalyticsPageName = getClass().getName();
		initview(view);
		return view;
	}

	private void initview(View view) {
		setNavitationBarToBackImage(view,getResources().getString(R.string.common_aboutwebsite));
		WebView webView=(WebView)view.findViewById(R.id.website_webview);
		// The token is read once, when the view is created, and appended as-is as the ssotoken
		// query value; a token that changes later is only picked up when the view is rebuilt.
		String baseURL="https://www.studyportal.example?ssotoken="+NPSessionStore.sharedSession().getToken();
		webView.loadUrl(baseURL);
		//启用JS
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Only the navigation bar's left button is handled; any other click is ignored.
		if (id==R.id.navitationLeftBut) {
			backClick(v);
		}
	}
}
