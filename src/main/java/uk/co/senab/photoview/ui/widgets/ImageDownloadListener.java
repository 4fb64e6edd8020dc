/*
 * Reports an image download's success, failure message and percent progress.
 */
package uk.co.senab.photoview.ui.widgets;

/**
 * 图片下载的结果与进度回调
 */
public interface ImageDownloadListener {

    void onLoadSuccess();

    void onLoadFailure(String info);

    /**
     * @param progress 0 ~ 100
     */
    void onLoadProgress(int progress);
}
