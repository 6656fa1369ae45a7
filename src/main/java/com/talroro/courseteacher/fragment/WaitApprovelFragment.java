/*
 * Shows the students waiting to join the current course and lets the teacher approve them one at a
 * time or in a batch. Loading and approving both go through courseStudentApplys: the list sent
 * holds the applications to approve, and the reply replaces mDataList. The navigation bar's right
 * button toggles batch mode. Batch mode swaps each row's approve button for a check box and shows
 * the bottom bar with select-all, delete and approve-all. Checked rows are tracked by list
 * position in mIsSelected, which getView, the select-all box, delete and approve-all all read or
 * write. For that reason it is cleared or rebuilt each time mDataList changes.
 */
package com.talroro.courseteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talroro.api.NPAPICourse;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.control.imageview.NPRoundAngleImageView;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPStudentApply;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 等待审批列表
 * 
 * @类名 WaitApprovelFragment
 *
 */
public class WaitApprovelFragment extends NPBaseListFragment {

    /**
     * Select-all box in the bottom bar. Its listener mirrors its state into mCommonState, checks
     * every position or clears them all, and redraws, so each row picks the state up in getView.
     */
    @ViewInject(R.id.wait_approval_check)
    private CheckBox mCheckBox;

    /**
     * 删除
     */
    @ViewInject(R.id.wait_approval_delete)
    private TextView mDelete;

    /**
     * 同意
     */
    @ViewInject(R.id.wait_approval_app)
    private Button mApproval;

    /**
     * 底部layout
     */
    @ViewInject(R.id.wait_approval_bottomlayout)
    private RelativeLayout mBottonLayout;

    /**
     * mDataList holds the rows on screen and is replaced whole by each server reply.
     * mAppLyStudentList holds the applications sent with the next approval.
     */
    private List<NPStudentApply> mDataList, mAppLyStudentList;

    /**
     * Course whose applications are shown. It is read once in initView from CourseHomeManager, and
     * its uid goes with every request.
     */
    private NPCourse mCourseInfo;

    /**
     * 判断是否开启批量审批
     */
    private boolean mApproperation = false;

    /**
     * 全选状态
     */
    private boolean mCommonState;

    /**
     * Item选择状态
     */
    private boolean mItemCheckState;

    /**
     * 已选中的条目位置
     */
    private HashMap<Integer, Boolean> mIsSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_approval, container, false);
        // Fills the @ViewInject fields from the inflated layout. initView adds listeners to those
        // fields right after, and they stay null until this call runs, so it must come first.
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mAnalyticsPageName = this.getClass().getName();
        mCourseInfo = CourseHomeManager.getmCourseInfo();
        // The selection map and the batch list are created before the list view and listeners are
        // set up, because the select-all listener, getView and onClick all write to them.
        mIsSelected = new HashMap<Integer, Boolean>();
        mAppLyStudentList = new ArrayList<NPStudentApply>();

        // The right-hand text button starts with the approperation string; onClick switches it
        // between that and the cancel text.
        setNavitationBar(view, getResources().getString(R.string.apprtitle), R.drawable.back_gray, -1, null, getResources().getString(R.string.approperation));
        initNetworkAndProgressView(view);
        initListView(view, new MyAdapter());

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mCommonState = mCheckBox.isChecked();
                // Rows not drawn yet are chosen too.
                resetSelection();
                mAdapter.notifyDataSetChanged();
            }

        });

        // Both bottom-bar buttons route to this fragment's onClick, which tells them apart by view
        // id.
        mDelete.setOnClickListener(this);
        mApproval.setOnClickListener(this);
    }

    /**
     * 获取课程申请学生列表
     */
    @Override
    public void loadingDataList() {
        loadingDataBegin();
        // Loading uses the approval call with an empty list, which only asks for the waiting
        // applications.
        NPAPICourse.sharedInstance().courseStudentApplys(new ArrayList<NPStudentApply>(), mCourseInfo.uid, new NPOnClientCallback<List<NPStudentApply>>() {

            @Override
            public void onSuccess(List<NPStudentApply> data) {
                // mDataList must be replaced before resetSelection, which counts rows through
                // mAdapter.getCount and so reads the new list. Without the reset, positions
                // checked in the old list would point at other students in the new one.
                mDataList = data;
                resetSelection();
                loadingDataSucceed();
            }

            @Override
            public void onError(NPError error) {
                loadingDataError(error);
            }

        });
    }

    /**
     * Drops the chosen positions (those of a list just replaced, too). While select-all is on,
     * every row of the list is chosen, as getView shows it ticked.
     */
    private void resetSelection() {
        mIsSelected.clear();
        for (int i = 0; mCommonState && i < mAdapter.getCount(); i++) {
            mIsSelected.put(i, true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.navitationLeftBut:
            backClick(view);
            break;
        case R.id.navitationRightTextBut:
            if (mApproperation) {
                // 关闭批量审批
                mBottonLayout.setVisibility(View.GONE);
                // Leaving batch mode turns select-all off, so rows drawn later are not ticked from
                // it.
                mCommonState = false;
                mBarBarTwoTxtBut.setText(getResources().getString(R.string.approperation));
            } else {
                // 开启批量审批
                mBottonLayout.setVisibility(View.VISIBLE);
                mBarBarTwoTxtBut.setText(getResources().getString(R.string.cancel));
            }
            mApproperation = !mApproperation;
            // The redraw lets each row swap its check box and approve button according to the new
            // mApproperation.
            mAdapter.notifyDataSetChanged();
            // Pending batch choices and checked rows are dropped on every toggle, so a later
            // approval never carries selections from the previous round.
            mAppLyStudentList.clear();
            mIsSelected.clear();
            break;
        // Deletion asks for confirmation when at least one row is checked; otherwise a toast is
        // shown instead.
        case R.id.wait_approval_delete:
            // 删除申请
            if (mIsSelected.size() != 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText(getResources().getString(R.string.alert_title_texttip))
                        .setContentText(getResources().getString(R.string.course_deleteapply_tip)).setCancelText(getResources().getString(R.string.cancel))
                        .setConfirmText(getResources().getString(R.string.confirm)).showCancelButton(true).setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Both dialog listeners are detached before dismissing, so a
                                // further tap on the closing dialog does nothing.
                                sDialog.setCancelClickListener(null).setConfirmClickListener(null).dismiss();
                                List<NPStudentApply> studentApplies = new ArrayList<NPStudentApply>();
                                // Rows are gathered first and removed in one removeAll, because
                                // removing by index inside the loop would shift later rows. For
                                // example, with positions 1 and 3 checked, dropping row 1 first
                                // would move the old row 3 to index 2.
                                Iterator iter = mIsSelected.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iter.next();
                                    int key = (Integer) entry.getKey();
                                    studentApplies.add(mDataList.get(key));
                                }
                                // The handler edits the list held here. The selection is then
                                // cleared because the remaining rows now sit at new positions.
                                mDataList.removeAll(studentApplies);
                                mIsSelected.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }).show();
            } else {
                Toast.makeText(getActivity(), R.string.apprtoastdelete, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.wait_approval_app:
            // 批量同意
            if (mIsSelected.size() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.apprtoastappr), Toast.LENGTH_SHORT).show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText(getResources().getString(R.string.alert_title_texttip))
                        .setContentText(getResources().getString(R.string.course_approveall_tip)).setCancelText(getResources().getString(R.string.cancel))
                        .setConfirmText(getResources().getString(R.string.confirm)).showCancelButton(true).setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.setCancelClickListener(null).setConfirmClickListener(null).dismiss();
                                // The request carries the rows checked now and nothing from an
                                // earlier confirmation.
                                mAppLyStudentList.clear();
                                Iterator iter = mIsSelected.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iter.next();
                                    int key = (Integer) entry.getKey();
                                    // Keys are valid indexes into mDataList because the selection
                                    // is reset whenever the list is replaced or shortened.
                                    mAppLyStudentList.add(mDataList.get(key));
                                }

                                applyStudentInfo();
                            }
                        }).show();
            }
            break;
        }
    }

    /**
     * 调用接口审批
     */
    private void applyStudentInfo() {
        // Sends whatever mAppLyStudentList holds, so callers fill it just before the call: one
        // application from a row's button, or every checked one from approve-all. On success the
        // reply becomes the list shown and the selection is rebuilt for it, with no separate
        // reload.
        NPAPICourse.sharedInstance().courseStudentApplys(mAppLyStudentList, mCourseInfo.uid, new NPOnClientCallback<List<NPStudentApply>>() {

            @Override
            public void onSuccess(List<NPStudentApply> data) {
                // The reply can arrive after the fragment has left its activity. getResources and
                // the HUD both need an attached activity, so the callback returns early in that
                // case.
                if (getActivity() == null) return;
                mDataList = data;
                resetSelection();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.apply_successtip));
            }

            @Override
            public void onError(NPError error) {
                if (getActivity() == null) return;
                SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
            }

        });
    }

    public class MyAdapter extends NPBaseAdapter {

        @Override
        public int getCount() {
            // mDataList is null until the first reply arrives, so the list shows no rows instead
            // of failing.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public NPStudentApply getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            final NPStudentApply studentApply = getItem(position);

            // A recycled row keeps its holder in the view tag, so every field below is set on each
            // bind; otherwise the previous student's values would stay.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_wait_approval, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 姓名
            holder.name.setText(studentApply.getUserName());
            // 班级名称
            holder.classname.setText(studentApply.getClassName());
            // 学生ID
            holder.studentID.setText(studentApply.getStudentNo());

            // 加载学生头像图片
            String mImgUrl = "";
            // Image loading starts only for a non-null, non-empty avatar URL; until then a reused
            // row shows the default avatar, not the previous student's.
            holder.userImage.setImageResource(R.drawable.menu_default_user);
            if (studentApply.avatarUrl != null && studentApply.avatarUrl.length() > 0) {
                // The request URL is derived from the raw avatar URL, the target view and the
                // UserIcon type. The default avatar serves as placeholder while loading.
                mImgUrl = NPImageTool.getCalculateImageUrl(studentApply.avatarUrl, holder.userImage, NPImageTool.NPImageType.UserIcon);
                HexCacheImageLoader.loadingImage(mImgUrl, holder.userImage, R.drawable.menu_default_user);
            }

            // A student who has set no sex shows no badge; a reused row shows it again for one who has.
            holder.sex.setVisibility(View.VISIBLE);
            if (studentApply.getUserSex() == null) {
                holder.sex.setVisibility(View.GONE);
            } else switch (studentApply.getUserSex()) {
            case Male:
                holder.sex.setBackgroundResource(R.drawable.wait_approval_boy);
                break;
            case Female:
                holder.sex.setBackgroundResource(R.drawable.wait_approval_girl);
                break;

            default:
                // Any other sex value hides the badge view.
                holder.sex.setVisibility(View.GONE);
                break;
            }

            // 选中状态改变监听
            holder.approvalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (holder.approvalCheck.isChecked()) {
                        mItemCheckState = true;
                        mIsSelected.put(position, holder.approvalCheck.isChecked());
                    } else {
                        // Unticking any row turns select-all off, so later binds read each row
                        // from mIsSelected instead of ticking all of them.
                        mIsSelected.remove(position);
                        mItemCheckState = false;
                        mCommonState = false;
                    }
                }

            });

            // 全选状态
            if (mCommonState) {
                // Every bind sets the box from select-all; when select-all is off, from the
                // positions checked so far.
                holder.approvalCheck.setChecked(true);
            } else {
                holder.approvalCheck.setChecked(mIsSelected.containsKey(position));
            }

            // In batch mode a row can only be checked; outside it, a row can only be approved on
            // its own.
            if (mApproperation) {
                // 批量审批
                holder.approvalCheck.setVisibility(View.VISIBLE);
                holder.approval.setVisibility(View.GONE);
            } else {
                // 非批量审批
                holder.approvalCheck.setVisibility(View.GONE);
                holder.approval.setVisibility(View.VISIBLE);
            }

            holder.approval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // 调用接口审批
                    SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.pleasewait_tip), true);
                    // The batch list is reused for a single request, so it is cleared first and
                    // holds only this application. A loading message is shown before the request
                    // goes out.
                    mAppLyStudentList.clear();
                    mAppLyStudentList.add(studentApply);
                    applyStudentInfo();
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.item_approval_check)
            CheckBox approvalCheck;

            @ViewInject(R.id.ask_fragment_user_icon)
            NPRoundAngleImageView userImage;

            @ViewInject(R.id.item_approval_number)
            TextView studentID;

            @ViewInject(R.id.item_approval_name)
            TextView name;

            @ViewInject(R.id.item_approval_sex)
            TextView sex;

            @ViewInject(R.id.item_approval_classname)
            TextView classname;

            @ViewInject(R.id.item_approval_app)
            Button approval;
        }
    }

}
