/*
 * Shows one discussion topic with its detail as a list header, its replies as a paged list below,
 * and bottom buttons to praise, comment on and collect the topic. onCreate takes the topic uid and
 * the caller's list position from saved state or from the launching intent. initView builds the
 * list, popup and animation and calls loadingData, whose success handler fills the header and then
 * calls loadingDataList for the first page of replies; later pages come through
 * mScrollToLastCallBack as rows near the end are bound. Praise, delete, reply and mark-as-answer
 * actions call NPAPIDiscuss and, on success, update both the row's views and the matching entry in
 * mDataList. A registered receiver reloads all replies when a reply is posted, and the back button
 * broadcasts the current counts with prisePosition so the calling screen can update its row.
 */
package com.talroro.courseteacher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.NPScrollToLastCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talroro.api.NPAPIDiscuss;
import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseListFragment;
import com.talroro.control.gridview.NPGridView;
import com.talroro.control.picturebrowsing.NPImagePagerActivity;
import com.talroro.control.richeditor.NPWebView;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.NewAskPostActivity;
import com.talroro.entity.NPPaginationInfo;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utilitys.NPScreenUtil;
import com.talroro.utilitys.time.NPTimeUtil;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.talroro.utils.proportion.NPProportion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.discuss.NPDiscussAttachment;
import com.valnelio.service.discuss.NPDiscussReply;
import com.valnelio.service.discuss.NPDiscussReplyPage;
import com.valnelio.service.discuss.NPDiscussRetValDto;
import com.valnelio.service.discuss.NPDiscussTopic;
import com.valnelio.service.type.NPQuestionState;
import com.valnelio.service.type.NPReplyTag;
import com.valnelio.service.type.NPTopicType;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

public class AskThemeFragment extends NPBaseListFragment {
    /**
     * Position of this topic in the list of the screen that opened it; it is read from the intent
     * or saved state and is only sent back, as "prisePosition", in the broadcasts from onClick.
     */
    public int prisePosition;
    /**
     * Topic praise count as last known here; set from the topic detail, changed by the praise
     * toggle, and sent as "agreedCount" when leaving.
     */
    public long prisedCount;
    /**
     * Uid of the shown topic; 0 when the launching intent has no "uid" extra. Every topic and
     * reply request here is keyed by it.
     */
    public long mTopicUid;

    /**
     * Replies in display order; null until the first page arrives. Page 1 replaces it, later pages
     * append to it, and MyAdapter indexes it by row position.
     */
    private List<NPDiscussReply> mDataList;
    /**
     * Attachment URLs of the topic when it has two or more images; MyGridAdapter reads this field
     * at each call, so replacing it changes what the header grid shows.
     */
    private List<String> mBitmapList;
    /**
     * Scratch list for one multi-image reply row; getView assigns a new list, builds a
     * MyGridListAdapter that captures it, then fills it.
     */
    private List<String> mBitmapAskList;
    /**
     * Created in addHeadView; loadingData's success handler writes into it, so it must exist
     * before the topic detail arrives.
     */
    private HeadViewHolder headViewHolder;
    public MyAdapter mAdapter;
    /**
     * Praise count shown on a reply row after a successful toggle; it is scratch only, the lasting
     * value is written to the reply object.
     */
    private long askprisedCount;
    /**
     * Topic reply count as displayed; kept in step with deletes and new replies and sent as
     * "replyCount" when leaving.
     */
    private long replayCount;
    /**
     * Starts at 1, so until the praise button is used a finished grow animation shrinks the
     * collection icon.
     */
    private int mAnimatedIcon = 1;

    @ViewInject(R.id.ask_theme_fragment_praised_text)
    private TextView mPraisedText;
    @ViewInject(R.id.ask_theme_fragment_comment_text)
    private TextView mCommentText;
    @ViewInject(R.id.ask_theme_fragment_collection_layout)
    private View mCollectionLayout;
    @ViewInject(R.id.ask_theme_fragment_praised_layout)
    private View mPraisedLayout;
    @ViewInject(R.id.ask_theme_fragment_comment_layout)
    private View mCommentLayout;

    private PopupWindow mWindow;
    private View mPopwindow;
    private boolean mNoFistLoading;
    /**
     * Copy of the topic's isAgree taken at load; the praise toggle itself reads
     * mDiscussTopic.userAction.isAgree instead.
     */
    private boolean isPraised;
    /**
     * Whether the user has collected the topic; set from the detail and flipped only when the add
     * or cancel request succeeds, and it picks which of the two to send.
     */
    private boolean isCollection;
    /**
     * Null until the topic detail arrives; while null MyAdapter reports no rows and the bottom
     * buttons do nothing.
     */
    private NPDiscussTopic mDiscussTopic;
    private NPScrollToLastCallBack mScrollToLastCallBack = null;
    /** A page of replies has been asked for and its reply has not come yet. */
    private boolean mIsLoading;
    private ImageView mPraiseIcon;
    private ImageView mCollectionIcon;
    /**
     * One grow animation shared by the praise and collection icons; its end listener starts the
     * shrink on the icon chosen by mAnimatedIcon.
     */
    private Animation mAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_theme, container, false);
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {// 重建
            mTopicUid = savedInstanceState.getLong("uid");
            prisePosition = savedInstanceState.getInt("position");
        } else {
            Intent intent = getActivity().getIntent();
            mTopicUid = intent.getLongExtra("uid", 0L);
            prisePosition = intent.getIntExtra("position", 0);
        }
    }

    /**
     * Order matters here: the adapter exists before the list is set up, the callback before any
     * row can be bound, and loadingData comes after the icons, popup and animation it and its
     * callbacks use.
     */
    private void initView(View view) {
        mAnalyticsPageName = getClass().getName();
        initNetworkAndProgressView(view);
        mAdapter = new MyAdapter();
        initListView(view, mAdapter);
        hideListViewDivider();
        // The two navigation buttons made here are handled in onClick by the ids navitationLeftBut
        // (back) and navitationRightBut (delete topic).
        setNavitationBar(view, getResources().getString(R.string.ask_theme_fragment_name), R.drawable.back_gray, R.drawable.ask_theme_fragment_delete);

        mScrollToLastCallBack = new NPScrollToLastCallBack() {
            public void onScrollToLast(Integer data) {
                // Further pages are requested only while pages remain and no load is on its way
                // (getView calls this for several rows). The PullUp state makes loadingDataList
                // increment the page number and append instead of restarting at page 1.
                if (!mIsLoading && mPaginationInfo.currentPageNum < mPaginationInfo.totalPagesCount) {
                    mPaginationInfo.refreshState = NPPaginationInfo.RefreshState.PullUp;
                    loadingDataList();
                }
            }
        };
        // The icons are looked up by hand because they are not among the injected fields; the
        // praise and collection handlers swap their images.
        mPraiseIcon = (ImageView) view.findViewById(R.id.ask_theme_praise_icon);
        mCollectionIcon = (ImageView) view.findViewById(R.id.ask_theme_collection_icon);
        mPraisedLayout.setOnClickListener(mOnclickListener);
        mCommentLayout.setOnClickListener(mOnclickListener);
        mCollectionLayout.setOnClickListener(mOnclickListener);

        // A single popup menu is shared by every reply row; each time it is opened from a row, its
        // item listeners are set again for that row's reply.
        mPopwindow = getActivity().getLayoutInflater().inflate(R.layout.popwindow_ask_theme_fragment_listview_iten, null);
        mWindow = new PopupWindow(mPopwindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        // With focusable and outside-touchable set, a background drawable lets the PopupWindow
        // close on a touch outside it or on the back key on older Android releases; an empty
        // BitmapDrawable serves only that purpose.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setOutsideTouchable(true);

        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shrink animation is loaded fresh at every end of the grow animation, so each
                // run starts from its first frame.
                Animation smallAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_to_small);
                // mAnimatedIcon selects which icon shrinks back after the grow animation: -1 for
                // praise, 1 for collection. It must be set before mAnimation starts.
                if(mAnimatedIcon == -1) {
                    mPraiseIcon.startAnimation(smallAnimation);
                } else if(mAnimatedIcon == 1){
                    mCollectionIcon.startAnimation(smallAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Starts the topic detail request; the reply list is requested only from its success
        // handler.
        loadingData();
        // Registers mReplyReceiver with the activity; onDestroy unregisters it.
        initBroadCasteLinstener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the same two values onCreate reads back, so a rebuilt fragment reloads the same
        // topic and still reports the same list position.
        outState.putLong("uid", mTopicUid);
        outState.putInt("position", prisePosition);
        super.onSaveInstanceState(outState);
    }


    /**
     * Grid of one reply's images. It keeps the list that mBitmapAskList held when the grid was made,
     * so a later row's list does not replace its images.
     */
    class MyGridListAdapter extends NPBaseAdapter {//下面帖子回复列表评论的gridview
        /**
         * Captured when the adapter is built. getView builds the adapter right after assigning a
         * fresh list and fills that same list afterwards, so the grid sees the filled URLs.
         */
        private final List<String> mBitmapAskList = AskThemeFragment.this.mBitmapAskList;

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return mBitmapAskList == null ? 0 : mBitmapAskList.size();
        }

        @Override
        public String getItem(int position) {
            return mBitmapAskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_ask_gridview, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String bitmapPath = getItem(position);
            // Every cell gets the same size, computed by NPProportion, and that size is applied
            // before the image URL is worked out from the view.
            int width = NPProportion.sharedInstance().getPictureWidth(getActivity(),92);
            int height = NPProportion.sharedInstance().getPictureHeight(width);
            LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(width, height);
            viewHolder.imageView.setLayoutParams(divideLayoutParams);

            // A null URL is not loaded.
            if (bitmapPath != null && mBitmapAskList.size() > 0) {
                // The thumbnail URL is computed from the image view itself; MyGridAdapter passes
                // the width and height explicitly instead.
                String url = NPImageTool.getCalculateImageUrl(mBitmapAskList.get(position),
                        viewHolder.imageView, NPImageTool.NPImageType.AttachmentThum);
                HexCacheImageLoader.loadingImage(url, viewHolder.imageView, R.drawable.mycourse_default_img);
            }
            return convertView;
        }

        class ViewHolder extends NPViewHolder {
            @ViewInject(R.id.image_gridview)
            private ImageView imageView;
        }
    }


    /**
     * Adapter for the reply rows below the header. Each bound row wires its own praise, image and
     * menu listeners to the reply at that position.
     */
    class MyAdapter extends NPBaseAdapter {//下面帖子回复列表页面

        @Override
        public int getCount() {
            // No rows before the topic detail arrives, so nothing shows under the empty header.
            if(mDiscussTopic == null) {
                return 0;
            } else
                return mDataList == null || mDataList.size() == 0 ? 1 : mDataList.size();
        }

        @Override
        public NPDiscussReply getItem(int position) {
            // Valid only when mDataList is non-empty; getView checks this before calling it.
            return mDataList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows with replies reuse convertView through its ViewHolder tag; the no-reply case
            // returns a new empty LinearLayout each time.
            View view = null;
            if (mDataList != null && mDataList.size() > 0) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.ask_theme_fragment_listview_item, null);
                    ViewUtils.inject(viewHolder, convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Kept final so the listeners built below act on the reply this row was bound to.
                final NPDiscussReply mReply = getItem(position);
                viewHolder.mDiscussName.setText(mReply.getCreateUser().getName());
                viewHolder.mDiscussTime.setText(NPTimeUtil.getTime(mReply.getCreateTime()));
                viewHolder.mDiscussContants.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
                // Loaded as the page itself (UTF-8), not as a URL-encoded data URL, so '%' and '#'
                // in the reply text are kept.
                viewHolder.mDiscussContants.loadDataWithBaseURL(null, mReply.getContent(), "text/html", "UTF-8", null);// 这种写法可以正确解码
                // Transparent background so the row's own background shows behind the HTML; the
                // alpha call is wrapped because getBackground may return null, and any exception
                // is ignored.
                viewHolder.mDiscussContants.setBackgroundColor(0);
                try {
                    viewHolder.mDiscussContants.getBackground().setAlpha(0);
                } catch (Exception e) { }
                // Built by string concatenation because setText with an int would be read as a
                // resource id.
                viewHolder.textAskPrasied.setText("" + mReply.getAgreeCount());
                // Attachment layout: none hides both views, exactly one shows the single image,
                // two or more show the grid.
                if(mReply.getListDiscussAttachment() == null || mReply.getListDiscussAttachment().size() == 0) {
                    viewHolder.imageAskList.setVisibility(View.GONE);
                    viewHolder.gridviewAskList.setVisibility(View.GONE);
                } else if(mReply.getListDiscussAttachment().size() == 1) {
                    viewHolder.gridviewAskList.setVisibility(View.GONE);
                    viewHolder.imageAskList.setVisibility(View.VISIBLE);
                    String url = NPImageTool.getCalculateImageUrl(mReply.getListDiscussAttachment().get(0).getUrl(),
                            viewHolder.imageAskList, NPImageTool.NPImageType.AttachmentThum);
                    HexCacheImageLoader.loadingImage(url, viewHolder.imageAskList, R.drawable.mycourse_default_img);
                    // Opens the image pager at index 0 with every attachment URL; a null URL is
                    // replaced by "" so the list keeps one entry per attachment.
                    viewHolder.imageAskList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> urls = new ArrayList<String>();
                            for (NPDiscussAttachment attachment : mReply.getListDiscussAttachment()) {
                                if(attachment.url != null) {
                                    urls.add(attachment.url);
                                } else {
                                    urls.add("");
                                }
                            }
                            imageBrower(0, urls);
                        }
                    });
                } else {
                    int width,height;
                    // A new list for this row, made before this row's grid adapter, which keeps
                    // it.
                    mBitmapAskList = new ArrayList<String>();
                    viewHolder.gridviewAskList.setVisibility(View.VISIBLE);
                    viewHolder.imageAskList.setVisibility(View.GONE);
                    MyGridListAdapter gridAdapter = new MyGridListAdapter();
                    // Four images go in a 2-column grid of fixed width (2 by 2); any other count
                    // of two or more uses 3 columns, so 5 images lay out as 3 then 2.
                    if(mReply.getListDiscussAttachment().size() == 4) {
                        width = NPProportion.sharedInstance().getGridViewWidth(getActivity());
                        LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        viewHolder.gridviewAskList.setLayoutParams(divideLayoutParams);
                        // Only the first four URLs are read, which matches the size checked just
                        // above.
                        for (int i = 0; i < 4; i++) {
                            String bimapPath =  mReply.getListDiscussAttachment().get(i).getUrl();
                            mBitmapAskList.add(bimapPath);
                        }
                        viewHolder.gridviewAskList.setNumColumns(2);
                        viewHolder.gridviewAskList.setAdapter(gridAdapter);
                    } else {
                        LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        viewHolder.gridviewAskList.setLayoutParams(divideLayoutParams);
                        for (int i = 0; i < mReply.getListDiscussAttachment().size(); i++) {
                            String bimapPath =  mReply.getListDiscussAttachment().get(i).getUrl();
                            mBitmapAskList.add(bimapPath);
                        }
                        viewHolder.gridviewAskList.setNumColumns(3);
                        viewHolder.gridviewAskList.setAdapter(gridAdapter);
                    }
                    // The grid was filled in attachment order, so the tapped cell's position is
                    // also its index in the URL list sent to the pager. This position shadows the
                    // row position.
                    viewHolder.gridviewAskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//gridview点击事件
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            ArrayList<String> urls = new ArrayList<String>();
                            for (NPDiscussAttachment attachment : mReply.getListDiscussAttachment()) {
                                if(attachment.url != null) {
                                    urls.add(attachment.url);
                                } else {
                                    urls.add("");
                                }
                            }
                            imageBrower(position,urls);
                        }
                    });
                }
                // The icon reflects the user's praise of this reply as stored on the reply object,
                // which the toggle below updates.
                if(mReply.userAction.isAgree){//帖子回复的评论是否已赞
                    viewHolder.mPraiseIcon.setImageResource(R.drawable.icon_click_praised);
                } else {
                    viewHolder.mPraiseIcon.setImageResource(R.drawable.icon_unclick_praised);
                }
                // Holder captured so the request callbacks update the views of the row that was
                // tapped.
                final ViewHolder holder = viewHolder;
                viewHolder.mPraiseIcon.setOnClickListener(new View.OnClickListener() {//帖子问题评论点赞点击事件
                    public void onClick(View v) {
                        analyticsEvent("asktheme_prise_commemt", getResources().getString(R.string.asktheme_prise_commemt));
                        // The current isAgree decides whether to cancel or add the praise; nothing
                        // on screen changes until the server answers.
                        if (mReply.userAction.isAgree) {
                            NPAPIDiscuss.sharedInstance().cancelAgreedReply(mReply.getUid(), new NPOnClientCallback<NPDiscussRetValDto>() {
                                public void onSuccess(NPDiscussRetValDto data) {
                                    // New count is the reply's count minus one, kept at 0 or more:
                                    // 3 becomes 2, 0 stays 0. The list entry is then updated so
                                    // the next bind of this row shows the same state.
                                    askprisedCount = mReply.getAgreeCount() - 1;
                                    if (askprisedCount < 0) {
                                        askprisedCount = 0;
                                    }
                                    holder.textAskPrasied.setText(""+askprisedCount);
                                    holder.mPraiseIcon.setImageResource(R.drawable.icon_unclick_praised);
                                    mDataList.get(position).userAction.isAgree = false;
                                    mDataList.get(position).agreeCount = mDataList.get(position).agreeCount - 1;
                                }

                                // On failure the icon and count stay as they were.
                                public void onError(final NPError error) {

                                }
                            });
                        } else {
                            NPAPIDiscuss.sharedInstance().addAgreedReply(mReply.getUid(), new NPOnClientCallback<NPDiscussRetValDto>() {
                                public void onSuccess(NPDiscussRetValDto data) {
                                    // Adding a praise raises the shown count by one with no upper
                                    // limit, then stores the new state on the list entry.
                                    askprisedCount = mReply.getAgreeCount() + 1;
                                    holder.textAskPrasied.setText("" + askprisedCount);
                                    holder.mPraiseIcon.setImageResource(R.drawable.icon_click_praised);
                                    mDataList.get(position).userAction.isAgree = true;
                                    mDataList.get(position).agreeCount = mDataList.get(position).agreeCount + 1;
                                }

                                public void onError(final NPError error) {

                                }
                            });
                        }
                    }
                });
                // The badge shows for replies tagged as teacher recommended or teacher answer;
                // INVISIBLE rather than GONE keeps the row layout the same either way.
                if(mReply.getReplyTag() == NPReplyTag.TeacherRecommend
                        || mReply.getReplyTag() == NPReplyTag.TeacherAnswer) {
                    viewHolder.mType.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mType.setVisibility(View.INVISIBLE);
                }
                String url = NPImageTool.getCalculateImageUrl(mReply.getCreateUser().avatarUrl,
                        viewHolder.userIcon, NPImageTool.NPImageType.UserIcon);
                HexCacheImageLoader.loadingImage(url, viewHolder.userIcon, R.drawable.menu_default_user);

                // The menu icon toggles the shared popup: when it is showing a tap only closes it,
                // otherwise it opens below the icon and rebinds its items to this reply.
                viewHolder.mMenuImage.setOnClickListener(new View.OnClickListener() {//帖子问题评论回复按钮点击事件
                    public void onClick(final View v) {
                        final TextView mAnswer = (TextView) mPopwindow.findViewById(R.id.ask_theme_popwindow_answer);
                        if (!mWindow.isShowing()) {
                            mWindow.showAsDropDown(v);
                            // The answer item appears only for FQA topics; its label offers to
                            // remove the answer mark when the reply is already tagged, and to add
                            // it otherwise.
                            if(mDiscussTopic.topicType == NPTopicType.FQA) {
                                mAnswer.setVisibility(View.VISIBLE);
                                if(mReply.getReplyTag() == NPReplyTag.TeacherRecommend
                                        || mReply.getReplyTag() == NPReplyTag.TeacherAnswer) {
                                    mAnswer.setText(getResources()
                                            .getString(R.string.ask_fragment_popwindow_no_answer));
                                } else {
                                    mAnswer.setText(getResources()
                                            .getString(R.string.ask_fragment_popwindow_answer));
                                }
                            } else {
                                mAnswer.setVisibility(View.GONE);
                            }

                            TextView mDelete = (TextView) mPopwindow.findViewById(R.id.ask_theme_popwindow_delete);
                            // Delete shows a waiting message, sends removeReply, and closes the
                            // popup right away without waiting for the reply.
                            mDelete.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.pleasewait_tip), false);
                                    analyticsEvent("asktheme_delet_reply",getResources().getString(R.string.asktheme_delet_reply));
                                    NPAPIDiscuss.sharedInstance().removeReply(mReply.getUid(), new NPOnClientCallback<Boolean>() {
                                        public void onSuccess(Boolean data) {
                                            SimpleHUD.showSuccessMessage(getActivity(), getResources().getText(R.string.ask_fragment_alertdialog_delete_sucess).toString());
                                            // On success the entry at this row's position is
                                            // removed, the reply count drops by one both on screen
                                            // and on the topic, and setting the adapter again
                                            // redraws the list.
                                            mDataList.remove(position);
                                            replayCount = mDiscussTopic.replyCount - 1;
                                            mCommentText.setText("" + replayCount);
                                            mDiscussTopic.replyCount = mDiscussTopic.replyCount - 1;
                                            ListView listView = mListView.getRefreshableView();
                                            listView.setAdapter(mAdapter);
                                        }
                                        public void onError(final NPError error) {
                                            SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
                                        }
                                    });
                                    mWindow.dismiss();
                                }
                            });
                            TextView replay = (TextView) mPopwindow.findViewById(R.id.ask_theme_popwindow_replay);
                            // Opens NewAskPostActivity with askType 1, the reply's uid as parentId
                            // and a "@name:content" prefill built from the reply's author and
                            // text.
                            replay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    analyticsEvent("asktheme_commit_reply",getResources().getString(R.string.asktheme_commit_reply));
                                    Intent intent = new Intent(getActivity(), NewAskPostActivity.class);
                                    intent.putExtra("uid", mTopicUid);
                                    intent.putExtra("askType", 1);
                                    String name = mReply.getCreateUser().getName();
                                    String content = mReply.getContent();
                                    String strname = "@"+name;
                                    intent.putExtra("nameAndcontent", strname+":"+content);
                                    intent.putExtra("parentId", mReply.getUid());
                                    startActivity(intent);
                                    mWindow.dismiss();
                                }
                            });
                            // Toggles the answer mark: a tagged reply is unmarked (tag None, topic
                            // ToAnswer), any other is marked (tag TeacherRecommend, topic
                            // Answered). The popup closes once the request is sent.
                            mAnswer.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    analyticsEvent("asktheme_asanswer", getResources().getString(R.string.asktheme_asanswer));
                                    if(mReply.getReplyTag() == NPReplyTag.TeacherRecommend
                                            || mReply.getReplyTag() == NPReplyTag.TeacherAnswer) {
                                        NPAPIDiscuss.sharedInstance().cancelRecommendAsAnswer(mTopicUid, mReply.getUid(), new NPOnClientCallback<NPDiscussRetValDto>() {
                                            @Override
                                            public void onSuccess(NPDiscussRetValDto data) {
                                                // The label is looked up in the popup again so its
                                                // text matches the new state the next time the menu
                                                // opens.
                                                TextView txtAnswer = (TextView) mPopwindow.findViewById(R.id.ask_theme_popwindow_answer);
                                                holder.mType.setVisibility(View.INVISIBLE);
                                                txtAnswer.setText(getResources()
                                                        .getString(R.string.ask_fragment_popwindow_answer));
                                                SimpleHUD.showSuccessMessage(getActivity(),
                                                        getResources()
                                                                .getText(R.string
                                                                        .ask_fragment_popwindow_no_answer_success)
                                                                .toString());
                                                NPDiscussReply discussReply = mDataList.get(position);
                                                discussReply.replyTag = NPReplyTag.None;
                                                mDiscussTopic.questionState = NPQuestionState.ToAnswer;
                                            }

                                            @Override
                                            public void onError(final NPError error) {
                                                SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
                                            }
                                        });
                                    } else {
                                        NPAPIDiscuss.sharedInstance().recommendAsAnswer(mTopicUid, mReply.getUid(), new NPOnClientCallback<NPDiscussRetValDto>() {
                                            public void onSuccess(NPDiscussRetValDto data) {
                                                TextView txtAnswer = (TextView) mPopwindow.findViewById(R.id.ask_theme_popwindow_answer);
                                                holder.mType.setVisibility(View.VISIBLE);
                                                txtAnswer.setText(getResources()
                                                        .getString(R.string.ask_fragment_popwindow_no_answer));
                                                SimpleHUD.showSuccessMessage(getActivity(),
                                                        getResources()
                                                                .getText(R.string
                                                                        .ask_fragment_popwindow_answer_success)
                                                                .toString());
                                                NPDiscussReply discussReply = mDataList.get(position);
                                                discussReply.replyTag = NPReplyTag.TeacherRecommend;
                                                mDiscussTopic.questionState = NPQuestionState.Answered;
                                            }

                                            public void onError(final NPError error) {
                                                SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
                                            }
                                        });
                                    }
                                    mWindow.dismiss();
                                }
                            });
                        } else {
                            mWindow.dismiss();
                        }
                   }
                });
                // Prefetch check against the adapter count: with 20 rows a last visible position
                // of 18 passes (18 > 17 and 18 < 19), while 17 and 19 do not.
                int end = mListView.getRefreshableView().getLastVisiblePosition();
                if(end > getCount()-3 && end < getCount()-1 && end < getCount()) {
                    mScrollToLastCallBack.onScrollToLast(position);
                }
                view = convertView;
            } else {
                // Placeholder for the single row reported when the topic has no replies.
                view = new LinearLayout(getActivity());
            }
            return view;
        }
        /**
         * Views of one reply row, filled by ViewUtils.inject from ask_theme_fragment_listview_item
         * by id.
         */
        class ViewHolder extends NPViewHolder {
            @ViewInject(R.id.discuss_name)
            TextView mDiscussName;

            @ViewInject(R.id.discuss_time)
            TextView mDiscussTime;

            @ViewInject(R.id.ask_list_gridview)
            NPGridView gridviewAskList;

            @ViewInject(R.id.ask_list_image)
            ImageView imageAskList;

            @ViewInject(R.id.discuss_contants)
            NPWebView mDiscussContants;

            @ViewInject(R.id.ask_fragment_user_icon)
            ImageView userIcon;

            @ViewInject(R.id.ask_praise_icon)
            ImageView mPraiseIcon;

            @ViewInject(R.id.memu_image)
            ImageView mMenuImage;

            @ViewInject(R.id.ask_praise_text)
            TextView textAskPrasied;

            @ViewInject(R.id.ask_fragment_layout_tab)
            LinearLayout mType;

        }
    }
    /**
     * Inflates the topic header once, adds it above the reply rows and sets its grid's click
     * handler. That handler reads mDiscussTopic when tapped, so it works once the detail has
     * loaded.
     */
    @Override
    public void addHeadView() {//上面的帖子问题的详情
        ListView listView = mListView.getRefreshableView();
        headViewHolder = new HeadViewHolder();
        View convertView =getActivity().getLayoutInflater().inflate(R.layout.ask_theme_fragment_head, null);
        ViewUtils.inject(headViewHolder, convertView);
        listView.addHeaderView(convertView);
        headViewHolder.attachmentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//gridview点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ArrayList<String> urls = new ArrayList<String>();
                // One URL per attachment, with "" for a null URL, so the tapped cell's position
                // indexes the same image in the pager.
                for (NPDiscussAttachment attachment : mDiscussTopic.listDiscussAttachment) {
                    if (attachment.url != null) {
                        urls.add(attachment.url);
                    } else {
                        urls.add("");
                    }
                }
                imageBrower(position, urls);
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Requests the topic detail; success fills the state fields, the bottom bar and the header and
     * then starts the reply list, while failure shows an alert dialog and requests no replies.
     */
    private void loadingData() {
        NPAPIDiscuss.sharedInstance().topicDetail(mTopicUid, new NPOnClientCallback<NPDiscussTopic>() {
            public void onSuccess(NPDiscussTopic data) {
                mDiscussTopic = data;
                isPraised = mDiscussTopic.userAction.isAgree;
                // Only the praised and collected states change an icon; the images from the layout
                // stand for the other state.
                if (isPraised) {
                    mPraiseIcon.setImageResource(R.drawable.icon_click_praised);
                }
                isCollection = mDiscussTopic.userAction.isCollect;
                if(isCollection) {
                    mCollectionIcon.setImageResource(R.drawable.icon_click_collection);
                }
                prisedCount = mDiscussTopic.agreeCount;
                replayCount = mDiscussTopic.replyCount;
                headViewHolder.discussName.setText(mDiscussTopic.getCreateUser().getName());
                headViewHolder.discussTime.setText(NPTimeUtil.getTime(mDiscussTopic.getCreateTime()));

                headViewHolder.discussContants.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
                headViewHolder.discussContants.loadDataWithBaseURL(null, mDiscussTopic.getContent(), "text/html", "UTF-8", null);// 这种写法可以正确解码
                String url = NPImageTool.getCalculateImageUrl(mDiscussTopic.getCreateUser().avatarUrl,
                        headViewHolder.userIcon,NPImageTool.NPImageType.UserIcon);
                HexCacheImageLoader.loadingImage(url,
                        headViewHolder.userIcon, R.drawable.menu_default_user);
                // Same image layout rules as the reply rows: none hides both views, one shows a
                // single image requested at 180 by 120 dp, and four give a 2-column grid while
                // other counts give 3 columns.
                if (mDiscussTopic.listDiscussAttachment != null && mDiscussTopic.listDiscussAttachment.size() > 0) {
                    if (mDiscussTopic.listDiscussAttachment.size() == 1) {
                        headViewHolder.attachmentImage.setVisibility(View.VISIBLE);
                        String url2 = NPImageTool.getCalculateImageUrl(mDiscussTopic.listDiscussAttachment.get(0).getUrl(),
                                NPScreenUtil.dp2px(getActivity(), 180)
                                ,NPScreenUtil.dp2px(getActivity(),120),NPImageTool.NPImageType.AttachmentThum);
                        HexCacheImageLoader.loadingImage(url2,
                                headViewHolder.attachmentImage, R.drawable.mycourse_default_img);
                        headViewHolder.attachmentImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> urls = new ArrayList<String>();
                                for (NPDiscussAttachment attachment : mDiscussTopic.listDiscussAttachment) {
                                    if(attachment.url != null) {
                                        urls.add(attachment.url);
                                    } else {
                                        urls.add("");
                                    }
                                }
                                imageBrower(0,urls);
                            }
                        });
                        headViewHolder.attachmentGridView.setVisibility(View.GONE);
                    } else {
                        int width,height;
                        // A new list on every load; MyGridAdapter reads this field directly, so
                        // the header grid always shows the latest topic's images.
                        mBitmapList = new ArrayList<String>();
                        headViewHolder.attachmentGridView.setVisibility(View.VISIBLE);
                        headViewHolder.attachmentImage.setVisibility(View.GONE);
                        MyGridAdapter gridAdapter = new MyGridAdapter();
                        if(mDiscussTopic.listDiscussAttachment.size() == 4) {
                            width = NPProportion.sharedInstance().getGridViewWidth(getActivity());
                            LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                            headViewHolder.attachmentGridView.setLayoutParams(divideLayoutParams);
                            for (int i = 0; i < 4; i++) {
                                String bimapPath =  mDiscussTopic.listDiscussAttachment.get(i).getUrl();
                                mBitmapList.add(bimapPath);
                            }
                            headViewHolder.attachmentGridView.setNumColumns(2);
                            headViewHolder.attachmentGridView.setAdapter(gridAdapter);
                        } else {
                            LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            headViewHolder.attachmentGridView.setLayoutParams(divideLayoutParams);
                            for (int i = 0; i < mDiscussTopic.listDiscussAttachment.size(); i++) {
                                String bimapPath =  mDiscussTopic.listDiscussAttachment.get(i).getUrl();
                                mBitmapList.add(bimapPath);
                            }
                            headViewHolder.attachmentGridView.setNumColumns(3);
                            headViewHolder.attachmentGridView.setAdapter(gridAdapter);
                        }
                    }
                } else {
                    headViewHolder.attachmentImage.setVisibility(View.GONE);
                    headViewHolder.attachmentGridView.setVisibility(View.GONE);
                }
                // Needed because getCount returns 0 while the topic was null; now it reports the
                // placeholder row or the replies.
                mAdapter.notifyDataSetChanged();
                // Replies are requested only after the header is filled, so rows never appear
                // above an empty topic.
                loadingDataList();
                mPraisedText.setText("" + mDiscussTopic.getAgreeCount());
                mCommentText.setText("" + mDiscussTopic.getReplyCount());
            }
            public void onError(final NPError error) {
                alertDialog(error.userTipMessage);
            }
        });
    }
    @Override
    public void loadingDataList() {
        loadingDataBegin();
        if (mPaginationInfo.whetherPullUpToRefresh()) {
            mPaginationInfo.currentPageNum++;
        } else {
            mPaginationInfo.currentPageNum = 1;
        }
        mIsLoading = true;
        NPAPIDiscuss.sharedInstance().listReplysByTopic(mTopicUid,
                mPaginationInfo.currentPageNum,
                 mPaginationInfo.pageRowsCount,
         new NPOnClientCallback<NPDiscussReplyPage>() {
            public void onSuccess(NPDiscussReplyPage data) {
                mIsLoading = false;
                // Page totals come back as longs and are narrowed to int for the pagination info.
                mPaginationInfo.totalPagesCount = (int)data.page.totalPagesCount;
                mPaginationInfo.totalRowCount = (int)data.page.totalRowsCount;
                int dataListCount = 0;
                // dataListCount holds the row count before the append and stays 0 for a page-1
                // load, so only appends reach the repositioning below.
                if (mPaginationInfo.whetherPullUpToRefresh()) {
                    dataListCount = mDataList.size();
                    mDataList.addAll(data.replys);
                } else {
                    mDataList = data.replys;
                }
                // Both branches set PULL_FROM_START, so the list widget only offers pull-down
                // refresh; further pages come through mScrollToLastCallBack.
                if (mPaginationInfo.currentPageNum >= mPaginationInfo.totalPagesCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                loadingDataSucceed();
                // Setting the adapter again resets the scroll, so the selection goes to the last
                // row of the earlier pages: 10 rows plus a new page of 10 selects index 9.
                if (dataListCount > 0) {
                    ListView listView = mListView.getRefreshableView();
                    listView.setAdapter(mAdapter);
                    listView.setSelection(dataListCount-1);
                }
            }
            public void onError(final NPError error) {
                mIsLoading = false;
                loadingDataError(error);
            }
        });
    }
    /**
     * Reloads replies in one request for page 1 with up to 1000 rows, then works out which page
     * the pagination info is on so later pull-up loads continue from there.
     */
    public void loadingDataAll() {
        NPAPIDiscuss.sharedInstance().listReplysByTopic(mTopicUid,1L,1000L,new NPOnClientCallback<NPDiscussReplyPage>() {
            public void onSuccess(NPDiscussReplyPage data) {
                mDataList = data.replys;
                int dataListCount = 0;
                // A null reply list counts as 0 rows, which skips the repositioning and sets the
                // page number to 0.
                if (mDataList == null)
                    dataListCount = 0;
                else
                    dataListCount = mDataList.size();
                loadingDataSucceed();
                // After the adapter is set again the list jumps to the last loaded reply.
                if (dataListCount > 0) {
                    ListView listView = mListView.getRefreshableView();
                    listView.setAdapter(mAdapter);
                    listView.setSelection(dataListCount-1);
                }
                // Page number is the row count divided by the page size, rounded up: with 10 rows
                // per page, 23 replies give 2 and then 3, and exactly 20 give 2.
                mPaginationInfo.currentPageNum = dataListCount / mPaginationInfo.pageRowsCount;
                if(dataListCount % mPaginationInfo.pageRowsCount > 0) {
                    mPaginationInfo.currentPageNum++;
                }
            }
            public void onError(final NPError error) {
                loadingDataError(error);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navitationLeftBut:
                // The three broadcasts are sent before backClick so the calling screen receives
                // the praise count, reply count and collection change along with prisePosition.
                Intent intent = new Intent("com.talroro.praise.succeed");
                intent.putExtra("agreedCount", prisedCount);
                intent.putExtra("prisePosition", prisePosition);
                getActivity().sendBroadcast(intent);
                Intent replyIntent = new Intent("com.talroro.replysucceed.succeed");
                replyIntent.putExtra("replyCount", replayCount);
                replyIntent.putExtra("prisePosition", prisePosition);
                getActivity().sendBroadcast(replyIntent);
                // This broadcast carries no extras.
                Intent collectionIntent = new Intent("com.talroro.collection.succeed");
                getActivity().sendBroadcast(collectionIntent);
                backClick(v);
                break;
            case R.id.navitationRightBut: {
                analyticsEvent("asktheme_right_delet", getResources().getString(R.string.asktheme_right_delet));
                // Deleting the topic needs confirmation; cancel only closes the dialog.
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                pDialog.setTitleText(getResources().getString(R.string.ask_theme_fragment_name));
                pDialog.setContentText(getResources().getString(R.string.confirm_delete));
                pDialog.setConfirmText(getResources().getString(R.string.confirm));
                pDialog.showCancelButton(true);
                pDialog.setCancelText(getResources().getString(R.string.cancel));
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog closes before the request is sent; on success the delete
                        // broadcast carries prisePosition and the activity finishes.
                        sweetAlertDialog.dismiss();
                        NPAPIDiscuss.sharedInstance().removeTopic(mTopicUid, new NPOnClientCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                Intent deleteIntent = new Intent("com.talroro.delete.succeed");
                                deleteIntent.putExtra("prisePosition", prisePosition);
                                getActivity().sendBroadcast(deleteIntent);
                                SimpleHUD.showSuccessMessage(getActivity(), getResources().getString(R.string.ask_fragment_alertdialog_delete_sucess));
                                getActivity().finish();
                            }

                            @Override
                            public void onError(NPError error) {
                                SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
                            }
                        });
                    }
                });
                pDialog.show();
                break;
            }
        }
    }

    /**
     * Shared by the praise, comment and collection layouts in the bottom bar.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Praise, comment and collect act on the topic's state, known once its detail arrives.
            if (mDiscussTopic == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.ask_theme_fragment_praised_layout:
                    analyticsEvent("asktheme_praised", getResources().getString(R.string.asktheme_praised));
                    // Chooses the praise icon for the shrink that follows the grow animation.
                    mAnimatedIcon = -1;
                    // The praise animation plays only after the server accepts the change; the
                    // collection animation below starts at the tap, before its request.
                    if(mDiscussTopic.userAction.isAgree) {
                        NPAPIDiscuss.sharedInstance().cancelAgreedTopic(mTopicUid, new NPOnClientCallback<NPDiscussRetValDto>() {
                            @Override
                            public void onSuccess(NPDiscussRetValDto data) {
                                mPraiseIcon.startAnimation(mAnimation);
                                // New count is the topic's count minus one, held at 0 or more: 1
                                // becomes 0, 0 stays 0. The topic's own count is then lowered too,
                                // so the next toggle starts from it.
                                prisedCount = mDiscussTopic.agreeCount - 1;
                                if (prisedCount < 0) {
                                    prisedCount = 0;
                                }
                                mPraisedText.setText("" + prisedCount);
                                mPraiseIcon.setImageResource(R.drawable.icon_unclick_praised);
                                mDiscussTopic.userAction.isAgree = false;
                                mDiscussTopic.agreeCount = mDiscussTopic.agreeCount - 1;
                            }

                            @Override
                            public void onError(NPError error) {
                                alertDialog(error.userTipMessage);
                            }
                        });
                    } else {
                        NPAPIDiscuss.sharedInstance().addAgreedTopic(mTopicUid, new NPOnClientCallback<NPDiscussRetValDto>() {
                            @Override
                            public void onSuccess(NPDiscussRetValDto data) {
                                mPraiseIcon.startAnimation(mAnimation);
                                // Adding a praise raises the shown count and the topic's count by
                                // one with no upper limit.
                                prisedCount = mDiscussTopic.agreeCount + 1;
                                mPraisedText.setText("" + prisedCount);
                                mPraiseIcon.setImageResource(R.drawable.icon_click_praised);
                                mDiscussTopic.agreeCount = mDiscussTopic.agreeCount + 1;
                                mDiscussTopic.userAction.isAgree = true;
                            }

                            @Override
                            public void onError(NPError error) {
                                alertDialog(error.userTipMessage);
                            }
                        });
                    }
                    break;
                case R.id.ask_theme_fragment_comment_layout:
                    analyticsEvent("asktheme_comment", getResources().getString(R.string.asktheme_comment));
                    // Opens NewAskPostActivity with askType 2 and the topic type as a string; a
                    // posted reply returns here through mReplyReceiver.
                    Intent intent = new Intent(getActivity(), NewAskPostActivity.class);
                    intent.putExtra("uid", mTopicUid);
                    intent.putExtra("topicType", ""+mDiscussTopic.topicType);
                    intent.putExtra("askType", 2);
                    startActivity(intent);
                    break;
                case R.id.ask_theme_fragment_collection_layout:
                    analyticsEvent("asktheme_collection", getResources().getString(R.string.asktheme_collection));
                    mAnimatedIcon = 1;
                    // The collection icon animates at once, whether or not the request then
                    // succeeds.
                    mCollectionIcon.startAnimation(mAnimation);
                    if(isCollection) {
                        NPAPIDiscuss.sharedInstance().cancelCollectTopic(mTopicUid, new NPOnClientCallback<NPDiscussRetValDto>() {
                            @Override
                            public void onSuccess(NPDiscussRetValDto data) {
                                mCollectionIcon.setImageResource(R.drawable.icon_unclick_collection);
                                isCollection = false;
                            }

                            @Override
                            public void onError(NPError error) {
                                alertDialog(error.userTipMessage);
                            }
                        });
                    } else {
                        NPAPIDiscuss.sharedInstance().addCollectTopic(mTopicUid, new NPOnClientCallback<NPDiscussRetValDto>() {
                            @Override
                            public void onSuccess(NPDiscussRetValDto data) {
                                mCollectionIcon.setImageResource(R.drawable.icon_click_collection);
                                isCollection = true;
                            }

                            @Override
                            public void onError(NPError error) {
                                alertDialog(error.userTipMessage);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listens for "com.talroro.reply.succeed", which is a different action from the reply-count
     * broadcast sent when leaving.
     */
    private void initBroadCasteLinstener() {
        IntentFilter filterReplySucceed = new IntentFilter();
        filterReplySucceed.addAction("com.talroro.reply.succeed");
        getActivity().registerReceiver(mReplyReceiver, filterReplySucceed);
    }

    /**
     * When a reply is posted elsewhere, raises the reply count on screen and on the topic by one,
     * then reloads every reply so the new one appears.
     */
    private BroadcastReceiver mReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            replayCount = mDiscussTopic.replyCount + 1;
            mCommentText.setText(""+replayCount);
            mDiscussTopic.replyCount = mDiscussTopic.replyCount + 1;
            loadingDataAll();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReplyReceiver);
    }

    /**
     * Views of the topic header, filled by ViewUtils.inject from ask_theme_fragment_head by id.
     */
    class HeadViewHolder extends NPViewHolder {
        @ViewInject(R.id.discuss_name)
        TextView discussName;

        @ViewInject(R.id.discuss_time)
        TextView discussTime;

        @ViewInject(R.id.discuss_contants)
        NPWebView discussContants;

        @ViewInject(R.id.ask_fragment_user_icon)
        ImageView userIcon;

        @ViewInject(R.id.ask_theme_head_iamge)
        ImageView attachmentImage;

        @ViewInject(R.id.ask_themt_gridview)
        NPGridView attachmentGridView;

    }
    /**
     * Grid of the topic's images in the header. Unlike MyGridListAdapter it reads mBitmapList at
     * each call, which works because there is only one header grid.
     */
    class MyGridAdapter extends NPBaseAdapter {//帖子问题的图片展示gridview

        @Override
        public int getCount() {
            // A null list gives an empty grid.
            return mBitmapList == null ? 0 : mBitmapList.size();
        }

        @Override
        public String getItem(int position) {
            return mBitmapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_ask_gridview, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String bitmapPath = getItem(position);
            int width = NPProportion.sharedInstance().getPictureWidth(getActivity(),92);
            int height = NPProportion.sharedInstance().getPictureHeight(width);
            LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(width, height);
            viewHolder.imageView.setLayoutParams(divideLayoutParams);

            // A null URL is not loaded.
            if (bitmapPath != null && mBitmapList.size() > 0) {
                // The thumbnail URL is worked out from the cell size just computed, not from the
                // view.
                String url = NPImageTool.getCalculateImageUrl(mBitmapList.get(position),
                        width, height,NPImageTool.NPImageType.AttachmentThum);
                HexCacheImageLoader.loadingImage(url,
                        viewHolder.imageView, R.drawable.mycourse_default_img);
            }
            return convertView;
        }

        class ViewHolder extends NPViewHolder {
            @ViewInject(R.id.image_gridview)
            private ImageView imageView;
        }
    }

    /**
     * Opens NPImagePagerActivity with the URL list under "image_urls" and the index to show first
     * under "image_index"; each caller builds the list with one entry per attachment so the index
     * matches.
     */
    private void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(getActivity(), NPImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }
}
