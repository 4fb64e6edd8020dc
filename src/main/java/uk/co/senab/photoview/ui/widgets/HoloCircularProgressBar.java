/*
 * Draws a ring-shaped progress indicator: a white arc for the done part and a faint track for the
 * rest, both running clockwise from the top. setProgress clamps to 0..1 and redraws only when the
 * value changes, and onDraw fits the ring inside the padded area.
 */
package uk.co.senab.photoview.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holo 风格的圆形进度条, 进度取值 0 ~ 1
 */
public class HoloCircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float strokeWidth;
    private float progress;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke width is 4dp in pixels, for example 8px at density 2.
        strokeWidth = 4 * context.getResources().getDisplayMetrics().density;

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x44FFFFFF);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * @param progress 0 ~ 1
     */
    public void setProgress(float progress) {
        // Clamping maps, for example, 1.5 to 1 and -0.2 to 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke is subtracted so the stroke stays inside the view: for 100x80 content
        // and an 8px stroke, the radius is 40 - 4 = 36.
        final float radius = Math.min(width, height) / 2f - strokeWidth / 2f;
        // A view too small for the stroke draws nothing.
        if (radius <= 0) return;

        final float cx = getPaddingLeft() + width / 2f;
        final float cy = getPaddingTop() + height / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        final float sweepAngle = progress * 360f;
        // Angle 270 is twelve o'clock; at progress 0.25 the progress arc sweeps 90° and the track
        // starts at 360° and sweeps the other 270°.
        canvas.drawArc(arcBounds, 270f + sweepAngle, 360f - sweepAngle, false, trackPaint);
        canvas.drawArc(arcBounds, 270f, sweepAngle, false, progressPaint);
    }
}
