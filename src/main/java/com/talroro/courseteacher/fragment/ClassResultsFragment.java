/*
 * A list screen of class rankings for one course. onCreate reads the course id from the activity
 * intent. loadingDataList fetches that course's class score ranks into mDataList and reports
 * success. MyAdapter then shows each rank row as the class's place, name, student count and
 * average.
 */
package com.talroro.courseteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talroro.api.NPAPIStatistics3;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.statistics.NPClassScoreRank;

import java.util.List;

/**
 * 课程的班级排名：每个班级的平均成绩和名次
 */
public class ClassResultsFragment extends NPBaseListFragment {

	private long mCourseId;
	private List<NPClassScoreRank> mDataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the activity was started without a "courseId" extra.
		mCourseId = getActivity().getIntent().getLongExtra("courseId", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_results, container, false);
		mAnalyticsPageName = getClass().getName();
		setNavitationBar(view, getResources().getString(R.string.class_results_title), R.drawable.back_gray, -1);
		initNetworkAndProgressView(view);
		initListView(view, new MyAdapter());
		// Rows are shown without dividers.
		hideListViewDivider();
		return view;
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
		loadingDataBegin();
		// A success replaces mDataList with the new list. An error leaves the previous list in
		// place and hands the error to the base fragment.
		NPAPIStatistics3.sharedInstance().getClassScoreRank(mCourseId, new NPOnClientCallback<List<NPClassScoreRank>>() {
			@Override
			public void onSuccess(List<NPClassScoreRank> data) {
				mDataList = data;
				loadingDataSucceed();
			}

			@Override
			public void onError(NPError error) {
				loadingDataError(error);
			}
		});
	}

	class MyAdapter extends NPBaseAdapter {

		@Override
		public int getCount() {
			// Reports no rows until the first load succeeds, so getItem is never asked for a row
			// while mDataList is null.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public NPClassScoreRank getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; the ranks carry no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// A row is inflated only when there is no recycled view. ViewUtils.inject binds
				// the @ViewInject fields of the holder once, and the tag carries the holder to
				// later reuses.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_class_results, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NPClassScoreRank rank = getItem(position);
			// The "" + concatenation turns the numbers into strings. Passing an int straight to
			// setText would be taken as a string resource id.
			holder.rank.setText("" + rank.classRank);
			holder.name.setText(rank.className);
			holder.count.setText("" + rank.studentCount);
			// Two decimals, rounded: an average of 85.456 shows as "85.46".
			holder.average.setText(String.format("%1$.2f", rank.classAvg));
			return convertView;
		}
	}

	class ViewHolder extends NPViewHolder {
		@ViewInject(R.id.class_results_rank)
		TextView rank;
		@ViewInject(R.id.class_results_name)
		TextView name;
		@ViewInject(R.id.class_results_count)
		TextView count;
		@ViewInject(R.id.class_results_average)
		TextView average;
	}
}
