/*
 * Parcelable description of one viewer image, so it can be written into and rebuilt from a Parcel;
 * the Parcel constructor and writeToParcel must keep the same field order.
 */
package uk.co.senab.photoview.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片查看器中一张图片的信息: 地址, 缩略图地址, 类型(如 gif), 原始宽高
 */
public class ImageInfo implements Parcelable {

    public Uri uri;
    public Uri thumbnail;
    public String type;
    public int width;
    public int height;

    /**
     * Boxed width and height let callers pass null for an unknown size, which is stored as 0.
     */
    public ImageInfo(Uri uri, Uri thumbnail, String type, Integer width, Integer height) {
        this.uri = uri;
        this.thumbnail = thumbnail;
        this.type = type;
        this.width = width == null ? 0 : width;
        this.height = height == null ? 0 : height;
    }

    protected ImageInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes (uri, thumbnail, type, width, height);
        // reordering one side shifts every later field.
        uri = in.readParcelable(Uri.class.getClassLoader());
        thumbnail = in.readParcelable(Uri.class.getClassLoader());
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * 是否为gif动图
     */
    public boolean isGif() {
        // Case-insensitive substring test, so a type such as image/GIF counts as gif.
        return type != null && type.toLowerCase().contains("gif");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(thumbnail, flags);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
