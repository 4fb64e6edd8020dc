/*
 * Shows one image, animated ones included, through a Fresco drawee view that is added by code into
 * a frame container. On each resume it builds an image request sized by computeViewSize. It
 * attaches a controller that auto-plays animations and allows tap-to-retry, then centers the view
 * at that size. The drawee hierarchy and view are created once and reused on later resumes.
 * GifLoadListener forwards the load outcome to onLoadSuccess and onLoadFailure, which switch the
 * root click handling, while onLoadProgress drives the progress bar.
 */
package uk.co.senab.photoview.ui.viewer;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import uk.co.senab.photoview.R;
import uk.co.senab.photoview.entities.ImageInfo;
import uk.co.senab.photoview.ui.widgets.HoloCircularProgressBar;
import uk.co.senab.photoview.ui.widgets.CircleProgressDrawable;

public class GifFragment extends BasePhotoFragment implements View.OnClickListener{

    private FrameLayout container;
    SimpleDraweeView imageView;
    Drawable errorDrawable = null;
    Drawable loadFailDrawable = null;
    //进度条
    private HoloCircularProgressBar progressBar;
    GenericDraweeHierarchy hierarchy;

    /**
     * The image travels in the arguments under "SOURCE"; onCreate throws if there are no
     * arguments.
     */
    public static GifFragment newInstance(ImageInfo info) {
        GifFragment fragment = new GifFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SOURCE", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            throw new IllegalArgumentException("You must create PhotoViewPagerDialog via newInstance().");
        }
        imageInfo = getArguments().getParcelable("SOURCE");
        // Saved state, when present, takes precedence over the image passed at creation.
        if (savedInstanceState != null) {
            imageInfo = savedInstanceState.getParcelable("SOURCE");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gif, container, false);
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        container = (FrameLayout)root.findViewById(R.id.frame_layout_container);
        progressBar = (HoloCircularProgressBar)root.findViewById(R.id.holo_circular_progressbar);
    }

    @Override
    public void onDestroyView() {
        // The drawee view is detached from the reused container when the view is torn down;
        // loadImage adds it back on the next resume.
        container.removeAllViews();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadImage();
    }

    private Drawable getErrorDrawable() {
        if(null == errorDrawable) {
            // The getDrawable overload that takes a theme exists only from Lollipop; older
            // versions use the single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                errorDrawable = getResources().getDrawable(R.drawable.default_error, null);
            } else {
                errorDrawable = getResources().getDrawable(R.drawable.default_error);
            }
        }
        return errorDrawable;
    }

    private Drawable getLoadFailDrawable() {
        if(null == loadFailDrawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadFailDrawable = getResources().getDrawable(R.drawable.load_image_fail, null);
            } else {
                loadFailDrawable = getResources().getDrawable(R.drawable.load_image_fail);
            }
        }
        return loadFailDrawable;
    }

    private void loadImage() {
        if(null == imageInfo) return;
        Point viewSize = computeViewSize(imageInfo);
        // Built lazily on the first load and kept for the fragment's lifetime, holding the fade,
        // progress, placeholder and failure images.
        if(null == hierarchy) {
            hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                    .setFadeDuration(150)
                    .setProgressBarImage(new CircleProgressDrawable(this))
                    .setPlaceholderImage(getErrorDrawable())
                    .setFailureImage(getLoadFailDrawable())
                    .build();

        }

        // Created on the first load only; later loads just swap in a new controller on the same
        // view.
        if(null == imageView) {
            imageView = new SimpleDraweeView(getActivity());
            imageView.setHierarchy(hierarchy);
            imageView.setOnClickListener(this);
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(imageInfo.uri)
                .setImageType(ImageRequest.ImageType.DEFAULT);
        // A decode size is requested only when the computed size reaches the screen in either
        // direction; smaller images load without resize options.
        if(viewSize.x >= screenWidth || viewSize.y >= screenHeight) {
            ResizeOptions resizeOptions = new ResizeOptions(viewSize.x, viewSize.y);
            builder.setResizeOptions(resizeOptions);
        }
        ImageRequest request = builder.build();
        // Passing the old controller lets Fresco reuse it when the image is reloaded on a later
        // resume.
        AbstractDraweeController dc = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setControllerListener(new GifLoadListener(this))
                .build();
        imageView.setController(dc);

        // The view gets exactly the computed size and is centered in the container.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewSize.x, viewSize.y);
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        //重复加载时先移除已添加的视图
        container.removeView(imageView);
        container.addView(imageView, layoutParams);
    }


    @Override
    public void onLoadSuccess() {
        // Once loaded, taps on the page background no longer trigger onClick; taps on the image
        // still do through its own listener.
        rootView.setOnClickListener(null);
    }

    @Override
    public void onLoadFailure(String info) {
        // After a failure, a tap anywhere on the page reaches onClick and so the host's listener.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onLoadProgress(int progress) {
        // Progress uses a 0 to 100 scale: at 100 the bar is hidden, otherwise it shows a fraction,
        // e.g. 40 becomes 0.4.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
        else{
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress / 100.0f);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no host listener is set.
        if(null != clickListener) clickListener.onImageClick(v, imageInfo);
    }
}
