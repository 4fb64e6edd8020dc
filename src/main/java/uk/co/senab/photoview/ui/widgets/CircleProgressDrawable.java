/*
 * Renders a ring-shaped progress indicator: a dim track arc and a bright progress arc meeting at
 * the top, with the percentage number drawn at the center. onLevelChange turns the platform level
 * into a 0–100 value, reports it to the optional listener, stores it and requests a redraw. draw
 * then reads that stored value. The paints are built once in the constructor, and setAlpha and
 * setColorFilter change only the progress and track paints.
 */
package uk.co.senab.photoview.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.facebook.drawee.drawable.DrawableUtils;

/**
 * Circular progress drawable that shows the current level as a percentage.
 */
public class CircleProgressDrawable extends Drawable {

    private Paint trackPaint;
    private Paint progressPaint;
    private TextPaint textPaint;
    private float textSize;
    private int progressColor;
    private int trackColor;
    private int strokeWidth;
    private final RectF arcBounds = new RectF();
    private int level;
    private boolean indeterminate;
    private ImageDownloadListener listener;

    public CircleProgressDrawable(ImageDownloadListener listener) {
        trackPaint = null;
        progressPaint = null;
        textPaint = null;
        // Sizes are in pixels and must be set before initPaints, which copies them into the
        // paints.
        textSize = 39F;
        level = 0;
        indeterminate = false;
        strokeWidth = 10;
        progressColor = Color.WHITE;
        trackColor = 0x44FFFFFF;

        this.listener = listener;
        initPaints();
    }

    public CircleProgressDrawable() {
    	this(null);
    }
    
    private void initPaints() {
        initProgressPaint();
        initTrackPaint();
        initTextPaint();
    }

    private void initProgressPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(android.graphics.Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    private void initTrackPaint() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(android.graphics.Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
    }

    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(progressColor);
        textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    public Paint getProgressPaint() {
        if(progressPaint == null)
            initProgressPaint();
        return progressPaint;
    }

    public Paint getTrackPaint() {
        if(trackPaint == null)
            initTrackPaint();
        return trackPaint;
    }

    public void draw(Canvas canvas) {
        if(!indeterminate || level != 0) {
            Rect bounds = getBounds();
            // Pulls the radius in by half the stroke so the stroke stays inside the bounds; a
            // width of 100 with a stroke of 10 gives 50 - 5 - 0.5 = 44.5.
            float radius = (float)(bounds.width() / 2 - strokeWidth / 2) - 0.5F;
            arcBounds.set(-radius, -radius, radius, radius);
            int saveCount = canvas.save();
            // Moving the origin to the center lets arcBounds sit around (0,0) and puts the
            // horizontally centered text's baseline there.
            canvas.translate(bounds.left + bounds.width() / 2, bounds.top + bounds.height() / 2);
            float sweepAngle = getSweepAngle();
            // The track runs counterclockwise from the top over the unfilled part. At level 25 the
            // sweep is 90, so the track covers -270 and the two arcs close the circle.
            canvas.drawArc(arcBounds, 270F, -(360F - sweepAngle), false, trackPaint);
            canvas.drawArc(arcBounds, 270F, sweepAngle, false, progressPaint);
            canvas.drawText(String.valueOf(level), 0.0F, 0.0F, textPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    private float getSweepAngle() {
        return (float)(level * 360) / 100F;
    }

    public void setAlpha(int alpha) {
        getProgressPaint().setAlpha(alpha);
        getTrackPaint().setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        getProgressPaint().setColorFilter(colorFilter);
        getTrackPaint().setColorFilter(colorFilter);
    }

    public int getOpacity() {
        // Opacity follows the alpha of the progress color.
        return DrawableUtils.getOpacityFromColor(getProgressPaint().getColor());
    }

    protected boolean onLevelChange(int level) {
    	// Drawable levels run from 0 to 10000; convert to a percentage
    	int convertedLevel = (int)(((double)level / 10000D) * 100);
    	
    	if (listener != null) {
    		// The listener sees the new value before it is stored and drawn.
    		listener.onLoadProgress(convertedLevel);
    	}
    	
        this.level = convertedLevel;
        invalidateSelf();
        return true;
    }
}
