/*
 * Draws a circular progress ring: a faint full-circle rim, and a white arc whose sweep equals the
 * progress value in degrees, starting at twelve o'clock and running clockwise. Each setter stores
 * its value and calls postInvalidate, so it can be called off the UI thread and the next onDraw
 * shows the change. onDraw fits the largest square centred in the view.
 */
package com.lorvero.speed.battery.charge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular wheel: a rim and an arc of the progress in degrees, clockwise from the top.
 */
public class ProgressWheel extends View {
    private int progress = 0;
    private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp, scaled by density: 16 px at density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(0x55FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(0xFFFFFFFF);
    }

    /**
     * There is no upper bound; drawArc draws the full circle once the sweep reaches 360.
     */
    public void incrementProgress() {
        progress++;
        postInvalidate();
    }

    public void resetCount() {
        progress = 0;
        postInvalidate();
    }

    public void setProgress(int degrees) {
        progress = degrees;
        postInvalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        postInvalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke, because a stroke is centred on its path. With a 16
        // px stroke in a 200×300 view, size is 200 and top is 50, so the oval spans 8..192 across
        // and 58..242 down.
        float half = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
