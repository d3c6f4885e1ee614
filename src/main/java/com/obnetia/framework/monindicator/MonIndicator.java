/*
 * Animates five dots in a row across the padded width. Each onDraw maps the time since the first
 * frame onto a 1200 ms cycle and gives every dot a sine-shaped scale, a tenth of a cycle behind
 * its left neighbour, which sets both its radius and its opacity. It then asks for the next frame,
 * so the loop runs only as long as the system keeps calling onDraw.
 */
package com.obnetia.framework.monindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator of the launcher: five dots that swell and fade one after the other.
 * It redraws itself only while it is drawn, so it stops when hidden.
 */
public class MonIndicator extends View {

    private static final int DOT_COUNT = 5;
    // 一轮动画的时长(毫秒)
    private static final long CYCLE_MS = 1200;

    private int[] mColors = new int[]{0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mStartTime = -1;

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * One color per dot, five entries.
     */
    public void setColors(int[] colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        if (mStartTime < 0) {
            mStartTime = now;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / DOT_COUNT;
        // Halving the smaller of cell width and height keeps a full-size dot inside its cell; e.g.
        // 500 by 40 px of content gives cells of 100 and a radius of 20.
        float maxRadius = Math.min(cell, height) / 2f;
        float cy = getPaddingTop() + height / 2f;
        float progress = ((now - mStartTime) % CYCLE_MS) / (float) CYCLE_MS;
        for (int i = 0; i < DOT_COUNT; i++) {
            // 每个点相位错开, 依次放大再缩小
            float phase = progress - i / (float) (DOT_COUNT * 2);
            if (phase < 0) {
                phase += 1f;
            }
            // Scale runs from 0.4 to 1.0. At progress 0.25, dot 2 has phase 0.05 and scale about
            // 0.49, while dot 3 wraps from -0.05 to 0.95 and gets the same scale.
            float scale = 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * phase));
            // With fewer colors than dots, the colors repeat by index.
            mPaint.setColor(mColors[i % mColors.length]);
            // Set after setColor, because setColor also replaces the alpha with the color's own.
            // Alpha runs from 102 at the smallest scale to 255.
            mPaint.setAlpha((int) (255 * scale));
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            canvas.drawCircle(cx, cy, maxRadius * scale, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
