/*
 * Fresco-backed image view with pinch, drag and double-tap zoom. A PhotoViewAttacher registered as
 * the touch listener keeps a zoom matrix, which onDraw applies around Fresco's own drawing.
 * displayImage builds a Fresco request, and when the final image arrives it hands the image's
 * pixel size to the attacher so the fit rectangle is known. Load progress reaches the
 * ImageDownloadListener through an invisible progress drawable, and success or failure arrive
 * through the controller listener.
 */
package uk.co.senab.photoview.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import uk.co.senab.photoview.ui.widgets.ImageDownloadListener;

/**
 * 基于 Fresco 的可缩放图片视图, 加载结果和进度通过 ImageDownloadListener 回调
 */
public class PhotoView extends SimpleDraweeView {

    private final PhotoViewAttacher attacher;
    /**
     * May be null or replaced at any time; every callback checks it before use.
     */
    private ImageDownloadListener downloadListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FIT_CENTER matches the fit-center rectangle the attacher computes, so its pan bounds
        // line up with the drawn image; the progress drawable exists only to receive Fresco's
        // level changes.
        setHierarchy(GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new ProgressDrawable())
                .build());
        attacher = new PhotoViewAttacher(this);
    }

    public void setImageDownloadListener(ImageDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public float getScale() {
        return attacher.getScale();
    }

    /**
     * 加载并显示图片, width/height 大于 0 时按该尺寸解码
     */
    public void displayImage(Uri uri, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setImageType(ImageRequest.ImageType.DEFAULT)
                .setAutoRotateEnabled(true)
                .setProgressiveRenderingEnabled(true);
        // Resize options are set only when both sizes are positive; otherwise the request carries
        // no resize hint.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Resets the attacher's zoom for the new image's size; if imageInfo is
                        // null, the previous size and zoom stay.
                        if (imageInfo != null) {
                            attacher.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                        if (downloadListener != null) {
                            // Both success and failure report 100 before the result callback, so a
                            // progress display always ends full.
                            downloadListener.onLoadProgress(100);
                            downloadListener.onLoadSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (downloadListener != null) {
                            downloadListener.onLoadProgress(100);
                            downloadListener.onLoadFailure(throwable == null ? null : throwable.getMessage());
                        }
                    }
                })
                .build();
        setController(controller);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The zoom matrix is concatenated only for super.onDraw and removed again by restoring to
        // the saved count, so nothing drawn afterwards inherits it.
        int saveCount = canvas.save();
        canvas.concat(attacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * 不绘制任何内容, 只把 Fresco 的加载进度(level 0~10000)转成百分比回调出去
     */
    private class ProgressDrawable extends Drawable {

        @Override
        protected boolean onLevelChange(int level) {
            if (downloadListener != null) {
                // Integer division truncates: level 4550 reports 45, and only 10000 reaches 100.
                downloadListener.onLoadProgress((int) (level / 100L));
            }
            return true;
        }

        @Override
        public void draw(Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }
}
