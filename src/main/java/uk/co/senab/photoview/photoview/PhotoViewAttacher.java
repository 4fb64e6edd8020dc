/*
 * Touch handling for a zoomable view. Every event goes to both a ScaleGestureDetector and a
 * GestureDetector, and pinch, drag and double-tap all edit one supplementary matrix that the view
 * concatenates when drawing. After each edit, checkAndApply maps the fit-center image rectangle
 * through that matrix and translates it so the image stays centred when smaller than the view and
 * edge-to-edge when larger. update() supplies the image size and resets the matrix; until it runs,
 * the whole view counts as the image.
 */
package uk.co.senab.photoview.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

/**
 * 为 PhotoView 提供双指缩放, 拖动, 双击缩放和单击回调
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 1.75f;
    public static final float MAX_SCALE = 3.0f;

    /**
     * 单击图片的回调
     */
    public interface OnViewTapListener {
        /**
         * @return 是否已处理
         */
        boolean onViewTap(View view, float x, float y);
    }

    /**
     * Held weakly; each use fetches the view and skips the work when it is gone.
     */
    private final WeakReference<View> viewRef;
    /**
     * Only ever receives uniform scales and translations, so MSCALE_X alone gives the zoom level.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused buffer: getBaseRect refills it and checkAndApply maps it in place on every call.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private int imageWidth;
    private int imageHeight;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(View view) {
        viewRef = new WeakReference<>(view);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Skips zoom-in at or above MAX_SCALE and zoom-out at or below MIN_SCALE, then
                // clamps the factor: at scale 2.8 with factor 1.2 the product 3.36 is cut to 3.0 /
                // 2.8 ≈ 1.07, landing on exactly 3.0.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
                    if (scale * factor < MIN_SCALE) factor = MIN_SCALE / scale;
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndApply();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch runs, so two-finger moves don't also pan.
                if (scaleDetector.isInProgress()) return false;
                // Scroll distances are old minus new position, so they are negated to move the
                // image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View v = getView();
                return v != null && viewTapListener != null && viewTapListener.onViewTap(v, e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles through three levels: below 1.75 goes to 1.75, below 3.0 goes to 3.0,
                // otherwise back to 1.0, each scaled around the tap point.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndApply();
                return true;
            }
        });
    }

    private View getView() {
        return viewRef.get();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    /**
     * 图片加载完成后传入其原始尺寸, 并复位缩放
     */
    public void update(int imageWidth, int imageHeight) {
        // Resetting the matrix returns to scale 1, the plain fit-center view of the new image.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        suppMatrix.reset();
        View v = getView();
        if (v != null) v.invalidate();
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 绘制时附加的矩阵 (缩放与平移)
     */
    public Matrix getDrawMatrix() {
        return suppMatrix;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // At scale 1 the parent may still take swipes; the check uses the zoom left by earlier
        // events.
        if (getScale() > MIN_SCALE) {
            // 放大时不让 ViewPager 拦截拖动
            ViewParent parent = v.getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is evaluated first in the ||, so it sees every event even when the
        // scale detector already handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled;
    }

    /**
     * 图片按 fitCenter 显示时在视图中的区域
     */
    private RectF getBaseRect(View v) {
        final float viewWidth = v.getWidth();
        final float viewHeight = v.getHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            displayRect.set(0, 0, viewWidth, viewHeight);
        } else {
            // The smaller ratio makes the whole image fit, then the rectangle is centred: a
            // 2000x1000 image in a 1080x1920 view gives ratio 0.54, size 1080x540, rectangle (0,
            // 690, 1080, 1230).
            float ratio = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
            float w = imageWidth * ratio;
            float h = imageHeight * ratio;
            displayRect.set((viewWidth - w) / 2f, (viewHeight - h) / 2f, (viewWidth + w) / 2f, (viewHeight + h) / 2f);
        }
        return displayRect;
    }

    private void checkAndApply() {
        View v = getView();
        if (v == null) return;
        RectF rect = getBaseRect(v);
        suppMatrix.mapRect(rect);

        final float viewWidth = v.getWidth();
        final float viewHeight = v.getHeight();
        float dx = 0, dy = 0;
        // Per axis, a rectangle no wider than the view is centred, and a wider one is pulled so no
        // gap opens at either edge: a 1000px view zoomed 2x spans -500..1500, dragged 600 right it
        // spans 100..2100, so dx = -100.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
        v.invalidate();
    }
}
