/*
 * A two-level region picker built on PickListFragment. The same list shows provinces first, then
 * the cities of the tapped province, and one callback fills it for both. The mProvince field tells
 * which level the current names belong to. Tapping a city ends the activity with the city's name
 * and id; back from the cities reloads the provinces.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talroro.api.NPAPIDictionary;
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
public class LocalListFragment extends PickListFragment {

	/**
	 * Holds whichever list arrived last. A tapped position indexes it, so its order must match the
	 * names passed to showNames.
	 */
	private List<NPRegion> mRegions = new ArrayList<NPRegion>();
	/** The province whose cities are shown, or null while the provinces are shown. */
	private NPRegion mProvince;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createList(inflater, container, R.string.account_local_title);
		loadProvinces();
		return view;
	}

	private void loadProvinces() {
		// mProvince is cleared (or set in loadCities) before the request. The level is therefore
		// switched as soon as loading starts, not when the list arrives.
		mProvince = null;
		SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.pleasewait_tip), true);
		NPAPIDictionary.sharedInstance().listProvinces(mCallback);
	}

	private void loadCities(NPRegion province) {
		mProvince = province;
		SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.pleasewait_tip), true);
		NPAPIDictionary.sharedInstance().listCities(province.uid, mCallback);
	}

	/**
	 * Serves both requests: a success replaces mRegions and the shown names, and an error goes to
	 * showError with the last list kept.
	 */
	private final NPOnClientCallback<List<NPRegion>> mCallback = new NPOnClientCallback<List<NPRegion>>() {
		@Override
		public void onSuccess(List<NPRegion> regions) {
			mRegions = regions;
			List<String> names = new ArrayList<String>();
			for (NPRegion region : regions) {
				names.add(region.name);
			}
			showNames(names);
		}

		@Override
		public void onError(NPError error) {
			showError(error);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NPRegion region = mRegions.get(position);
		// At the province level a tap only loads that province's cities; only a tap at the city
		// level produces a result.
		if (mProvince == null) {
			loadCities(region);
		} else {
			Intent intent = new Intent();
			intent.putExtra("cityName", region.name);
			intent.putExtra("cityId", region.uid);
			// The result code 9004, not RESULT_OK, is what marks a city choice; "cityId" is the
			// region's uid.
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
				super.onClick(v);
			}
		}
	}
}
