/*
 * Immutable holder for the upload endpoint; DEFAULT is a shared instance with the standard upload
 * address.
 */
package com.obletix.publicnote.android.qiniuhelper.token;

/**
 * 七牛上传参数
 */
public class UploadOptions {
    public static final UploadOptions DEFAULT = new UploadOptions("http://upload.qiniu.com");

    public final String uploadUrl;

    public UploadOptions(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
