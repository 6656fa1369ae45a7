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
import com.valnelio.service.Dictionary.NPSchool;
import com.valnelio.service.type.NPSchoolType;

import java.util.ArrayList;
import java.util.List;

import info.wangchen.simplehud.SimpleHUD;

/**
 * University picker of the teacher application: the universities of the city in the "cityId"
 * extra. The chosen one goes back to ApplyTeachersActivity with result code 9005 ("schoolName",
 * "schoolId").
 */
public class SchoolListFragment extends NPBaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TextView mEmptyText;
	private ArrayAdapter<String> mAdapter;
	private List<NPSchool> mSchools = new ArrayList<NPSchool>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_pick_list, container, false);
		mAnalyticsPageName = getClass().getName();
		setNavitationBar(view, getResources().getString(R.string.account_school_title), R.drawable.back_gray, -1);
		mListView = (ListView) view.findViewById(R.id.pick_list);
		mEmptyText = (TextView) view.findViewById(R.id.pick_empty);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadSchools(getActivity().getIntent().getLongExtra("cityId", 0));
		return view;
	}

	private void loadSchools(long cityId) {
		SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.loading_school_infor), true);
		NPAPIDictionary.sharedInstance().listSchoolsByCity(cityId, new NPOnClientCallback<List<NPSchool>>() {
			@Override
			public void onSuccess(List<NPSchool> schools) {
				SimpleHUD.dismiss();
				mSchools = new ArrayList<NPSchool>();
				mAdapter.clear();
				for (NPSchool school : schools) {
					if (school.schoolType == NPSchoolType.University) {
						mSchools.add(school);
						mAdapter.add(school.name);
					}
				}
				mAdapter.notifyDataSetChanged();
				mEmptyText.setVisibility(mSchools.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(NPError error) {
				SimpleHUD.dismiss();
				alertDialog(error.userTipMessage);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NPSchool school = mSchools.get(position);
		Intent intent = new Intent();
		intent.putExtra("schoolName", school.name);
		intent.putExtra("schoolId", school.uid);
		getActivity().setResult(9005, intent);
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.navitationLeftBut) {
			backClick(v);
		}
	}
}
