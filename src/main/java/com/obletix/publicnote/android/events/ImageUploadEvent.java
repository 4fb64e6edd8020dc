/*
 * Event whose public final fields are set once by the constructor. The images map is stored by
 * reference, so the poster and every receiver share the same HashMap instance.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.Image;

import java.util.HashMap;

/**
 * 图片上传结果：images 以本地路径为键，imageCount 是上传成功的张数，requestCode 是发起上传时的请求号
 */
public class ImageUploadEvent {
    public final CommType commType;
    public final String message;
    public final HashMap<String, Image> images;
    public final int imageCount;
    public final int requestCode;

    public ImageUploadEvent(CommType commType, String message, HashMap<String, Image> images, int imageCount, int requestCode) {
        this.commType = commType;
        this.message = message;
        this.images = images;
        this.imageCount = imageCount;
        this.requestCode = requestCode;
    }
}
