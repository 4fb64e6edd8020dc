/*
 * Describes one note image and carries it both between Android components, through Parcelable, and
 * to the server, through Gson. localPath is written to the parcel but has no @Expose, so a Gson
 * set to require @Expose leaves it out of the JSON while url, type, width and height go in.
 */
package com.obletix.publicnote.android.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 纸条上的图片：本地路径只在本机使用，url、格式和宽高随纸条的 imageInfo 上传
 */
public class Image implements Parcelable, Serializable {

    public static final Parcelable.Creator<Image> CREATOR = new ImageCreator();

    private String localPath;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("height")
    private Integer height;

    /**
     * The int width and height are boxed into Integer, so this constructor never leaves them null.
     */
    public Image(String localPath, String url, String type, int width, int height) {
        this.localPath = localPath;
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; readValue restores a null
     * width or height as null.
     */
    Image(Parcel source) {
        localPath = source.readString();
        url = source.readString();
        type = source.readString();
        width = (Integer) source.readValue(Integer.class.getClassLoader());
        height = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    /** 还未上传的本地图片 */
    public static Image build(String localPath) {
        Image image = new Image(localPath, null, null, 0, 0);
        // Reset to null after the constructor boxed 0, so a not-yet-uploaded image has no size
        // rather than a size of zero.
        image.width = null;
        image.height = null;
        return image;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(url);
        dest.writeString(type);
        // writeValue is used rather than writeInt, so a null width or height survives the parcel
        // round trip.
        dest.writeValue(width);
        dest.writeValue(height);
    }
}
