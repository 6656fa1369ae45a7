/*
 * Shows one stored notification in detail: title, sender, send time, optional activity time,
 * addressees, an HTML body in a web view, and image attachments. The notification id comes from
 * saved state or from the host activity's "notificationId" intent extra. onCreateView looks the
 * notification up in the local NPDBNotification store and fills the views through loadingData, or
 * shows a load-error dialog if no notification is found. One attachment goes into a single image
 * view; more than one goes into a grid, with two columns for exactly four and three otherwise.
 * Tapping an image opens NPImagePagerActivity with all attachment URLs and the tapped index.
 */
package com.talroro.courseteacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroro.control.base.adapter.NPBaseAdapter;
import com.talroro.control.base.adapter.NPViewHolder;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.gridview.NPGridView;
import com.talroro.control.picturebrowsing.NPImagePagerActivity;
import com.talroro.control.richeditor.NPWebView;
import com.talroro.courseteacher.R;
import com.talroro.db.NPDBNotification;
import com.talroro.utilitys.time.NPTimeUtil;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.talroro.utils.imageloader.NPImageTool;
import com.talroro.utils.proportion.NPProportion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valnelio.service.notification.NPNotification;
import com.valnelio.service.notification.NPNotificationAttachment;
import com.valnelio.service.type.NPNotificationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知详情fragment
 */
public class NotificationContentFragment extends NPBaseFragment
{

    @ViewInject(R.id.txtUserName)
    private TextView mTxtUserName;
    @ViewInject(R.id.txtTitle)
    private TextView mTxtTitle;
    @ViewInject(R.id.txtReceiver)
    private TextView mTxtReceiver;
    @ViewInject(R.id.txtSendDate)
    private TextView mTxtSendDate;
    @ViewInject(R.id.txtContent)
    private NPWebView mTxtContent;
    @ViewInject(R.id.txtActivityLable)
    private TextView mTxtActivityLable;
    @ViewInject(R.id.txtActivityTime)
    private TextView mTxtActivityTime;
    @ViewInject(R.id.txtCourseNames)
    private TextView mTxtCourseNames;

    //图片列表
    @ViewInject(R.id.gridview_notification)
    private NPGridView mGridviewNotification;
    /**
     * Holds the grid's image URLs. It is filled only when there is more than one attachment;
     * otherwise it stays null and the grid adapter reports zero items.
     */
    private List<String> mBitmapAskList ;

    @ViewInject(R.id.image_notification)
    private ImageView mImageNotification;

    @ViewInject(R.id.layoutImageList)
    private LinearLayout mLayoutImageList;

    //通知实体
    private NPNotification mNotification;
    /**
     * 0 when neither the saved state nor the intent holds the extra.
     */
    private long mNotificationId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After recreation the id comes from the bundle written in onSaveInstanceState; on first
        // creation it comes from the host activity's intent.
        if(savedInstanceState != null){
            mNotificationId = savedInstanceState.getLong("notificationId", 0);
        }else{
            mNotificationId = getActivity().getIntent().getLongExtra("notificationId", 0);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_notification_content, container, false);

        mAnalyticsPageName = this.getClass().getName();

        // Injection must come before loadingData, which writes to these views.
        ViewUtils.inject(this, v);

        // Reads from the local database only. A null result skips loadingData, so the views keep
        // their layout defaults.
        mNotification = NPDBNotification.sharedInstance().getNotificationById(mNotificationId);
        if(mNotification!=null){
            loadingData();
        }else{
            this.alertDialog(getResources().getString(R.string.loading_data_error));
        }
        setNavitationBar(v, getResources().getString(R.string.menu_notification_text), R.drawable.back_gray, -1);
        return v;
    }

    /**
     * Uses the same key that onCreate reads back, so the id survives recreation.
     */
    public void onSaveInstanceState(Bundle outState){
        outState.putLong("notificationId",mNotificationId);
        super.onSaveInstanceState(outState);
    }

    //显示通知内容
    private void loadingData(){
        //设置标题
        mTxtTitle.setText(mNotification.title);
        //设置发件人
        if(mNotification.notificationType == NPNotificationType.System){
            // System notifications show a fixed sender name and hide the receiver view. All others
            // read createUser.name.
            mTxtUserName.setText(getActivity().getResources().getString(R.string.notification_system));
            mTxtReceiver.setVisibility(View.GONE);
        }
        else
            mTxtUserName.setText(mNotification.createUser.name);
        //设置发送时间
        mTxtSendDate.setText(NPTimeUtil.timestamp2String(mNotification.createTime));
        //设置活动信息
        if(mNotification.isActivities)
        {
            // Only activity notifications show the time, in yyyyMMddHHmm form; for all others both
            // the label and the time are hidden.
            mTxtActivityTime.setText(NPTimeUtil.timestamp2String(mNotification.activitiesTime, NPTimeUtil.NPDateFormatterType.yyyyMMddHHmm));
        }else{
            mTxtActivityLable.setVisibility(View.GONE);
            mTxtActivityTime.setVisibility(View.GONE);
        }
        //设置接收班级
        mTxtCourseNames.setText(mNotification.addressee);

        //设置WebView中的html内容
        String content = mNotification.content;
        // Sets the web view's default text encoding to UTF-8 before the HTML body is loaded.
        mTxtContent.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loaded as the page itself (UTF-8), not as a URL-encoded data URL, so '%' and '#' in the
        // content are kept.
        mTxtContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        //设置图片附件
        if(mNotification.attachment==null||mNotification.attachment.size()==0){
            //没有图片
        }else if(mNotification.attachment.size()==1){
            //一张图片正常显示
            mGridviewNotification.setVisibility(View.GONE);
            mImageNotification.setVisibility(View.VISIBLE);
            // The thumbnail URL is computed for the size of the single image view.
            String url = NPImageTool.getCalculateImageUrl(mNotification.attachment.get(0).getUrl(), mImageNotification, NPImageTool.NPImageType.AttachmentThum);
            HexCacheImageLoader.loadingImage(url, mImageNotification, R.drawable.mycourse_default_img);
            //点击图片，全屏显示大图
            mImageNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null URLs become "" so that list positions stay aligned with attachment
                    // positions. Index 0 is passed because this branch has exactly one attachment.
                    ArrayList<String> image_urls=new ArrayList<String>();
                    for(NPNotificationAttachment attachment:mNotification.attachment){
                        if(attachment.url!=null)
                            image_urls.add(attachment.url);
                        else
                            image_urls.add("");
                    }
                    imageBrower(0, image_urls);
                }
            });
        }else{
            //多张图片用gridview显示
            mBitmapAskList = new ArrayList<String>();
            mImageNotification.setVisibility(View.GONE);
            mGridviewNotification.setVisibility(View.VISIBLE);
            MyGridAdapter gridAdapter = new MyGridAdapter();

            // Exactly four attachments give a two-column grid with a width from getGridViewWidth.
            // Any other count of two or more gives three columns with the existing layout params.
            if(mNotification.attachment.size()==4){
                //四张图片，两列显示
                int width=NPProportion.sharedInstance().getGridViewWidth(getActivity());
                LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(
                        width, LinearLayout.LayoutParams.WRAP_CONTENT);
                mGridviewNotification.setLayoutParams(divideLayoutParams);

                // A fixed count of four is within bounds because this branch needs size() == 4.
                for (int i = 0; i < 4; i++) {
                    String bimapPath = mNotification.attachment.get(i).getUrl();
                    mBitmapAskList.add(bimapPath);
                }
                mGridviewNotification.setNumColumns(2);
                mGridviewNotification.setAdapter(gridAdapter);
            }else
            {   //一张以上的图片
                for (int i = 0; i < mNotification.attachment.size(); i++) {
                    String bimapPath = mNotification.attachment.get(i).getUrl();
                    mBitmapAskList.add(bimapPath);
                }
                mGridviewNotification.setNumColumns(3);
                mGridviewNotification.setAdapter(gridAdapter);
            }

            mGridviewNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The list is rebuilt from the attachments rather than mBitmapAskList, with ""
                    // for null URLs. Grid position still matches the attachment index because both
                    // lists keep attachment order.
                    ArrayList<String> image_urls=new ArrayList<String>();
                    for(NPNotificationAttachment attachment:mNotification.attachment){
                        if(attachment.url!=null)
                            image_urls.add(attachment.url);
                        else
                            image_urls.add("");
                    }
                    imageBrower(position,image_urls);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.navitationLeftBut:
                backClick(v);
                break;
        }
    }

    /**图片图片查看器*/
    private void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(getActivity(), NPImagePagerActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }

    /**图片重新加载适配器(含网络获取照片)*/
    class MyGridAdapter extends NPBaseAdapter {

        @Override
        public int getCount() {
            // Returns zero for a null or empty list, which is the case whenever there are fewer
            // than two attachments.
            return mBitmapAskList != null && mBitmapAskList.size() > 0 ? mBitmapAskList.size() : 0;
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
            ViewHolder viewHolder=null;
            if(convertView==null)
            {
                viewHolder=new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate( R.layout.item_ask_gridview, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            //开始显示
            String bitmapPath = getItem(position);

            // The cell size is recomputed on every getView call and applied to the image view;
            // height is derived from width.
            int width = NPProportion.sharedInstance().getPictureWidth(getActivity(),50);
            int height = NPProportion.sharedInstance().getPictureHeight(width);
            LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(
                    width, height);
            viewHolder.imageView.setLayoutParams(divideLayoutParams);

            // A null URL skips loading; rows with a URL load a thumbnail sized to the computed
            // width and height.
            if(bitmapPath != null && mBitmapAskList.size() > 0)
            {
                //网络获取图片资源
                String url = NPImageTool.getCalculateImageUrl(mBitmapAskList.get(position),width,height,NPImageTool.NPImageType.AttachmentThum);
                HexCacheImageLoader.loadingImage(url, viewHolder.imageView, R.drawable.mycourse_default_img);

            }

            return convertView;
        }

        /**
         * The image view is bound by id from item_ask_gridview when the cell is first inflated.
         */
        class ViewHolder extends NPViewHolder
        {
            @ViewInject(R.id.image_gridview)
            private ImageView imageView;
        }
    }
}
