/*
 * Pages a ViewPager through a caller-owned list of views. Each view is added to the pager when the
 * pager asks for its position and removed when the pager drops it. A null list yields no pages.
 */
package com.talroro.control.guideadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页ViewPager的Adapter，直接读取传入的页面列表（之后加入的页面也会显示）
 */
public class GuideAdapter extends PagerAdapter {

    private List<View> mViews;

    public GuideAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the view itself, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
