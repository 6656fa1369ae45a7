/*
 * A pill-shaped on/off switch that draws itself from one boolean. Any tap on an enabled switch
 * flips that boolean through setState, which redraws the switch and calls the listener's open or
 * close. A measure pass gives it a default size of 52×30 dp unless the parent imposes one.
 */
package com.talroro.control.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件：点击切换开/关，状态变化通过 SlideListener 通知
 */
public class NPSlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    /**
     * The track colours. The thumb is always drawn white in onDraw.
     */
    private static final int COLOR_OPEN = Color.rgb(0x4C, 0xD9, 0x64);
    private static final int COLOR_CLOSE = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The only state. onDraw reads it for the track colour and for which end the thumb sits at.
     */
    private boolean mIsOpen = false;
    private SlideListener mListener;

    public NPSlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    /**
     * 设置开关状态并通知监听
     */
    public void setState(boolean isOpen) {
        mIsOpen = isOpen;
        invalidate();
        if (mListener != null) {
            if (isOpen) {
                mListener.open();
            } else {
                mListener.close();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the dp default only when the spec allows it. At density 2 the default
        // is 104×60 px; an exact spec of 80 px wide wins, and an at-most spec of 90 px gives
        // min(104, 90) = 90.
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Half the height makes the track ends full semicircles. With a height of 60 px the radius
        // is 30, the thumb's radius is 27 px (a 3 px ring of track shows round it), and its centre
        // is at x = 30 when closed or width − 30 when open.
        float radius = height / 2f;
        mPaint.setColor(mIsOpen ? COLOR_OPEN : COLOR_CLOSE);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = mIsOpen ? width - radius : radius;
        canvas.drawCircle(cx, radius, radius - 3, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false, so it neither flips nor consumes the gesture.
        if (!isEnabled()) {
            return false;
        }
        // The state toggles only on ACTION_UP. Returning true for every action, ACTION_DOWN
        // included, is what keeps the later events of the gesture, up included, coming to this
        // view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setState(!mIsOpen);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Calls the View implementation, which runs any OnClickListener and the accessibility
        // click event after the state has already flipped.
        return super.performClick();
    }
}
