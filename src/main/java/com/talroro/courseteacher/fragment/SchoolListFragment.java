/*
 * Lists the universities of one city for the user to pick. onCreateView loads the schools for the
 * "cityId" extra, keeps only those of type University in mSchools and shows their names in the
 * same order, so a clicked row position indexes mSchools directly. The choice goes back to the
 * calling activity as result code 9005 with "schoolName" and "schoolId" extras, and the activity
 * then finishes.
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
public class SchoolListFragment extends PickListFragment {

	private List<NPSchool> mSchools = new ArrayList<NPSchool>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createList(inflater, container, R.string.account_school_title);
		// A missing "cityId" extra gives 0, which is passed on as is.
		loadSchools(getActivity().getIntent().getLongExtra("cityId", 0));
		return view;
	}

	private void loadSchools(long cityId) {
		// The loading message stays until showNames or showError dismisses it.
		SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.loading_school_infor), true);
		NPAPIDictionary.sharedInstance().listSchoolsByCity(cityId, new NPOnClientCallback<List<NPSchool>>() {
			@Override
			public void onSuccess(List<NPSchool> schools) {
				// Rebuilt on each load so mSchools and names stay parallel. For example, [a middle
				// school, University A, University B] gives mSchools [A, B], shown as rows 0 and
				// 1.
				mSchools = new ArrayList<NPSchool>();
				List<String> names = new ArrayList<String>();
				for (NPSchool school : schools) {
					if (school.schoolType == NPSchoolType.University) {
						mSchools.add(school);
						names.add(school.name);
					}
				}
				showNames(names);
			}

			@Override
			public void onError(NPError error) {
				showError(error);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row position maps straight into mSchools because names were added in the same filtered
		// order.
		NPSchool school = mSchools.get(position);
		Intent intent = new Intent();
		intent.putExtra("schoolName", school.name);
		intent.putExtra("schoolId", school.uid);
		getActivity().setResult(9005, intent);
		getActivity().finish();
	}
}
