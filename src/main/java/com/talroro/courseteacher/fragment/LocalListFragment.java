package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talroro.api.NPAPIDictionary;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.Dictionary.NPRegion;

import java.util.ArrayList;
import java.util.List;

import info.wangchen.simplehud.SimpleHUD;

/**
 * Region picker of the teacher application: the provinces, then the cities of the chosen one.
 * The chosen city goes back to ApplyTeachersActivity with result code 9004 ("cityName", "cityId").
 */
public class LocalListFragment extends NPBaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView mEmptyText;
	private ArrayAdapter<String> mAdapter;
	private List<NPRegion> mRegions = new ArrayList<NPRegion>();
	/** The province whose cities are shown, or null while the provinces are shown. */
	private NPRegion mProvince;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_pick_list, container, false);
		mAnalyticsPageName = getClass().getName();
		setNavitationBar(view, getResources().getString(R.string.account_local_title), R.drawable.back_gray, -1);
		mListView = (ListView) view.findViewById(R.id.pick_list);
		mEmptyText = (TextView) view.findViewById(R.id.pick_empty);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadProvinces();
		return view;
	}

	private void loadProvinces() {
		mProvince = null;
		SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.pleasewait_tip), true);
		NPAPIDictionary.sharedInstance().listProvinces(mCallback);
	}

	private void loadCities(NPRegion province) {
		mProvince = province;
		SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.pleasewait_tip), true);
		NPAPIDictionary.sharedInstance().listCities(province.uid, mCallback);
	}

	private final NPOnClientCallback<List<NPRegion>> mCallback = new NPOnClientCallback<List<NPRegion>>() {
		@Override
		public void onSuccess(List<NPRegion> regions) {
			SimpleHUD.dismiss();
			mRegions = regions;
			mAdapter.clear();
			for (NPRegion region : regions) {
				mAdapter.add(region.name);
			}
			mAdapter.notifyDataSetChanged();
			mEmptyText.setVisibility(regions.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onError(NPError error) {
			SimpleHUD.dismiss();
			alertDialog(error.userTipMessage);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NPRegion region = mRegions.get(position);
		if (mProvince == null) {
			loadCities(region);
		} else {
			Intent intent = new Intent();
			intent.putExtra("cityName", region.name);
			intent.putExtra("cityId", region.uid);
			getActivity().setResult(9004, intent);
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.navitationLeftBut) {
			// From the cities, back goes to the provinces; from the provinces it leaves.
			if (mProvince != null) {
				loadProvinces();
			} else {
				backClick(v);
			}
		}
	}
}
