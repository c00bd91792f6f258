// Small working replacement for the third-party WaveView: a water level with a sine-wave top edge.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the view up to the given percent with semi-transparent water whose surface is a wave.
 */
public class WaveView extends View {
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
    }

    public void setProgress(int percent) {
        progress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float level = height * (100 - progress) / 100f;
        float amplitude = 6 * getResources().getDisplayMetrics().density;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        path.lineTo(width, level);
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
