/*
 * Shared base for the single-image pages. At creation it caches the screen size and a minimum
 * display size. It builds the root view once through the subclass hooks createView and initViews,
 * and reuses that view each time the fragment's view is recreated. It saves the shown image under
 * "SOURCE" and computes the on-screen size an image should get. Subclasses load in onResume using
 * computeViewSize, report results through the ImageDownloadListener methods, and pass clicks to
 * the ImageClickListener set by the host.
 */
package uk.co.senab.photoview.ui.viewer;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import uk.co.senab.photoview.entities.ImageInfo;
import uk.co.senab.photoview.ui.widgets.ImageDownloadListener;
import uk.co.senab.photoview.utils.ScreenUtils;

public abstract class BasePhotoFragment extends Fragment implements ImageDownloadListener {

    protected int screenWidth;
    protected int screenHeight;
    /**
     * Length in pixels that the longer side of a small image is enlarged to; it is 175dp, set in
     * onCreate.
     */
    protected int thresholdSize;
    /**
     * True from onDestroyView until the next onCreateView hands the root view out again.
     */
    protected boolean viewDestroyed;
    protected View rootView;
    protected ImageClickListener clickListener;
    protected ImageInfo imageInfo;


    abstract protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    abstract protected void initViews(View root, Bundle savedInstanceState);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageInfo != null) {
            outState.putParcelable("SOURCE", imageInfo);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        thresholdSize = dpToPx(175);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is created only once, so the subclass fields bound in initViews stay valid
        // across view recreations.
        if (null == rootView) {
            rootView = createView(inflater, container, savedInstanceState);
            initViews(rootView, savedInstanceState);
        }
        //复用根视图前先从原来的父容器中移除
        ViewParent parent = rootView.getParent();
        // A view that still has a parent cannot be added to a new container, so the reused root is
        // detached first.
        if (null != parent && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        viewDestroyed = false;
        return rootView;
    }


    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    /**
     * 将DP转换成像素
     */
    protected int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation, e.g. 175dp at density 2.75
        // gives 481.25 + 0.5, which becomes 481.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 针对屏幕适配, 图片小于屏幕时, 按照自身大小加载(过小时放大到最小尺寸) 大于屏幕时,  按照屏幕大小加载
     */
    protected Point computeViewSize(ImageInfo source) {
        if (source == null) return new Point(this.screenWidth, this.screenHeight);

        // A zero dimension means the size is unknown, so the screen dimension is used in its
        // place.
        final int w = source.width == 0 ? screenWidth : source.width;
        final int h = source.height == 0 ? screenHeight : source.height;
        float imageRatio = w * 1.0f / h;

        int newWidth = w;
        int newHeight = h;

        // Enlarges small images by their longer side, keeping the ratio: with a threshold of 480,
        // a 300x200 image (ratio 1.5) becomes 480x320.
        if (w >= h && w < thresholdSize) {
            newWidth = thresholdSize;
            newHeight = (int) (newWidth / imageRatio);
        } else if (h >= w && h < thresholdSize) {
            newHeight = thresholdSize;
            newWidth = (int) (newHeight * imageRatio);
        }

        // Then the longer side is clamped to the screen, with width winning ties: on a 1080-wide
        // screen, 2000x1000 becomes 1080x540.
        if (Math.max(newWidth, newHeight) >= screenWidth && newWidth == Math.max(newWidth, newHeight)) {
            newWidth = screenWidth;
            newHeight = (int) (newWidth / imageRatio);
        } else if (Math.max(newWidth, newHeight) >= screenHeight && newHeight == Math.max(newWidth, newHeight)) {
            newHeight = screenHeight;
            newWidth = (int) (newHeight * imageRatio);
        }
        return new Point(newWidth, newHeight);
    }




    public void setClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static interface ImageClickListener{
        public void onImageClick(View view, ImageInfo imageInfo);
    }



}
