/*
 * Full-screen image viewer. onCreate reads the URL list and start index from the intent and sets
 * up a ViewPager whose adapter makes one tap-to-close ImageView per URL. A current/total indicator
 * is updated through onPageSelected. A missing list becomes an empty one, so neither the adapter
 * nor the indicator sees null.
 */
package com.talroro.control.picturebrowsing;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talroro.control.base.activity.NPBaseActionBarActivity;
import com.talroro.npthirdcommonlib.R;
import com.talroro.utils.imageloader.HexImageLoader;

import java.util.ArrayList;

/**
 * 全屏看图：左右滑动浏览 "image_urls"（资源ID或http地址），从 "image_index" 开始，点击图片关闭
 */
public class NPImagePagerActivity extends NPBaseActionBarActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ArrayList<String> mUrls;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_image_pager_layout);

        mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        if (mUrls == null) {
            mUrls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        mIndicator = (TextView) findViewById(R.id.image_pager_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(this);
        // Called explicitly after setCurrentItem so the indicator is filled even when the pager
        // reports no page change, as at index 0. getCurrentItem gives the index the pager actually
        // accepted; for example, index 2 of five URLs shows 3/5.
        pager.setCurrentItem(index);
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, hence the +1.
        mIndicator.setText((position + 1) + "/" + mUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView. destroyItem drops it, and returning to that page
            // builds and loads it again.
            ImageView imageView = new ImageView(NPImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The string goes straight to HexImageLoader, with common_image_default passed as the
            // default image.
            HexImageLoader.loadingImage(mUrls.get(position), imageView, R.drawable.common_image_default);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
