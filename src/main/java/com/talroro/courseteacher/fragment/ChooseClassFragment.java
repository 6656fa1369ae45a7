/*
 * A screen that lists all of the teacher's classes for checking. It re-checks the ids passed in as
 * the "classIds" extra. On done it returns the checked classes' ids and joined names as the
 * result.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.talroro.api.NPAPICourse;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.course.NPClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择通知的接收班级（老师所有课程的班级，可多选），返回 classIds 和 classNames
 */
public class ChooseClassFragment extends NPBaseFragment {

	private ListView mListView;
	/**
	 * Null until the list arrives. The row at index i of mListView is mClassList.get(i), so the
	 * two must stay in the same order.
	 */
	private List<NPClass> mClassList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_class, container, false);
		mAnalyticsPageName = getClass().getName();
		setNavitationBar(view, getResources().getString(R.string.choose_class_title), R.drawable.back_gray, -1,
				null, getResources().getString(R.string.choose_class_done));
		initNetworkAndProgressView(view);
		mListView = (ListView) view.findViewById(R.id.choose_class_listview);
		loadingData();
		return view;
	}

	private void loadingData() {
		loadingDataBegin();
		NPAPICourse.sharedInstance().listTeacherClasses(new NPOnClientCallback<List<NPClass>>() {
			@Override
			public void onSuccess(List<NPClass> data) {
				mClassList = data;
				List<String> names = new ArrayList<String>();
				for (NPClass classInfo : mClassList) {
					names.add(classInfo.name);
				}
				mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_choose_class, R.id.choose_class_name, names));
				// 已选过的班级保持选中
				long[] chosen = getActivity().getIntent().getLongArrayExtra("classIds");
				for (int i = 0; chosen != null && i < mClassList.size(); i++) {
					for (long classId : chosen) {
						if (mClassList.get(i).uid == classId) {
							mListView.setItemChecked(i, true);
						}
					}
				}
				loadingDataSucceed();
			}

			@Override
			public void onError(NPError error) {
				loadingDataError(error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navitationLeftBut:
				backClick(v);
				break;
			case R.id.navitationRightTextBut:
				List<NPClass> chosen = new ArrayList<NPClass>();
				// Tapping done before the list loads leaves mClassList null; the loop is skipped,
				// nothing is chosen, and the toast is shown.
				for (int i = 0; mClassList != null && i < mClassList.size(); i++) {
					if (mListView.isItemChecked(i)) {
						chosen.add(mClassList.get(i));
					}
				}
				if (chosen.isEmpty()) {
					Toast.makeText(getActivity(), getResources().getString(R.string.choose_class_null), Toast.LENGTH_SHORT).show();
					return;
				}
				long[] classIds = new long[chosen.size()];
				StringBuilder classNames = new StringBuilder();
				// Ids and names follow list order. Names are joined with a full-width comma, so
				// classes A and B give "A，B".
				for (int i = 0; i < chosen.size(); i++) {
					classIds[i] = chosen.get(i).uid;
					classNames.append(i == 0 ? "" : "，").append(chosen.get(i).name);
				}
				Intent intent = new Intent();
				// The result uses the same "classIds" key that onSuccess reads from the launching
				// intent, so a caller can pass the last result back in to restore the checks.
				intent.putExtra("classIds", classIds);
				intent.putExtra("classNames", classNames.toString());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				break;
			default:
				break;
		}
	}
}
