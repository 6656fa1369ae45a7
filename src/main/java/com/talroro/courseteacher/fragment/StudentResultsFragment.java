/*
 * Shows one student's results in a course: a row per scored item with its score, percentage and
 * rank, and the student's totals in a list header. onCreate takes the name and ids from saved
 * state or from the host activity's Intent. initView sets up the navigation bar and passes
 * MyAdapter to the base list setup. addHeadView inflates the header and keeps its three TextViews.
 * loadingDataList fetches the summary, stores its rows in mDataList and writes the totals into
 * those header views, so it relies on addHeadView having run first.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talroro.api.NPAPIStatistics3;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.statistics.NPStuHTEScoreRank;
import com.valnelio.service.statistics.NPStuHTEScoreRankSummary;

import java.util.List;

/**
 *  学生成绩详情
 */
public class StudentResultsFragment extends NPBaseListFragment {

    /**
     *  课程的id
     */
    private long mCourseId;

    /**
     * 学生的id
     */
    private long mStudentId;

    /**
     * 学生的名称
     */
    private String mStudentName;

    /**
     * 学生详情对象实体
     */
    private List<NPStuHTEScoreRank> mDataList;
    /**
     * 平均成绩
     */
    private TextView mAverageResults;
    /**
     * 平均分数
     */
    private TextView mScreAverage;
    /**
     * 平均名次
     */
    private TextView mAverageRank;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // 恢复保存的参数，否则从Intent中获取
        if(savedInstanceState != null){
            // These keys match the ones written in onSaveInstanceState; missing ids default to 0.
            mStudentName = savedInstanceState.getString("studentName");
            mCourseId = savedInstanceState.getLong("courseId",0);
            mStudentId = savedInstanceState.getLong("studentId",0);
        }else{
            Intent intent = getActivity().getIntent();
            mStudentName = intent.getStringExtra("studentName");
            mCourseId = intent.getLongExtra("courseId",0);
            mStudentId = intent.getLongExtra("studentId",0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_results, container, false);
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    /**
     * 初始化控件属性
     */
    private void initView(View view) {
        mAnalyticsPageName = getClass().getName();
        // 设置导航栏初始化配置
        setNavitationBar(view, mStudentName, R.drawable.back_gray, -1);

        // 初始化加载等待控件
        initNetworkAndProgressView(view);
        // 设置配置
        initListView(view,new MyAdapter());
        // 去掉默认的分割线
        hideListViewDivider();

    }

    @Override
    public void addHeadView() {
        super.addHeadView();
        // 添加ListViewHeadView
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_head_student_results,null);
        mAverageResults = (TextView) view.findViewById(R.id.check_fragment_class_average_results);
        mScreAverage = (TextView) view.findViewById(R.id.check_fragment_class_score_average);
        mAverageRank = (TextView) view.findViewById(R.id.check_fragment_class_average_rank);
        // The header is added to the inner list of the refreshable view, so it scrolls with the
        // result rows.
        mListView.getRefreshableView().addHeaderView(view);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString("studentName", mStudentName);
        outState.putLong("courseId", mCourseId);
        outState.putLong("studentId", mStudentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.navitationLeftBut:
                backClick(v);
                break;
            default:
                break;
        }
    }

    // -------------------------------------------------------------------------------------------------------------//
    // ------------------------------------------  listview  adapter  ---------------------------------- ---------//
    // -------------------------------------------------------------------------------------------------------------//

    /**
     *  学生详情ListView
     */
    class MyAdapter extends NPBaseAdapter{


        @Override
        public int getCount() {
            // mDataList is null until loadingDataList succeeds, so the list starts with no rows.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public NPStuHTEScoreRank getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder kept in their tag; only new rows are inflated and
            // injected.
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_student_results_listview_item,null);
                ViewUtils.inject(viewHolder,convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 设置数据
            NPStuHTEScoreRank npStuHTEScoreRank = getItem(position);
            viewHolder.mName.setText(npStuHTEScoreRank.getHteName());
            viewHolder.mType.setText(npStuHTEScoreRank.getSerialNO());
            // Concatenating with "" turns the rank into a String, because TextView.setText(int)
            // would treat the number as a resource id.
            viewHolder.mRank.setText(""+npStuHTEScoreRank.getStuRank());
            // Formats to two decimals: 85.456 shows as "85.46", and in the next line "%%" adds a
            // literal percent sign, so 72.5 shows as "72.50%".
            viewHolder.mResutls.setText(String.format("%1$.2f",npStuHTEScoreRank.getHteScore()));
            viewHolder.mScore.setText(String.format("%1$.2f%%",npStuHTEScoreRank.getHtePercentage()));
            return convertView;
        }
    }

    /**
     * The field ids repeat the header's check_fragment_class_* ids, but injection is scoped to
     * each inflated row, so they do not clash.
     */
    class ViewHolder extends NPViewHolder{

        /**
         * 课程的名称
         */
        @ViewInject(R.id.student_fragment_course_name)
        private TextView mName;

        /**
         * 课程的类型
         */
        @ViewInject(R.id.student_fragment_course_type)
        private TextView mType;

        /**
         * 成绩
         */
        @ViewInject(R.id.check_fragment_class_average_results)
        private TextView mResutls;

        /**
         * 分数
         */
        @ViewInject(R.id.check_fragment_class_score_average)
        private TextView mScore;

        /**
         * 排名
         */
        @ViewInject(R.id.check_fragment_class_average_rank)
        private TextView mRank;
    }


    // -------------------------------------------------------------------------------------------------------------//
    // ------------------------------------------ loading data ---------------------------------- ---------//
    // -------------------------------------------------------------------------------------------------------------//

    @Override
    public void loadingDataList() {
        // Starts the base loading state; the callback ends it with loadingDataSucceed or
        // loadingDataError.
        loadingDataBegin();
        NPAPIStatistics3.sharedInstance().getStuAllHteScoreRank(mCourseId, mStudentId, new NPOnClientCallback<NPStuHTEScoreRankSummary>() {
            @Override
            public void onSuccess(NPStuHTEScoreRankSummary npStuHTEScoreRankSummary) {
                mDataList = npStuHTEScoreRankSummary.getStuHTEScoreRankList();
                double percetage = npStuHTEScoreRankSummary.getTotalPercentage();
                double score =  npStuHTEScoreRankSummary.getTotalScore();
                // Same String conversion as the row rank, so setText takes the text rather than a
                // resource id.
                String rank = npStuHTEScoreRankSummary.getTotalRank()+"";
                // Totals use the same formats as the rows: a score of 90 shows as "90.00" and a
                // percentage of 88.333 shows as "88.33%".
                mAverageResults.setText(String.format("%1$.2f",score));
                mScreAverage.setText(String.format("%1$.2f%%",percetage));
                mAverageRank.setText(rank);
                loadingDataSucceed();
            }

            @Override
            public void onError(NPError npError) {
                loadingDataError(npError);
            }
        });

    }
}
