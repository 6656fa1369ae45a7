// Stands for jfeinstein10's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a view holding the content and a
// menu panel that slides over it from the left (four fifths of the width). showMenu() opens the panel and dims the
// content; tapping the dimmed content or showContent() closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    private static final int ANIMATION_MILLIS = 200;

    private final FrameLayout mContentFrame;
    private final View mShade;
    private final FrameLayout mMenuFrame;
    private boolean mMenuShowing;

    public SlidingMenu(Context context) {
        super(context);
        mContentFrame = new FrameLayout(context);
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShade = new View(context);
        mShade.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        mShade.setVisibility(GONE);
        mShade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(true);
            }
        });
        addView(mShade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenuFrame = new FrameLayout(context);
        mMenuFrame.setClickable(true);
        mMenuFrame.setVisibility(GONE);
        addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        mContentFrame.removeAllViews();
        mContentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        mMenuFrame.removeAllViews();
        mMenuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu(boolean animate) {
        mMenuShowing = true;
        mShade.setVisibility(VISIBLE);
        mMenuFrame.setVisibility(VISIBLE);
        mMenuFrame.bringToFront();
        if (animate && mMenuFrame.getWidth() > 0) {
            mMenuFrame.setTranslationX(-mMenuFrame.getWidth());
            mMenuFrame.animate().translationX(0).setDuration(ANIMATION_MILLIS).start();
        } else {
            mMenuFrame.setTranslationX(0);
        }
    }

    public void showContent(boolean animate) {
        mMenuShowing = false;
        mShade.setVisibility(GONE);
        mMenuFrame.animate().cancel();
        mMenuFrame.setTranslationX(0);
        mMenuFrame.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = MeasureSpec.getSize(widthMeasureSpec) * 4 / 5;
        LayoutParams params = (LayoutParams) mMenuFrame.getLayoutParams();
        if (menuWidth > 0) {
            params.width = menuWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
