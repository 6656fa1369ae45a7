/*
 * Lists the current course's homework with exercises waiting to be judged, as an expandable list.
 * Each homework is a group, and each waiting exercise is a child row with its count. The list
 * comes from searchHteListPaging and is fetched on setup, on pull-down, and after a judging screen
 * returns its result code. Tapping a child opens the compute-exercise judging screen or the
 * general one, chosen by exercise type, and passes the course, homework and exercise ids. Every
 * load replaces mDataList and installs a fresh JudgeAdapter that reads it.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.hexstudy.NPPullToRefresh;
import com.talroro.api.NPAPIHte;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.QuestionsComputeExerciseActivity;
import com.talroro.courseteacher.activity.QuestionsSingleActivity;
import com.talroro.courseteacher.define.IConstants;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.time.NPTimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.Exercise.NPWaitJudgementExercise;
import com.valnelio.service.Hte.NPHte;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.type.NPExerciseTypeEnum;

import java.util.List;

public class WaitJudgeFragment extends NPBaseFragment implements IConstants {
    /**
     * Read from CourseHomeManager in initView. Its uid scopes the list request and is passed to
     * the judging screens.
     */
    private NPCourse mCourseInfo;

    /**
     * Homework groups from the last reply. The field is null before that reply, and getGroupCount
     * treats null as empty.
     */
    private List<NPHte> mDataList;
    private JudgeAdapter mAdapter;

    @ViewInject(R.id.judge_expandableList)
    private PullToRefreshExpandableListView mPullExpandableListView;
    private ExpandableListView mExpandableListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_judge, container, false);
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mAnalyticsPageName = this.getClass().getName();
        mCourseInfo = CourseHomeManager.getmCourseInfo();

        setNavitationBar(view, getResources().getString(R.string.main_judge), R.drawable.back_gray, -1);
        initNetworkAndProgressView(view);

        // Adapter, child clicks and group indicator belong to the inner ExpandableListView.
        // Refresh, scrolling and the empty view are set on its pull-to-refresh wrapper.
        mExpandableListView = mPullExpandableListView.getRefreshableView();
        // The default indicator is removed; getGroupView draws its own open or retract arrow
        // instead.
        mExpandableListView.setGroupIndicator(null);
        mPullExpandableListView.setScrollingWhileRefreshingEnabled(true);
        mPullExpandableListView.setEmptyView(view.findViewById(R.id.listViewEmptyContro));
        mPullExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置只能下拉刷新
        mPullExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Stamps the header's last-updated label, then reloads the whole list. The pull-up
                // handler does the same, and neither sends a page or offset.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(NPPullToRefresh.setingPullDownToRefreshLable(getActivity()));
                loadingDataList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(NPPullToRefresh.setingPullDownToRefreshLable(getActivity()));
                loadingDataList();
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions map straight to mDataList and that homework's exercise
                // list, which the adapter shows in the same order.
                NPHte hteInfo = mDataList.get(groupPosition);
                NPWaitJudgementExercise waitJudgementExercise = hteInfo.waitJudgementExerciseList.get(childPosition);

                Intent intent = null;
                // Compute exercises get their own judging screen; every other exercise type shares
                // QuestionsSingleActivity.
                if (waitJudgementExercise.exerciseType == NPExerciseTypeEnum.ComputeExercise) {// 计算题
                    intent = new Intent(getActivity(), QuestionsComputeExerciseActivity.class);
                } else {// 其他题型
                    intent = new Intent(getActivity(), QuestionsSingleActivity.class);
                }

                intent.putExtra("courseId", mCourseInfo.uid);
                intent.putExtra("hteId", hteInfo.uid);
                intent.putExtra("exerciseId", waitJudgementExercise.uid);
                // The request code is matched in onActivityResult. A result of
                // QUESTIONS_SINGLEFRAGMENT_RESULT from either judging screen triggers a reload.
                startActivityForResult(intent, QUESTIONS_SINGLEFRAGMENT);
                // Returning false leaves the click unconsumed, so the list's own click handling
                // still runs.
                return false;
            }

        });

        loadingDataList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 评判作业返回刷新
        if (requestCode == QUESTIONS_SINGLEFRAGMENT && resultCode == QUESTIONS_SINGLEFRAGMENT_RESULT) {
            mAdapter = new JudgeAdapter();
            loadingDataList();
        }
    }

    /**
     * 加载作业评判列表
     */
    public void loadingDataList() {
        loadingDataBegin();
        NPAPIHte.sharedInstance().searchHteListPaging(mCourseInfo.uid, new NPOnClientCallback<List<NPHte>>() {

            @Override
            public void onSuccess(List<NPHte> data) {
                mDataList = data;
                // A new adapter is set on each reply. Setting an adapter on an ExpandableListView
                // starts it with every group collapsed.
                mAdapter = new JudgeAdapter();
                mExpandableListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // The pull header is closed on success and on error alike, so it does not stay
                // spinning after a failed request.
                mPullExpandableListView.onRefreshComplete();
                loadingDataSucceed();
            }

            @Override
            public void onError(NPError error) {
                mPullExpandableListView.onRefreshComplete();
                loadingDataError(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through.
        switch (v.getId()) {
        case R.id.navitationLeftBut:
            backClick(v);
            break;
        }
    }

    public class JudgeAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            NPHte hte = mDataList.get(groupPosition);
            // A null or empty exercise list counts as zero children. For example, a homework with
            // no waiting exercises shows as a group that expands to nothing.
            return hte.waitJudgementExerciseList == null || hte.waitJudgementExerciseList.size() == 0 ? 0 : hte.waitJudgementExerciseList.size();
        }

        @Override
        public NPHte getGroup(int groupPosition) {
            return mDataList.get(groupPosition);
        }

        @Override
        public NPWaitJudgementExercise getChild(int groupPosition, int childPosition) {
            NPHte hte = mDataList.get(groupPosition);
            // Called only for indexes below getChildrenCount, so the exercise list is present and
            // non-empty here.
            return hte.waitJudgementExerciseList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and change when the data does; hasStableIds reports false to
            // match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            NPHte hte = getGroup(groupPosition);

            // One holder class serves both row layouts. ExpandableListView recycles group and
            // child rows apart, so a group view's holder is only reused for groups, and the child
            // fields stay null in it.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_judge_parent, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mSerialNo.setText(hte.serialNo);// 作业编号
            holder.mWorkname.setText(hte.name);// 作业名称
            // Publish and end times are timestamps turned into text by NPTimeUtil with the
            // MMddHHmmss formatter type.
            holder.mStartTime.setText(NPTimeUtil.timestamp2String(hte.publishDateTime, NPTimeUtil.NPDateFormatterType.MMddHHmmss));// 发出时间
            holder.mEndtime.setText(NPTimeUtil.timestamp2String(hte.endDateTime, NPTimeUtil.NPDateFormatterType.MMddHHmmss));// 收回时间

            if (isExpanded) {// 展开收起
                holder.mArrow.setImageResource(R.drawable.open);
            } else {
                holder.mArrow.setImageResource(R.drawable.retract);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            NPWaitJudgementExercise judgementExercise = getChild(groupPosition, childPosition);

            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_judge_child, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mHomeworkname.setText(judgementExercise.subject);// 名称
            // String.valueOf is needed because TextView.setText with an int looks up a string
            // resource instead of printing the number.
            holder.mJudgenumber.setText(String.valueOf(judgementExercise.waitJudgementCount));// 待评判份数

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child click listener set in initView would not
            // fire.
            return true;
        }

        /**
         * The first five fields are found only in item_judge_parent rows and the last two only in
         * item_judge_child rows; ViewUtils fills whichever the inflated layout holds.
         */
        class ViewHolder {
            @ViewInject(R.id.judge_parent_item_classname)
            private TextView mSerialNo;

            @ViewInject(R.id.judge_parent_item_name)
            private TextView mWorkname;

            @ViewInject(R.id.judge_parent_item_starttime)
            private TextView mStartTime;

            @ViewInject(R.id.judge_parent_item_endtime)
            private TextView mEndtime;

            @ViewInject(R.id.judge_parent_item_arrow)
            private ImageView mArrow;

            @ViewInject(R.id.child_homeworkname)
            private TextView mHomeworkname;

            @ViewInject(R.id.child_judgenumber)
            private TextView mJudgenumber;
        }
    }
}
