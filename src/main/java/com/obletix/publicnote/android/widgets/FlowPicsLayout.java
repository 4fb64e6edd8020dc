/*
 * Shows a list of images as drawee views in a FlowLayout. One image is sized by its orientation
 * and aspect ratio. Several images are square thumbnails, in two columns for up to four and three
 * columns beyond that. refreshPics rebuilds the views, reusing existing children where it can, and
 * only runs while this view is visible. The attached flag lets attach and visibility changes fill
 * the list in later. Each view carries its Image as a tag, and a click hands the listener the
 * whole list plus that image.
 */
package com.obletix.publicnote.android.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.flowlayout.FlowLayout;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.util.DensityUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * using flowlayout to show multi-pic
 */
public class FlowPicsLayout extends FrameLayout {
    /**
     * In dp, converted with dpToPx, for the fixed side of a single image.
     */
    private final int singleImageSize = 175;
    /**
     * Requested size passed to the URL builder for a single image, unlike the dp sizes used for
     * layout.
     */
    private final int maxImageSize = 320;
    private final int thumbnailSize = 75;
    private final int defaultImageSize = 256;

    private Context context;

    private FlowLayout flowLayout;

    List<Image> pics;
    /**
     * Set false by setPics and on detach, and true only on attach. While it is false, becoming
     * visible or attached calls refreshPics again.
     */
    private boolean attached = false;

    OnPicClickListener picClickListener;

    public FlowPicsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public FlowPicsLayout(Context context) {
        this(context, null);
    }

    public FlowPicsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        inflate(getContext(), R.layout.viewitem_flow_pics, this);
        flowLayout = (FlowLayout) findViewById(R.id.flow_pics_layout);
        attached = false;
    }

    public void setPics(List<Image> pics) {
        this.pics = pics;
        attached = false;
        // If this view is not visible, refreshPics returns at once and the list is drawn later,
        // when the view becomes visible or attached.
        refreshPics();
    }

    public List<Image> getPics() {
        return pics;
    }

    public void setOnPicClickListener(OnPicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            refreshPics();
        }
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor; refreshPics still checks only this view's
        // own visibility.
        if (visibility == VISIBLE && !attached) {
            // 隐藏时设置的图片在显示时补上
            refreshPics();
        }
    }

    private synchronized void refreshPics() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        int count = pics == null ? 0 : pics.size();
        if (count <= 0) {
            flowLayout.removeAllViews();
            return;
        } else if (count <= 4) {
            flowLayout.setMaxColumnNum(2);
        } else {
            flowLayout.setMaxColumnNum(3);
        }

        int flowCount = flowLayout.getChildCount();
        // Fresh container: null entries are skipped by addPicView.
        if (flowCount == 0) {
            for (Image pic : pics) {
                addPicView(pic);
            }
        } else {
            // Existing drawee views are reused in order for the first pictures. With 3 children
            // and 5 pictures, 3 are reloaded and 2 are created below; with 5 children and 2
            // pictures, only the first 2 are kept.
            int validCount = Math.min(flowCount, count);
            Map<SimpleDraweeView, FlowLayout.LayoutParams> childMap = new LinkedHashMap<>(count);
            int childrenViewCount = 0;
            View childView;
            for (int i = 0; i < validCount; i++) {
                childView = flowLayout.getChildAt(i);
                SimpleDraweeView draweeView = null;
                if (childView instanceof SimpleDraweeView) {
                    draweeView = (SimpleDraweeView) childView;
                } else {
                    // A child that is not a drawee view is dropped, along with the picture at its
                    // index.
                    continue;
                }

                Image pic = pics.get(i);
                loadPic(draweeView, pic);
                draweeView.setTag(R.integer.flaw_pic_layout_view_tag, pic);
                draweeView.setOnClickListener(itemClickListener);

                FlowLayout.LayoutParams lp = createLayoutParams(pic);
                childMap.put(draweeView, lp);
                childrenViewCount++;
            }

            // Every child is detached first because addView throws for a view that still has a
            // parent; the reused ones are re-added below.
            flowLayout.removeAllViews();

            // New views are added only if every existing child was reused; if any child was
            // skipped, the extra pictures get no view.
            if (childrenViewCount == flowCount && childrenViewCount < count) {
                // 为多出的图片创建新的view
                for (int i = childrenViewCount; i < count; i++) {
                    Image pic = pics.get(i);
                    childMap.put(createPicView(pic), createLayoutParams(pic));
                }
            }

            // LinkedHashMap keeps insertion order, so the views go back in picture order with
            // their new layout params.
            for (SimpleDraweeView view : childMap.keySet()) {
                flowLayout.addView(view, childMap.get(view));
            }
        }
    }

    private void addPicView(Image image) {
        if (image != null) {
            SimpleDraweeView inflatedView = createPicView(image);
            FlowLayout.LayoutParams lp = createLayoutParams(image);
            flowLayout.addView(inflatedView, lp);
        }
    }

    private SimpleDraweeView createPicView(Image image) {
        SimpleDraweeView draweeView = (SimpleDraweeView) View.inflate(context, R.layout.viewitem_simpledrawee, null);
        draweeView.setTag(R.integer.flaw_pic_layout_view_tag, image);
        draweeView.setOnClickListener(itemClickListener);

        loadPic(draweeView, image);
        return draweeView;
    }

    /**
     * Any exception from building the URL or loading the image is printed and not rethrown.
     */
    private void loadPic(SimpleDraweeView draweeView, Image image) {
        try {
            Uri uri = Uri.parse(buildPicUrl(image));
            float ratio = getAspectRatio(image);
            // Only a single image yields a positive ratio; for thumbnails the view's ratio is left
            // unchanged.
            if (ratio > 0.0f) {
                draweeView.setAspectRatio(ratio);
            }
            uk.co.senab.photoview.utils.FrescoUtils.displayImage(draweeView, uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (picClickListener != null) {
                // The tag, set when the view was created or reused, identifies which picture was
                // tapped.
                Image image = (Image) v.getTag(R.integer.flaw_pic_layout_view_tag);
                picClickListener.onPicClick(FlowPicsLayout.this, v, pics, image);
            }
        }
    };

    /**
     * 单张图片根据实际宽高比设置SimpleDraweeView的宽高比，多张图片返回-1
     */
    private float getAspectRatio(Image image) {
        int width = 1;
        int height = 1;
        // Missing dimensions count as 1, and an image of 1200x800 gives 1.5.
        if (pics != null && pics.size() == 1) {
            width = image.getWidth() == null ? 1 : image.getWidth();
            height = image.getHeight() == null ? 1 : image.getHeight();
            return width * 1.0f / height;
        }

        return -1;
    }

    private FlowLayout.LayoutParams createLayoutParams(Image image) {
        int pixImageWidth = LayoutParams.WRAP_CONTENT;
        int pixImageHeight = LayoutParams.WRAP_CONTENT;
        int pixThumbnailWidth = DensityUtils.dpToPx(context, thumbnailSize);
        int pixThumbnailHeight = DensityUtils.dpToPx(context, thumbnailSize);
        int width = 1;
        int height = 1;
        if (pics != null && pics.size() == 1) {
            width = image.getWidth() == null ? 1 : image.getWidth();
            height = image.getHeight() == null ? 1 : image.getHeight();
            // Landscape fixes the width at 175dp and portrait fixes the height, leaving the other
            // side as wrap_content for the drawee's aspect ratio to fill. For example, 800x1200 is
            // portrait, so the height is 175dp and the ratio 0.667 gives about 117dp of width.
            if (width > height) {
                //横图
                pixImageWidth = DensityUtils.dpToPx(context, singleImageSize);
                pixImageHeight = LayoutParams.WRAP_CONTENT;
            } else if (width < height) {
                //竖图
                pixImageWidth = LayoutParams.WRAP_CONTENT;
                pixImageHeight = DensityUtils.dpToPx(context, singleImageSize);
            } else {
                //正方形图
                pixImageWidth = DensityUtils.dpToPx(context, singleImageSize);
                pixImageHeight = DensityUtils.dpToPx(context, singleImageSize);
            }
        } else {
            pixImageWidth = pixThumbnailWidth;
            pixImageHeight = pixThumbnailHeight;
        }
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(pixImageWidth, pixImageHeight);
        lp.leftMargin = 0;
        // Spacing between items: 8dp to the right of and 10dp below each picture.
        lp.rightMargin = DensityUtils.dpToPx(context, 8f);
        lp.topMargin = 0;
        lp.bottomMargin = DensityUtils.dpToPx(context, 10f);

        return lp;
    }

    private String buildPicUrl(Image image) {
        int targetWidth = defaultImageSize;
        int targetHeight = defaultImageSize;
        // A single landscape image requests 320 wide with 0 for height, and a portrait image the
        // reverse. A square image requests 320 by 320, and several images request 256 by 256.
        if (pics != null && pics.size() == 1) {
            int width = image.getWidth() == null ? 1 : image.getWidth();
            int height = image.getHeight() == null ? 1 : image.getHeight();
            if (width > height) {
                //横图
                targetWidth = maxImageSize;
                targetHeight = 0;
            } else if (width < height) {
                //竖图
                targetWidth = 0;
                targetHeight = maxImageSize;
            } else {
                //正方形图
                targetWidth = maxImageSize;
                targetHeight = maxImageSize;
            }
        } else {
            targetWidth = defaultImageSize;
            targetHeight = defaultImageSize;
        }

        BaseURLBuilder imageUrlBuilder = new BaseURLBuilder(image.getUrl());
        // Every URL asks for quality 70 and interlacing on top of the size.
        return imageUrlBuilder.setSize(BaseURLBuilder.Mode.More_Scale_NoCrop, targetWidth, targetHeight).setQuality(70).setInterlace(true).build();
    }

    public static interface OnPicClickListener {
        public void onPicClick(FlowPicsLayout flowPicsLayout, View view, List<Image> picList, Image selectedPic);
    }
}
