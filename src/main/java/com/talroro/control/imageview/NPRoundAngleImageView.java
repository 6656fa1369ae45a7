/*
 * Clips the image content to a rounded rectangle the size of the view, with an 8dp corner radius.
 * The path is rebuilt on every draw, so size changes need no extra handling.
 */
package com.talroro.control.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView（头像）
 */
public class NPRoundAngleImageView extends ImageView {

    /*圆角半径 dp*/
    private static final float ROUND_DP = 8;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public NPRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts dp to pixels, so at density 3 the radius is 24px. The clip is saved and
        // restored around super.onDraw, so only the image is clipped, not the background drawn
        // before onDraw.
        float radius = ROUND_DP * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
