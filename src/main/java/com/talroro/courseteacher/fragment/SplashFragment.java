/*
 * Shows a three-page guide pager with a row of dot indicators and records in shared preferences
 * that the guide has been seen. onPageSelected keeps currentIndex, the dot colours and the
 * visibility of the experience button in step with the current page. Leaving from the last page,
 * either by tapping its image or by pressing the button, writes the flag and finishes the host
 * activity. initView needs the injected views, and initPoints relies on the points layout and on
 * the adapter set in initView's loop.
 */
package com.talroro.courseteacher.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.guideadapter.GuideAdapter;
import com.talroro.courseteacher.R;
import com.talroro.utilitys.NPScreenUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashFragment extends NPBaseFragment {
    @ViewInject(R.id.splash_points)
    private ViewGroup mPointsLayout;
    @ViewInject(R.id.experience)
    private Button mExperience;
    @ViewInject(R.id.splash_viewpager)
    private ViewPager mViewpager;
    /**
     * Index of the selected page. The page listener updates it and the image click handlers read
     * it; it starts at 0, which matches the first page.
     */
    private int currentIndex;
    private ArrayList<View> views;
    private GuideAdapter mAdapter;
    private ImageView points[];
    /**
     * Cleared while a finger is down or moving on the pager, and set again on lift or on any other
     * action.
     */
    private boolean isContinue = true;
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * One guide page and one dot are created per entry, so the checks for index 2 refer to the
     * last of these three pictures.
     */
    private static final int[] pics = new int[]{R.drawable.splash_one,
            R.drawable.splash_two, R.drawable.splash_three};
    /**
     * Name of the preference file in which setGuided stores isFirstIn as false once the guide is
     * completed.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container,false);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }
    /**
     * 设置数据适配器
     */
    private void initView() {
        views = new ArrayList<View>();
        mAdapter = new GuideAdapter(views);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            ImageView mImageView = new ImageView(getActivity());
            // Tapping an image ends the guide only on the last page; taps on earlier pages do
            // nothing.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentIndex==2){
                        setGuided();
                        getActivity().finish();
                    }
                }
            });
            // MATCH_PARENT params combined with FIT_XY stretch each picture to fill the whole page
            // regardless of its aspect ratio.
            mImageView.setLayoutParams(mParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setImageResource(pics[i]);
            views.add(mImageView);
            mViewpager.setAdapter(mAdapter);
            mViewpager.setOnPageChangeListener(new GuidePageChangeListener());
            mViewpager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            isContinue = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            isContinue = true;
                            break;
                        default:
                            isContinue = true;
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the pager still handles
                    // swipes normally.
                    return false;
                }
            });
        }
        initPoints();
    }
    /**
     * 设置小圆点
     */
    private void initPoints() {
        points = new ImageView[pics.length];
        for (int i = 0; i < points.length; i++) {
            ImageView mImagePoints = new ImageView(getActivity());
            int wh = NPScreenUtil.dp2px(getActivity(), 7);
            mImagePoints.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(7, 0, 0, 0);
            // This replaces the 7dp square set just above, so each dot's size comes from
            // wrap-content, the 5-pixel padding and its background drawable; the left margin of 7
            // is in raw pixels.
            mImagePoints.setLayoutParams(lp);
            mImagePoints.setPadding(5, 5, 5, 5);
            points[i] = mImagePoints;
            // The first dot starts green because the pager opens on page 0.
            if (i == 0) {
                points[i].setBackgroundResource(R.drawable.green);
            } else {
                points[i].setBackgroundResource(R.drawable.gray);
            }
            mPointsLayout.addView(points[i]);
            mViewpager.getAdapter().notifyDataSetChanged();
        }
    }
    // 设置已经引导
    private void setGuided() {
        SharedPreferences preferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the flag is stored before the activity is finished
        // immediately afterwards.
        editor.commit();
    }
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            what.getAndSet(position);
            currentIndex = position;
            // Position 2 is the last page and the only one that shows the experience button; a new
            // click listener is attached to the button each time that page is selected.
            if (position == 2) {
                mExperience.setVisibility(View.VISIBLE);
                mExperience.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setGuided();
                        getActivity().finish();
                    }
                });
            } else {
                mExperience.setVisibility(View.GONE);
            }
            // Each pass paints the selected dot green and every other dot gray; for example,
            // position 1 leaves dot 1 green and dots 0 and 2 gray.
            for (int i = 0; i < points.length; i++) {
                points[position].setBackgroundResource(R.drawable.green);
                if (position != i) {
                    points[i].setBackgroundResource(R.drawable.gray);
                }
            }
        }

    }
}
