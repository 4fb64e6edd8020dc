/*
 * Uploads image files through the Qiniu uploader client and reports the results as
 * ImageUploadEvents. Single files go through uploadImageAsync onto a lazily created single-thread
 * executor, so queued uploads run one at a time in submission order and each posts its event when
 * done. uploadImages instead compresses and uploads a whole list on the calling thread and returns
 * the event. Both paths share getUploadToken, which reuses the token cached in AppPreferences
 * until it fails to parse or expires, and uploadImageWithToken, which names the stored object and
 * builds its URL.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import android.text.TextUtils;

import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.events.CommType;
import com.obletix.publicnote.android.events.ImageUploadEvent;
import com.obletix.publicnote.android.qiniuhelper.http.ImageUploader;
import com.obletix.publicnote.android.qiniuhelper.token.UploadResult;
import com.obletix.publicnote.android.qiniuhelper.token.UploadToken;
import com.obletix.publicnote.android.restful.OkHttpProvider;
import com.obletix.publicnote.android.util.FileUtils;
import com.obletix.publicnote.android.util.ImageUtils;
import com.obletix.publicnote.android.util.ImageUtils.ImageInfo;
import com.obletix.publicnote.android.utils.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUploadManager extends BaseManager {
    private static ImageUploadManager instance = new ImageUploadManager();

    public static synchronized ImageUploadManager getInstance() {
        return instance;
    }

    private ImageUploader qiniuClient;
    private ExecutorService executor = null;

    @Override
    public void initialize() {
        if (instance == null)
            instance = new ImageUploadManager();

    }

    @Override
    public void stop() {
        super.stop();

    }

    /**
     * Created on first use with the shared OkHttp client for context; synchronized so concurrent
     * callers share one instance.
     */
    public synchronized ImageUploader getQiniuClient() {
        if (qiniuClient == null) {
            qiniuClient = new ImageUploader(OkHttpProvider.getClient(context));
        }
        return qiniuClient;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public void uploadImageAsync(File file, int requestId) {
        // A missing or unreadable file is reported at once as NULL_REQ with the same requestId,
        // and the executor is not used.
        if (file == null || !file.exists() || !file.canRead()) {
            de.greenrobot.event.EventBus.getDefault().post(new ImageUploadEvent(CommType.NULL_REQ, "文件错误", null, 0, requestId));
            return;
        }
        getExecutor().execute(new SingleUploadTask(file, requestId));
    }

    public String uploadImage(File file) throws Exception {
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(userId))
            throw new IllegalArgumentException("未登录");
        String token = getUploadToken();
        return this.uploadImageWithToken(file, token);
    }

    public String uploadImageWithToken(File file, String token) throws Exception {
        if (file == null || !file.exists() || !file.canRead()) {
            throw new IllegalArgumentException("文件错误");
        }
        String userId = AppPreferences.getInstance().getAccountKey();
        if (TextUtils.isEmpty(userId))
            throw new IllegalArgumentException("未登录");
        long time = System.currentTimeMillis();
        // The object key is the user id followed by the current millisecond time, e.g. user u1 at
        // time 1234 gives u11234.
        String key = userId + time;
        UploadResult ret = getQiniuClient().upload(token, key, file);
        String domain = AppPreferences.getInstance().getString("domain", null);
        if (domain == null || "".equals(domain.trim()))
            domain = "img-cdn.example";

        String url = String.format("http://%1$s/%2$s", domain, ret.getKey());
        return url;
    }

    private RemoteApiManager getRemoteManager() {
        RemoteApiManager manager = RemoteApiManager.getInstance();
        // Starts the remote manager with this manager's context if it has not been started yet.
        if (!manager.isStarted())
            manager.start(context);
        return manager;
    }

    public String getUploadToken() throws Exception {
        String token = AppPreferences.getInstance().getUploadToken();
        UploadToken get = UploadToken.parse(token);
        // A cached token that cannot be parsed or has expired is replaced and saved back;
        // exceptions from the fetch propagate to the caller.
        if (get == null || get.isExpired()) {
            token = getRemoteManager().fetchFirstNote().getToken();
            AppPreferences.getInstance().setUploadToken(token);
        }
        return token;
    }

    public ImageUploadEvent uploadImages(List<String> paths, int requestId) {
        if (paths == null || paths.size() == 0) {
            return new ImageUploadEvent(CommType.NULL_REQ, "文件错误", null, 0, requestId);
        }
        BatchUploadTask task = new BatchUploadTask(paths, requestId);
        // Runs synchronously on the calling thread; the event is returned, not posted.
        return task.executeBatch();
    }

    private class BatchUploadTask implements Runnable {

        public final List<String> paths;
        public final int requestId;

        public BatchUploadTask(List<String> paths, int requestId) {
            this.paths = paths;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            ImageUploadEvent event = executeBatch();
            de.greenrobot.event.EventBus.getDefault().post(event);
        }

        public ImageUploadEvent executeBatch() {
            String userId = AppPreferences.getInstance().getAccountKey();
            if (TextUtils.isEmpty(userId))
                return new ImageUploadEvent(CommType.FAIL, "未登录", null, 0, requestId);
            try {
                // One token serves the whole batch. Exceptions from fetching it or from creating
                // the temp file reach the outer handlers.
                String token = getUploadToken();
                HashMap<String, Image> map = new HashMap<String, Image>();
                File tempFile = FileUtils.createTempFile(context, ".jpg");
                // Every path is compressed into the same temp file. This works only because the
                // loop is sequential: each upload finishes before the next compression overwrites
                // the file.
                for (String srcPath : paths) {
                    try {
                        ImageInfo res = ImageUtils.compressImage(new File(srcPath), tempFile, 128 * 1024);
                        if (res != null) {
                            String url = uploadImageWithToken(tempFile, token);
                            Image image = new Image(srcPath, url, res.format, res.width, res.height);
                            map.put(srcPath, image);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                FileUtils.deleteFile(tempFile);
                return new ImageUploadEvent(CommType.SUCCESS, "", map, map.size(), requestId);
            } catch (IllegalArgumentException e) {
                return new ImageUploadEvent(CommType.NULL_REQ, e.getMessage(), null, 0, requestId);
            } catch (IllegalStateException e) {
                return new ImageUploadEvent(CommType.FAIL, "服务器错误", null, 0, requestId);
            } catch (Exception e) {

                return new ImageUploadEvent(CommType.FAIL, "服务器错误", null, 0, requestId);
            }

        }
    }

    private class SingleUploadTask implements Runnable {

        public final File file;
        public final int requestId;

        public SingleUploadTask(File file, int requestId) {
            this.file = file;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            try {
                String ret = uploadImage(file);
                HashMap<String, Image> map = new HashMap<String, Image>();
                // Single uploads do not measure width and height, so both are sent as 0; the map
                // has one entry keyed by the file's absolute path.
                String format = ImageUtils.getImageType(file, null);
                Image image = new Image(file.getAbsolutePath(), ret, format, 0, 0);
                map.put(file.getAbsolutePath(), image);
                de.greenrobot.event.EventBus.getDefault().post(new ImageUploadEvent(CommType.SUCCESS, "", map, 1, requestId));
            } catch (IllegalArgumentException e) {
                de.greenrobot.event.EventBus.getDefault().post(new ImageUploadEvent(CommType.NULL_REQ, e.getMessage(), null, 0, requestId));
            } catch (IllegalStateException e) {
                de.greenrobot.event.EventBus.getDefault().post(new ImageUploadEvent(CommType.FAIL, "服务器错误", null, 0, requestId));
            } catch (Exception e) {

                de.greenrobot.event.EventBus.getDefault().post(new ImageUploadEvent(CommType.FAIL, "服务器错误", null, 0, requestId));
            }
        }
    }
}
