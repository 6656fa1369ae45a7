package com.talroro.control.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带数字的进度条：已完成部分、百分比数字、未完成部分（掌握率 0-100，可带小数）
 */
public class NumberProgressBar extends View {

    private static final int COLOR_REACHED = Color.rgb(0xFF, 0x98, 0x00);
    private static final int COLOR_UNREACHED = Color.rgb(0xCC, 0xCC, 0xCC);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress = 0;
    private final float mMax = 100;
    private float mTextSize;
    private float mBarHeight;

    public NumberProgressBar(Context context) {
        super(context);
        init();
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    /**
     * 显示的文字，取整百分比
     */
    private String getProgressText() {
        return Math.round(mProgress * 100 / mMax) + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mTextSize * 1.5f) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        String text = getProgressText();
        float textWidth = mPaint.measureText(text);
        float offset = mTextSize / 4;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float total = right - left;
        float centerY = getHeight() / 2f;

        float reachedEnd = left + (total - textWidth - 2 * offset) * mProgress / mMax;
        mPaint.setColor(COLOR_REACHED);
        if (mProgress > 0) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mPaint);
        }
        float textStart = mProgress > 0 ? reachedEnd + offset : left;
        float baseline = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(text, textStart, baseline, mPaint);

        float unreachedStart = textStart + textWidth + offset;
        if (unreachedStart < right) {
            mPaint.setColor(COLOR_UNREACHED);
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 4, right, centerY + mBarHeight / 4, mPaint);
        }
    }
}
