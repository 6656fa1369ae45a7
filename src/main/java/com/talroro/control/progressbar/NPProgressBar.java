/*
 * Horizontal bar with a text label to its right. show is the one setter: it clamps progress to
 * 0–100 and stores the text, size and colour. It then requests layout, because the height follows
 * the text size, and redraws. onMeasure sizes the height from the text, and onDraw splits the
 * width between a grey track, a blue filled part and the label.
 */
package com.talroro.control.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 横向进度条，右侧显示百分比文字（知识点掌握率）
 */
public class NPProgressBar extends View {

    private static final int COLOR_REACHED = Color.rgb(0x2A, 0x8C, 0xD8);
    private static final int COLOR_UNREACHED = Color.rgb(0xE0, 0xE0, 0xE0);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress = 0;
    private String mText = "0%";
    private int mTextColor = Color.DKGRAY;
    private float mTextSize;

    public NPProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /**
     * @param text 显示的文字，为null时显示百分比
     * @param progress 进度 0-100
     * @param textSize 文字大小 sp
     * @param textColor 文字颜色
     */
    public void setProgreAndText(String text, int progress, int textSize, int textColor) {
        // With null text, a progress of 45 shows "45%".
        show(progress, text != null ? text : progress + "%", textSize, textColor);
    }

    /** 进度 0-100（可带小数），文字，文字大小 sp，文字颜色 */
    protected void show(float progress, String text, int textSize, int textColor) {
        // Clamped so the filled width never exceeds the track: 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        mText = text;
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        mTextColor = textColor;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 times the text size plus vertical padding; for example, 14sp at density 2
        // is 28px, giving 42px. resolveSize still obeys an exact or at-most spec from the parent.
        int height = resolveSize((int) (mTextSize * 1.5f) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        float textWidth = mPaint.measureText(mText);
        float gap = mTextSize / 2;
        // The label's width and a gap of half the text size are taken from the track. A 300px view
        // with no padding and 28px text measuring 40px leaves a 246px track, and 50% fills 123px
        // of it. max keeps a view that is too narrow from getting a negative width.
        float barWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - gap);
        float barHeight = mTextSize / 2;
        float top = (getHeight() - barHeight) / 2;
        float left = getPaddingLeft();

        mPaint.setColor(COLOR_UNREACHED);
        mRect.set(left, top, left + barWidth, top + barHeight);
        // A corner radius of half the bar height rounds the ends fully, and the filled part is
        // drawn over the track.
        canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);
        mPaint.setColor(COLOR_REACHED);
        mRect.set(left, top, left + barWidth * mProgress / 100f, top + barHeight);
        canvas.drawRoundRect(mRect, barHeight / 2, barHeight / 2, mPaint);

        mPaint.setColor(mTextColor);
        // ascent is negative and descent positive, so subtracting their mean from the middle
        // centres the text vertically.
        float baseline = getHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(mText, left + barWidth + gap, baseline, mPaint);
    }
}
