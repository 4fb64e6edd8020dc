/*
 * Shows the chosen images as square thumbnails in a FlowLayout, with an add button at the end. The
 * add button opens MultiImageSelectorActivity under request code 4021, allowing up to 9 images and
 * pre-checking the current local paths. The preview flow returns under 4022. onActivityResult only
 * edits selectedImages. The layout is rebuilt from that list by renderImages on each onResume,
 * which follows the returning activity.
 */
package com.obletix.publicnote.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.util.DensityUtils;
import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.flowlayout.FlowLayout;
import com.obletix.publicnote.android.multiimageselector.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.entities.ImageInfo;

public class ChoosePicFragment extends StatedFragment {

    private FlowLayout flowLayout;
    /**
     * The single source for the thumbnails; getter and setter expose this list itself, so outside
     * changes show up on the next render.
     */
    ArrayList<Image> selectedImages = new ArrayList<>();

    /**
     * Starts at 100 px but is recomputed as 50dp on every resume, before any thumbnail is built.
     */
    private int thumbSize = 100;
    private ImageView addPicView;

    public static ChoosePicFragment newInstance() {
        return new ChoosePicFragment();
    }
    @Override
    protected void onRestoreView() {
    }

    @Override
    protected void onSaveState(Bundle state) {}

    @Override
    protected void onRestoreState(Bundle state) {}

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_pic, container, false);
    }

    @Override
    protected void initViews(View fragmentView, Bundle state) {
        flowLayout = (FlowLayout) fragmentView.findViewById(R.id.flowlayout_choose_pic);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Computed before renderImages because buildLayoutParams reads it for every thumbnail and
        // the add button.
        thumbSize = DensityUtils.dpToPx(getActivity(), 50);
        renderImages();
    }
    private void renderImages() {
        // Every render starts from an empty layout, so thumbnails never pile up across resumes.
        flowLayout.removeAllViews();
        if(selectedImages!= null && selectedImages.size() > 0){
            for(Image image: selectedImages){
                try {
                    Uri localUri = Uri.fromFile(new File(image.getLocalPath()));
                    SimpleDraweeView flawImageView = createImageView();
                    // Images that also have a remote URL get 5 px padding and a 3 px border in the
                    // toolbar colour; local-only images get no padding.
                    if (!TextUtils.isEmpty(image.getUrl())) {
                        flawImageView.setPadding(5, 5, 5, 5);
                        RoundingParams rp = flawImageView.getHierarchy().getRoundingParams();
                        if (rp == null) {
                            rp = new RoundingParams();
                        }
                        rp.setBorder(this.getResources().getColor(R.color.toolbar_bg), 3);
                        flawImageView.getHierarchy().setRoundingParams(rp);
                    }else {
                        flawImageView.setPadding(0,0,0,0);
                    }
                    // The tag carries the local file Uri for the preview click listener to read.
                    flawImageView.setTag(R.integer.flaw_pic_layout_view_tag,localUri);
                    flawImageView.setOnClickListener(this.previewClickListener);
                    uk.co.senab.photoview.utils.FrescoUtils.displayResizedImage(flawImageView, localUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The add button goes last, after all thumbnails.
        addAddButton();
    }

    private FlowLayout.LayoutParams buildLayoutParams() {
        // Square cell of thumbSize pixels with 4dp left and right margins and 5dp top and bottom
        // margins.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(thumbSize,thumbSize);
        lp.leftMargin = DensityUtils.dpToPx(getActivity(),4);
        lp.rightMargin = DensityUtils.dpToPx(getActivity(),4);
        lp.topMargin = DensityUtils.dpToPx(getActivity(),5);
        lp.bottomMargin = DensityUtils.dpToPx(getActivity(),5);
        return lp;
    }

    private SimpleDraweeView createImageView() {
        // The view is added to the layout here, before the caller sets its image.
        SimpleDraweeView imageView = (SimpleDraweeView) View.inflate(getActivity(), R.layout.viewitem_simpledrawee, null);
        FlowLayout.LayoutParams lp = buildLayoutParams();
        flowLayout.addView(imageView, lp);
        return imageView;
    }


    private ImageView addAddButton() {
        // The same ImageView is reused on every render; removeAllViews has already detached it, so
        // adding it again does not hit a second parent.
        if(addPicView == null){
            addPicView = new ImageView(this.getActivity());
            addPicView.setImageResource(R.drawable.ic_add_pic_selector);
            addPicView.setContentDescription(getString(R.string.add_picture));
            addPicView.setScaleType(ImageView.ScaleType.FIT_XY);
            addPicView.setOnClickListener(new AddPicClickListener(this));
        }
        FlowLayout.LayoutParams lp = buildLayoutParams();
        flowLayout.addView(addPicView, lp);
        return addPicView;
    }

    final void openPicSelector() {
        // 打开图片选择器
        Intent intent = new Intent(this.getActivity(), MultiImageSelectorActivity.class);
        Bundle bundle = new Bundle();
        // Mode 1 with a limit of 9; existing paths go in as the pre-checked list only when
        // something is already selected.
        bundle.putInt("select_count_mode", 1);
        bundle.putInt("max_select_count", 9);
        if (selectedImages.size() > 0) {
            bundle.putStringArrayList("default_list", collectLocalPaths());
        }
        // 是否显示调用相机拍照
        bundle.putBoolean("show_camera", true);
        intent.putExtras(bundle);
        // When nested, the request is started from the parent fragment instead of this one; both
        // use request code 4021.
        Fragment fragment = this.getParentFragment();
        if (fragment == null) {
            this.startActivityForResult(intent, 4021);
        } else {
            fragment.startActivityForResult(intent, 4021);
        }
    }

    /**
     * Images with an empty local path are skipped, so the result may be shorter than
     * selectedImages.
     */
    private ArrayList<String> collectLocalPaths() {
        ArrayList<String> paths = new ArrayList<>();
        if(selectedImages != null){
            for(Image image: selectedImages){
                if(!TextUtils.isEmpty(image.getLocalPath())){
                    paths.add(image.getLocalPath());
                }
            }
        }
        return paths;
    }

    public ArrayList<Image> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<Image> selectedImages) {
        this.selectedImages = selectedImages;
    }

    private View.OnClickListener previewClickListener = new PreviewClickListener(this);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4021) {
                // The selector's returned list is taken as the full new selection.
                List<String> resultPaths = data.getStringArrayListExtra("select_result");
                //图片选择器
                if (resultPaths == null || resultPaths.size() == 0) {
                    //空的，清空
                    selectedImages.clear();
                } else {
                    // First drops images no longer in the result. For example, current [a, b] and
                    // result [b, c] leave [b].
                    Iterator<Image> iterator = selectedImages.iterator();
                    while (iterator.hasNext()) {
                        Image image = iterator.next();
                        if (!resultPaths.contains(image.getLocalPath())) {
                            iterator.remove();
                        }
                    }
                    // Then appends each returned path not already held. Continuing the example, c
                    // is added, giving [b, c]; kept images stay ahead of new ones.
                    ArrayList<String> localPaths = collectLocalPaths();
                    for (String path : resultPaths) {
                        if (!localPaths.contains(path)) {
                            selectedImages.add(Image.build(path));
                        }
                    }
                }
            } else if (requestCode == 4022) {
                //图片预览
                List<ImageInfo> previewImages = data.getParcelableArrayListExtra("RESULT");
                // An empty or missing preview result clears the whole selection.
                if (previewImages == null || previewImages.size() == 0) {
                    selectedImages.clear();
                } else {
                    List<String> resultPaths = new ArrayList<>();
                    for (ImageInfo ii : previewImages) {
                        // Preview entries are matched by the path of their Uri against each
                        // image's local path.
                        resultPaths.add(ii.uri.getPath());
                    }
                    // Preview can only remove images; nothing new is added from this result.
                    Iterator<Image> iterator = selectedImages.iterator();
                    while (iterator.hasNext()) {
                        Image image = iterator.next();
                        if (!resultPaths.contains(image.getLocalPath())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

}
