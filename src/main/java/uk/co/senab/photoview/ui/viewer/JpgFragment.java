/*
 * Shows one still image in a PhotoView from the inflated layout, with a placeholder and a circular
 * progress bar over it. On each resume it asks the PhotoView to display the image's uri at the
 * size from computeViewSize. The PhotoView reports progress and outcome through this fragment's
 * ImageDownloadListener methods, which toggle the placeholder, the progress bar and the root click
 * handling. Taps on the photo always go to the host's click listener, and after a failure taps on
 * the page do as well.
 */
package uk.co.senab.photoview.ui.viewer;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import uk.co.senab.photoview.R;
import uk.co.senab.photoview.entities.ImageInfo;
import uk.co.senab.photoview.photoview.PhotoView;
import uk.co.senab.photoview.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.ui.widgets.HoloCircularProgressBar;

public class JpgFragment extends BasePhotoFragment implements View.OnClickListener ,PhotoViewAttacher.OnViewTapListener {


    private PhotoView photoView;
    private ImageView placeholder;
    private HoloCircularProgressBar progressBar;

    /**
     * The image travels in the arguments under "SOURCE"; onCreate throws if there are no
     * arguments.
     */
    public static JpgFragment newInstance(ImageInfo info) {
        JpgFragment fragment = new JpgFragment();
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
        return inflater.inflate(R.layout.fragment_jpg, container, false);
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        photoView = (PhotoView)root.findViewById(R.id.frame_jpg_photo);
        placeholder = (ImageView)root.findViewById(R.id.iv_holder);
        progressBar = (HoloCircularProgressBar)root.findViewById(R.id.holo_circular_progressbar);

        // Registered once, because initViews runs only when the root view is first built.
        photoView.setImageDownloadListener(this);
        photoView.setOnViewTapListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        loadImage();
    }

    private void loadImage() {
        // Nothing is loaded without an image, or before initViews has bound the views.
        if (null == imageInfo || null == photoView) return;

        Point viewSize = computeViewSize(imageInfo);
        photoView.displayImage(imageInfo.uri, viewSize.x, viewSize.y);
    }


    @Override
    public void onLoadSuccess() {
        //隐藏占位图
        placeholder.setVisibility(View.GONE);
        rootView.setOnClickListener(null);
    }

    @Override
    public void onLoadFailure(String info) {
        //显示占位图
        placeholder.setVisibility(View.VISIBLE);
        // On failure the placeholder stays visible and switches to the failure image, and the page
        // background becomes clickable.
        placeholder.setImageResource(R.drawable.load_image_fail);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onLoadProgress(int progress) {
        // Progress uses a 0 to 100 scale: at 100 the bar is hidden, otherwise it shows a fraction,
        // e.g. 40 becomes 0.4.
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress / 100.0f);
        }
        // The placeholder is hidden once progress passes 10; for example, 11 hides it while the
        // bar shows 0.11.
        if(progress > 10) {
            placeholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no host listener is set.
        if(null != clickListener) clickListener.onImageClick(v, imageInfo);

    }

    @Override
    public boolean onViewTap(View view, float x, float y) {
        if(null != clickListener) {
            clickListener.onImageClick(view, imageInfo);
            // The return value tells the PhotoView whether the tap was handled, which is only the
            // case when a host listener exists.
            return true;
        }
        return false;
    }


}
