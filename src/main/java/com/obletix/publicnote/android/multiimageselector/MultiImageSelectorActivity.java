package com.obletix.publicnote.android.multiimageselector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器：列出系统媒体库中的图片，单选模式点中即返回，多选模式打勾后点“完成”返回。
 * 传入 select_count_mode(0 单选/1 多选)、max_select_count、show_camera、default_list，
 * 返回 select_result（本地路径列表）
 */
public class MultiImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;

    private int mode;
    private int maxCount;
    private boolean showCamera;

    private ArrayList<String> resultList = new ArrayList<>();
    private final List<String> images = new ArrayList<>();

    private ImageGridAdapter adapter;
    private Button commitButton;
    private File cameraFile;
    private ImageLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        Intent intent = getIntent();
        // Defaults are multi mode, at most 9 images, and the camera tile shown.
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // A saved selection takes precedence. The default list applies only in multi mode on a
        // fresh start.
        if (savedInstanceState != null) {
            resultList = savedInstanceState.getStringArrayList(EXTRA_RESULT);
        } else if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            resultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_center_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitleText(getString(R.string.folder_all));

        commitButton = (Button) findViewById(R.id.commit);
        // The commit button exists only in multi mode; single mode returns on the first tap.
        if (mode == MODE_MULTI) {
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
            updateDoneText();
        } else {
            commitButton.setVisibility(View.GONE);
        }

        GridView gridView = (GridView) findViewById(R.id.grid);
        adapter = new ImageGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // The media query runs off the main thread and is cancelled in onDestroy.
        loadTask = new ImageLoadTask(this);
        loadTask.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the checked images survive re-creation.
        outState.putStringArrayList(EXTRA_RESULT, resultList);
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the camera tile only when showCamera is set. In multi mode the camera is
        // refused at the limit, because the photo would be appended.
        if (showCamera && position == 0) {
            if (mode == MODE_MULTI && resultList.size() >= maxCount) {
                showToastById(R.string.msg_amount_limit);
                return;
            }
            openCamera();
            return;
        }
        // With the camera tile, grid positions are one ahead of images; getItem does the shift.
        String path = (String) adapter.getItem(position);
        // Single mode replaces any selection with the tapped image and returns at once.
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(path);
            finishWithResult();
            return;
        }
        // A tap toggles the image. Removing is always allowed, while adding past maxCount is
        // refused with a toast.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            showToastById(R.string.msg_amount_limit);
            return;
        } else {
            resultList.add(path);
        }
        updateDoneText();
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, no file is created.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToastById(R.string.msg_no_camera);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Named IMG_<current millis>.jpg in the public pictures directory.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results arriving after cameraFile was cleared.
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        // A captured photo is appended (replacing the selection in single mode) and returned at
        // once, even in multi mode.
        if (resultCode == RESULT_OK) {
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            resultList.add(cameraFile.getAbsolutePath());
            finishWithResult();
        } else {
            // On cancel the target file is deleted if the camera left one, and cleared.
            FileUtils.deleteFile(cameraFile);
            cameraFile = null;
        }
    }

    private void updateDoneText() {
        // Disabled while nothing is selected. Otherwise the label shows count and limit, for
        // example 3 and 9.
        if (resultList.isEmpty()) {
            commitButton.setText(R.string.done);
            commitButton.setEnabled(false);
        } else {
            commitButton.setText(getString(R.string.done_num, resultList.size(), maxCount));
            commitButton.setEnabled(true);
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A null list, returned when the activity was gone, leaves the grid empty.
     */
    private void showImages(List<String> paths) {
        images.clear();
        if (paths != null) {
            images.addAll(paths);
        }
        adapter.notifyDataSetChanged();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The camera tile adds one cell: 20 images with the camera give 21 cells.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types keep recycled camera tiles out of image cells and image cells out of the
         * camera slot.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(MultiImageSelectorActivity.this);
            if (getItemViewType(position) == 0) {
                return convertView != null ? convertView : inflater.inflate(R.layout.list_item_camera, parent, false);
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_image, parent, false);
            }
            String path = (String) getItem(position);
            // The check state is recomputed on every bind because cells are recycled.
            boolean checked = resultList.contains(path);
            convertView.findViewById(R.id.checkmark).setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.checkmark).setSelected(checked);
            convertView.findViewById(R.id.mask).setVisibility(checked ? View.VISIBLE : View.GONE);

            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
            // Decoding is resized to the cell dimension to limit memory. Passing the old
            // controller lets Fresco reuse it.
            int size = getResources().getDimensionPixelSize(R.dimen.image_size);
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(imageView.getController())
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                            .setResizeOptions(new ResizeOptions(size, size))
                            .build())
                    .build());
            return convertView;
        }
    }

    /**
     * Static with a weak reference, so a running query does not keep a destroyed activity alive.
     */
    private static class ImageLoadTask extends AsyncTask<Void, Void, List<String>> {
        private final WeakReference<MultiImageSelectorActivity> activityRef;

        ImageLoadTask(MultiImageSelectorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // 按添加时间倒序查询媒体库中的图片
        @Override
        protected List<String> doInBackground(Void... params) {
            MultiImageSelectorActivity activity = activityRef.get();
            // If the activity is already collected, null is returned and onPostExecute ignores it.
            if (activity == null) return null;

            List<String> paths = new ArrayList<>();
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor yields an empty list rather than null.
            if (cursor == null) return paths;
            try {
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows whose file no longer exists on disk are skipped.
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            MultiImageSelectorActivity activity = activityRef.get();
            // Results are dropped when the activity is finishing or gone.
            if (activity != null && !activity.isFinishing()) {
                activity.showImages(paths);
            }
        }
    }
}
