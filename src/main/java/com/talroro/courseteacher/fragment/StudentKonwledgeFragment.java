/*
 * Shows knowledge-point grasp rates either for one student (when konwledgeType is 2) or for a
 * class (any other value), as an expandable list of sections with their knowledge points under
 * them. onCreate takes the ids and the title from saved state or from the host activity's Intent.
 * onCreateView inflates and injects the views, and initView attaches MyAdapter before initData
 * starts the matching statistics request. Each success callback replaces mParentLists, fills the
 * overall label and bar, and notifies the adapter. MyAdapter reads mParentLists directly: each
 * entry is a group, and its knowledge-point list holds the children.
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

import com.talroro.api.NPAPIStatistics3;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.progressbar.NPProgressBar;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.statistics.NPStuKPGraspRate;
import com.valnelio.service.statistics.NPStuSecKPAvgGraspRate;
import com.valnelio.service.statistics.NPStuSecKPGraspRateSummary;

import info.wangchen.simplehud.SimpleHUD;

import java.util.List;

/**
 * 知识点掌握情况Fragment
 */
public class StudentKonwledgeFragment extends NPBaseFragment {

    /**
     * 课程的id
     */
    private long courseId;
    /**
     * 班级的id
     */
    private long classId;

    /**
     * 标题名
     */
    private String mBarName;

    /**
     * 知识点Listview对象
     */
    private ExpandableListView mExpandableListview;
    /**
     * 知识点ListView的Adapter
     */
    private MyAdapter mMyAdapter;

    /**
     * 知识点掌握情况标签
     */
    @ViewInject(R.id.txt_student_konwledage)
    private TextView mTextKonwledage;
    /**
     * 知识点掌握情况进度条
     */
    @ViewInject(R.id.progressbar_student_konwledage)
    private NPProgressBar mStudentProgressBar;

    /**
     * 章节知识点掌握情况的数据实体
     */
    private List<NPStuSecKPAvgGraspRate> mParentLists;

    /**
     * 学生的id
     */
    private long studentId;

    /**
     * 页面类型：2为学生的知识点掌握情况，其他为班级的知识点掌握情况
     */

    private int konwledgeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        if (savedInstanceState != null) {
            // A missing type falls back to 100, and any value other than 2 takes the class branch,
            // so a restore without the key shows class data.
            konwledgeType = savedInstanceState.getInt("konwledgeType", 100);
            if (konwledgeType == 2) {
                // onSaveInstanceState stores mBarName under both "studentName" and "className", so
                // whichever branch runs here gets the title back.
                mBarName = savedInstanceState.getString("studentName");
                courseId = savedInstanceState.getLong("courseId", 0);
                studentId = savedInstanceState.getLong("studentId", 0);
            } else {
                courseId = savedInstanceState.getLong("courseId", 0);
                mBarName = savedInstanceState.getString("className");
                classId = savedInstanceState.getLong("classId",100);
            }
        } else {
            // Without saved state the arguments come from the hosting activity's Intent rather
            // than fragment arguments, so the same extras must be set on the activity that hosts
            // this fragment.
            Intent intent = getActivity().getIntent();
            konwledgeType = intent.getIntExtra("konwledgeType", 100);
            if (konwledgeType == 2) {
                mBarName = intent.getStringExtra("studentName");
                courseId = intent.getLongExtra("courseId", 0);
                studentId = intent.getLongExtra("studentId", 0);
            } else {
                courseId = intent.getLongExtra("courseId", 0);
                mBarName = intent.getStringExtra("className");
                classId = intent.getLongExtra("classId",100);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_konwledge, container, false);
        // Fills the @ViewInject fields mTextKonwledage and mStudentProgressBar from this view; the
        // load callbacks write to them, so this must run before initView starts initData.
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    /**
     * 初始化控件属性
     *
     * @param view
     */
    private void initView(View view) {
        mAnalyticsPageName = getClass().getName();

        // 设置标题栏
        setNavitationBar(view, mBarName, R.drawable.back_gray, -1);

        // 初始化加载等待控件
        initNetworkAndProgressView(view);

        // 初始化ListILview
        mExpandableListview = (ExpandableListView) view.findViewById(R.id.studentpoint_expandlistview);
        // 去掉默认的 listview group 默认箭头
        mExpandableListview.setGroupIndicator(null);
        // 设置Adapter
        mMyAdapter = new MyAdapter();
        // The adapter is attached before any data exists; getGroupCount returns 0 while
        // mParentLists is null, so the list starts out empty instead of failing.
        mExpandableListview.setAdapter(mMyAdapter);

        // 加载数据
        initData();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every field is written whatever the page type, so the keys read in onCreate always exist
        // after a recreate; ids unused by the current type are saved with their default values.
        outState.putInt("konwledgeType", konwledgeType);
        outState.putLong("courseId", courseId);
        outState.putLong("studentId", studentId);
        outState.putLong("classId",classId);
        outState.putString("className", mBarName);
        outState.putString("studentName", mBarName);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starts the base class's loading state; each callback below ends it with either
        // loadingDataSucceed or loadingDataError.
        loadingDataBegin();

        // 加载数据
        if (konwledgeType == 2) {
            // 学生的知识掌握情况
            NPAPIStatistics3.sharedInstance().getStuKPGraspRate(courseId, studentId, new NPOnClientCallback<NPStuSecKPGraspRateSummary>() {

                @Override
                public void onSuccess(NPStuSecKPGraspRateSummary npStuSecKPGraspRateSummary) {
                    // After the fragment is detached, getActivity() is null and getResources()
                    // would throw IllegalStateException, so a late response is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    SimpleHUD.dismiss();
                    // The list reference is swapped outright rather than merged, and the adapter
                    // only shows it after notifyDataSetChanged further down.
                    mParentLists = npStuSecKPGraspRateSummary.getStuSecKPAvgGraspRateList();
                    mTextKonwledage.setText(npStuSecKPGraspRateSummary.getName());
                    // The rate is truncated, not rounded, by the int cast: 87.9 shows as 87.
                    mStudentProgressBar.setProgreAndText(null,
                            (int) npStuSecKPGraspRateSummary.getKpGraspRate(), 14, getResources().getColor(R.color.ask_discuss_fragment_contants_color));
                    mMyAdapter.notifyDataSetChanged();
                    loadingDataSucceed();
                }

                @Override
                public void onError(NPError npError) {
                    if (getActivity() == null) {
                        return;
                    }
                    loadingDataError(npError);
                }
            });
        } else {
            // 班级的知识点掌握情况
            NPAPIStatistics3.sharedInstance().getClassKPGraspRate(courseId, classId, new NPOnClientCallback<NPStuSecKPGraspRateSummary>() {

                @Override
                public void onSuccess(NPStuSecKPGraspRateSummary npStuSecKPGraspRateSummary) {
                    if (getActivity() == null) {
                        return;
                    }
                    SimpleHUD.dismiss();
                    mParentLists = npStuSecKPGraspRateSummary.getStuSecKPAvgGraspRateList();
                    mTextKonwledage.setText(npStuSecKPGraspRateSummary.getName());
                    mStudentProgressBar.setProgreAndText(null,
                            (int) npStuSecKPGraspRateSummary.getKpGraspRate(), 14, getResources().getColor(R.color.ask_discuss_fragment_contants_color));
                    mMyAdapter.notifyDataSetChanged();
                    loadingDataSucceed();
                }

                @Override
                public void onError(NPError npError) {
                    if (getActivity() == null) {
                        return;
                    }
                    loadingDataError(npError);
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        // Only the navigation bar's left button is handled, and it goes back through backClick;
        // other clicks are ignored.
        switch (v.getId()) {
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
     * 学生章节以及知识点掌握情况Adapter
     */
    class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Null until the first successful load, so the list reports no groups.
            return mParentLists == null ? 0 : mParentLists.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Called only for group positions below getGroupCount, so mParentLists is non-null
            // here; a section whose point list is null counts as having no children.
            NPStuSecKPAvgGraspRate kpAvgGraspRate = mParentLists.get(groupPosition);
            List<NPStuKPGraspRate> kpGraspRates = kpAvgGraspRate.getStuKPGraspRateList();
            return kpGraspRates == null ? 0 : kpAvgGraspRate.getStuKPGraspRateList().size();
        }

        @Override
        public NPStuSecKPAvgGraspRate getGroup(int groupPosition) {

            // Has no bounds or null check; callers must pass a position below getGroupCount.
            return mParentLists.get(groupPosition);
        }

        @Override
        public NPStuKPGraspRate getChild(int groupPosition, int childPosition) {
            NPStuSecKPAvgGraspRate kpAvgGraspRate = mParentLists.get(groupPosition);
            // Has no null check on the point list; the list only asks for children when
            // getChildrenCount returned more than 0 for this group.
            return kpAvgGraspRate.getStuKPGraspRateList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and hasStableIds returns false, so the list does not rely on
            // them staying the same after a reload.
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
            ViewHolder viewHolder = null;
            // Row recycling: a row is inflated and injected only when none is passed in, and the
            // holder is kept in the view's tag for later reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.studentpoint_listview_pitem, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 设置数据
            NPStuSecKPAvgGraspRate npStuSecKPAvgGraspRate = mParentLists.get(groupPosition);
            viewHolder.courseName.setText(npStuSecKPAvgGraspRate.getSecIndexName());
            viewHolder.chapterName.setText(npStuSecKPAvgGraspRate.getSecName());
            // The section's rate is truncated to an int like the overall rate, e.g. 59.99 shows as
            // 59.
            int graspRate = (int) npStuSecKPAvgGraspRate.getKpGraspRate();
            viewHolder.progressBar.setProgreAndText(null,
                    graspRate, 14, getResources().getColor(R.color.ask_discuss_fragment_contants_color));
            // 设置Group的展开和关闭
            if (isExpanded) {
                viewHolder.expandGo.setImageResource(R.drawable.open);
            } else {
                viewHolder.expandGo.setImageResource(R.drawable.retract);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ChildViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.studentpoint_listview_item, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }
            // 设置数据
            NPStuKPGraspRate npStuKPGraspRate = getChild(groupPosition, childPosition);
            viewHolder.knowledgeText.setText(npStuKPGraspRate.getKpName());
            int graspRate = (int) npStuKPGraspRate.getKpGraspRate();
            viewHolder.progressBar.setProgreAndText(null,
                    graspRate, 14, getResources().getColor(R.color.ask_discuss_fragment_contants_color));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows only display data, so none of them react to taps.
            return false;
        }

    }

    /**
     * 子view
     */
    class ChildViewHolder extends NPViewHolder {

        /**
         * 知识点名称
         */
        @ViewInject(R.id.student_point_knowledge_text)
        private TextView knowledgeText;

        /**
         * 知识点掌握情况进度条
         */
        @ViewInject(R.id.student_point_progressbar)
        private NPProgressBar progressBar;
    }

    /**
     * 父类view
     */
    class ViewHolder extends NPViewHolder {

        /**
         * 父类课程名称
         */
        @ViewInject(R.id.student_point_course_name)
        private TextView courseName;

        /**
         * 父类课程的章节
         */
        @ViewInject(R.id.student_point_chapter_name)
        private TextView chapterName;

        /**
         * 进度条
         */
        @ViewInject(R.id.student_point_progressbar)
        private NPProgressBar progressBar;

        /**
         * 展开或是关闭的view
         */
        @ViewInject(R.id.student_point_go)
        private ImageView expandGo;

    }

}
