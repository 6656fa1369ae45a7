/*
 * Shows the courses this teacher created as a paged list that loads more pages as the user
 * scrolls. loadingDataList calls loadingData(true), which sends a course sync request through
 * NPAPICourse and then, in the same call, reads one page from the local NPDBCourse store. A sync
 * reply with a positive count triggers another database read without syncing. The adapter's
 * getView calls the scroll-to-last callback near the end of the list; that callback sets the
 * PullUp state so the next page is appended. mPaginationInfo, mIsLoading and mDataList are shared
 * by these callbacks, and a tapped row's course is passed to the NPUIManager.
 */
package com.talroro.courseteacher.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NPScrollToLastCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talroro.api.NPAPICourse;
import com.talroro.common.baseui.manage.NPCommonUIManager;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.control.base.manage.NPUIManager;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.define.IConstants;
import com.talroro.db.NPDBCourse;
import com.talroro.entity.NPPaginationInfo;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.imageloader.HexImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPCoursePage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyCourseFragment extends NPBaseListFragment implements IConstants, NPCommonUIManager.OnRefreshListener
{
    /**
     * Null until the first database reply arrives. A fresh load replaces it with the reply's list
     * and a PullUp load appends to it. Both the adapter and onItemClick index into it by row
     * position.
     */
    private List<NPCourse> mDataList;
    /**
     * Created in onCreateView after initView, with this fragment as its refresh listener;
     * onItemClick depends on it being set.
     */
    public NPUIManager mUIManager;
    private NPScrollToLastCallBack mScrollToLastCallBack = null;
    /** A page of courses has been asked for and its reply has not come yet. */
    private boolean mIsLoading;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_mycourses, container, false);

        // Binds the annotated view fields to views in v before initView and the UI manager use the
        // layout.
        ViewUtils.inject(this, v);
        initView(v);
        mUIManager = new NPUIManager(getActivity(), v);
        mUIManager.setOnRefreshListener(this);
        return v;
    }

    private void initView(View v)
    {
        mAnalyticsPageName = this.getClass().getName();
        setNavitationBar(v, getResources().getText(R.string.mycourse).toString(), R.drawable.defind_navbar_menu_icon, -1);
        initNetworkAndProgressView(v);
        initListView(v, new MyAdapter());

        // Fires from getView when the list nears its end, for several rows at a time. A page is
        // only requested while currentPageNum < totalPagesCount and no page is on its way. The
        // PullUp state makes loadingData advance the page and append to the list instead of
        // replacing it.
        mScrollToLastCallBack = new NPScrollToLastCallBack()
        {
            @Override
            public void onScrollToLast(Integer pos)
            {
                // getView can call this once for each row it draws while the end is near, so
                // mIsLoading keeps those calls from asking for the same page twice.
                if(!mIsLoading && mPaginationInfo.currentPageNum < mPaginationInfo.totalPagesCount)
                {
                    mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullUp;
                    loadingDataList();
                }
            }
        };
    }

    @Override
    public void loadingDataList()
    {
       // Every load started here sends the server sync request as well as reading the local
       // database.
       loadingData(true);
    }

    /**
     * When loadingApi is true, the sync request and a database read both start here. When
     * loadingApi is false, only the database read runs, using the pagination state as it stands.
     */
    private void loadingData(final boolean loadingApi)
    {
        loadingDataBegin();
        if(loadingApi)
        {
            NPAPICourse.sharedInstance().SearchTeacherCreatedCourseSync(new NPOnClientCallback<Integer>(){
            
                @Override
                public void onSuccess(Integer data)
                {
                    // A positive count re-reads the database so newly synced rows appear. Zero or
                    // less ends the load as succeeded, leaving whatever the database read already
                    // showed.
                    if(data > 0)//有网络并且同步出数据
                        loadingData(false);
                    else
                        loadingDataSucceed();
                }
            
                @Override
                public void onError(NPError error)
                {
                    loadingDataError(error);
                }
            });
        }
        
        // With PullUp and currentPageNum 2, page 3 is requested. Any other state resets to page 1,
        // so a refresh starts over from the first page.
        if(mPaginationInfo.whetherPullUpToRefresh())
            mPaginationInfo.currentPageNum ++;
        else
            mPaginationInfo.currentPageNum = 1;
        
        // Set just before the database request and cleared in both of its callbacks.
        mIsLoading = true;
        NPDBCourse.sharedInstance().searchTeacherCreatedCourses(mPaginationInfo.currentPageNum, mPaginationInfo.pageRowsCount, new NPOnClientCallback<NPCoursePage>(){
            @Override
            public void onSuccess(NPCoursePage result)
            {
                mIsLoading = false;
                // These totals from the reply are the bounds that onScrollToLast checks before
                // asking for another page.
                mPaginationInfo.totalPagesCount = (int)result.page.totalPagesCount;
                mPaginationInfo.totalRowCount = (int)result.page.totalRowsCount;
                // addAll needs a non-null list. A PullUp only comes from getView, which runs only
                // when getCount is above zero, and that means mDataList is already set.
                if(mPaginationInfo.whetherPullUpToRefresh())
                    mDataList.addAll(result.courses);
                else
                    mDataList = result.courses;
             
                // Both branches keep pull-from-start only, so later pages arrive through the
                // scroll callback and not through a pull-up gesture.
                if(mPaginationInfo.currentPageNum >= mPaginationInfo.totalPagesCount)
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                // An empty or null result puts the create-course tip in red in the empty view.
                // loadingDataSucceed is then not called.
                if(mDataList == null || mDataList.size() == 0)
                {
                    mEmptyText.setText(getResources().getString(R.string.tip_teacher_createcourse_tip));
                    mEmptyText.setTextColor(getResources().getColor(R.color.red));
                }
                if(mDataList != null && mDataList.size() > 0 )
                    loadingDataSucceed();
            }
            @Override
            public void onError(NPError error)
            {
                mIsLoading = false;
                loadingDataError(error);
            }
        });
    }
    @Override
    public void onRefresh(){
    }
    /**
     * position is used directly as an index into mDataList, and the course at that index is passed
     * as the course home content.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes mDataList directly. The tapped course goes to the UI manager as the
        // course home content.
        mUIManager.setContentType(START_FROM_COURSEHOME, mDataList.get(position));
    }

    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // Casts the host to MainActivity to open its sliding menu, so this fragment must be
            // hosted there.
            case R.id.navitationLeftBut:
                ((MainActivity)getActivity()).mSlidingMenu.showMenu(true);
                break;
        }
    }
    
    private class MyAdapter extends NPBaseAdapter
    {
        @Override
        public int getCount()
        {
            // A null list counts as zero rows, so the list shows nothing before the first reply.
            return null == mDataList ? 0 : mDataList.size();
        }

        @Override
        public NPCourse getItem(int position)
        {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses convertView's ViewHolder from its tag when the row is recycled; otherwise it
            // inflates the row and injects a new holder.
            ViewHolder viewHolder = null; 
            if (convertView == null) 
            { 
                viewHolder = new ViewHolder(); 
                convertView = getActivity().getLayoutInflater().inflate( R.layout.item_mycourse, null);

                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder); 
            } 
            else 
            { 
                viewHolder = (ViewHolder) convertView.getTag(); 
            }
            final NPCourse curCourse = getItem(position); 
            viewHolder.courseName.setText(curCourse.name);
            viewHolder.courseNumber.setText(curCourse.serialNumber);
            // The status icon is made visible first because a recycled row may have been set to
            // GONE by the default branch.
            viewHolder.courseStatus.setVisibility(View.VISIBLE);
            switch(curCourse.courseState)
            {
                case ComingSoon:
                    viewHolder.courseStatus.setImageResource(R.drawable.mycourse_tostart);
                    break;
                case Registing:
                    viewHolder.courseStatus.setImageResource(R.drawable.mycourse_enroll);
                    break;
                case Unpublished:
                    viewHolder.courseStatus.setImageResource(R.drawable.mycourse_tobereleased);
                    break;
                case Finished:
                    viewHolder.courseStatus.setImageResource(R.drawable.mycourse_end);
                    break;
                default:
                    viewHolder.courseStatus.setVisibility(View.GONE);
                    break;
            }
            
            // An image load starts only for a non-empty coverUrl. The URL is sized for the course
            // thumbnail view.
            if(curCourse.coverUrl != null && curCourse.coverUrl.length() >0)
            {
                String url = NPImageTool.getCalculateImageUrl(curCourse.coverUrl, viewHolder.courseImage, NPImageTool.NPImageType.CourseThum);

                // A final copy of the holder lets the anonymous listeners update this row's
                // progress bar.
                final ViewHolder holder = viewHolder;
                HexImageLoader.loadingImage(url, viewHolder.courseImage, R.drawable.mycourse_default_img,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.imageProgress.setProgress(0);
                                holder.imageProgress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                                holder.imageProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                                holder.imageProgress.setVisibility(View.GONE);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                    int total) {
                                // Converts bytes to a percent: with current 512 and total 2048
                                // this gives round(25.0) = 25.
                                holder.imageProgress.setProgress(Math.round(100.0f * current / total));
                            }
                        });
            }

            //自动加载下一页的设置
            int lastVisibleIndex = mListView.getRefreshableView().getLastVisiblePosition();
            // Only lastVisibleIndex == getCount() - 2 passes. For example, with 20 rows the
            // callback fires only while index 18 is the last visible row.
            if(lastVisibleIndex > getCount() - 3 && lastVisibleIndex < getCount() - 1 && lastVisibleIndex < getCount())
            {
                mScrollToLastCallBack.onScrollToLast(position);
            }
            return convertView;
        }
        
        /**
         * Fields are bound by view id from item_mycourse when the row is first inflated.
         */
        private class ViewHolder extends NPViewHolder
        { 
            @ViewInject(R.id.courseImage)
            ImageView courseImage; 
            @ViewInject(R.id.courseName)
            TextView courseName;
            @ViewInject(R.id.courseNumber)
            TextView courseNumber;
            @ViewInject(R.id.courseStatus)  
            ImageView courseStatus;
            @ViewInject(R.id.imageProgress)  
            ProgressBar imageProgress;
        } 
    }

}
