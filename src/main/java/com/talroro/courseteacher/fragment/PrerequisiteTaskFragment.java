/*
 * Lists the tasks that searchPretaskList returns for one course and one hte entry, and hands the
 * tapped task back to the screen that opened this one. courseId and hteId come from the intent on
 * first creation and from the saved-state bundle after that, and default to 0 when absent. The
 * base list fragment is set up with MyAdapter, loadingDataList fills mDataList, and onItemClick
 * returns the chosen task's name and uid as result extras before finishing the activity.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talroro.api.NPAPIHte;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.HomeworkTestSettingActivity;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.Hte.NPHte;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

public class PrerequisiteTaskFragment extends NPBaseListFragment {

	/**
	 * Backs MyAdapter; each successful load replaces the whole list.
	 */
	private List<NPHte> mDataList;
	private String taskName;
	private long courseId;
	private long hteId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			courseId = savedInstanceState.getLong("courseId", 0);
			hteId = savedInstanceState.getLong("hteId", 0);
		} else {
			Intent it = getActivity().getIntent();
			courseId = it.getLongExtra("courseId", 0);
			hteId = it.getLongExtra("hteId", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prerequisite_task,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View rootView) {
		this.mAnalyticsPageName = this.getClass().getName();
		// Prepares the base class's network and progress views before the list is attached.
		initNetworkAndProgressView(rootView);

		setNavitationBar(rootView, getResources()
				.getString(R.string.homework_setting_task_name),
				R.drawable.back_gray, -1);

		initListView(rootView, new MyAdapter());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("courseId", courseId);
		outState.putLong("hteId", hteId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navitationLeftBut:
			backClick(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadingDataList() {
		// Starting from an empty list keeps the adapter at zero rows while the request is in
		// flight.
		mDataList = new ArrayList<NPHte>();
		NPAPIHte.sharedInstance().searchPretaskList(courseId, hteId,
				new NPOnClientCallback<List<NPHte>>() {

					@Override
					public void onSuccess(List<NPHte> data) {
						mDataList = data;
						// Tells the base list fragment that mDataList now holds the fetched tasks.
						loadingDataSucceed();
					}

					@Override
					public void onError(NPError error) {
						// On failure only a message is shown; mDataList stays the empty list set
						// above, so no rows appear.
						SimpleHUD.showErrorMessage(getActivity(),
								error.userTipMessage);
					}
				});
	}

	private class MyAdapter extends NPBaseAdapter {

		@Override
		public int getCount() {
			// Guards against a null list, which the success callback would store if the service
			// passed null.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public NPHte getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view handed back for reuse is kept; a new row is inflated only when none is
			// given.
			if (convertView == null) {
				convertView = getActivity()
						.getLayoutInflater()
						.inflate(R.layout.homework_setting_task_listview_item,
								null);
			}
			TextView textV = (TextView) convertView
					.findViewById(R.id.homework_setting_listitem_text);

			NPHte data = mDataList.get(position);
			textV.setText(data.getName());
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//获取所点击对应的课程任务的名字和Id
		taskName = mDataList.get(position).getName();
		// The task's uid becomes the preTaskId extra, next to its name under the key taskname.
		long preTaskId = mDataList.get(position).getUid();
		//回传给HomeworkTestSettingActivity
		Intent it = new Intent(getActivity(), HomeworkTestSettingActivity.class);
		it.putExtra("taskname", taskName);
		it.putExtra("preTaskId", preTaskId);
		// The caller receives result code 0 together with these two extras.
		getActivity().setResult(0, it);
		getActivity().overridePendingTransition(R.anim.activity_right_out, 0);
		getActivity().finish();
	}

}
