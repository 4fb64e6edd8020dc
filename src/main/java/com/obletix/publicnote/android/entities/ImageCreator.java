/*
 * Creator that Android uses to rebuild Image objects from a Parcel. Each interface method hands
 * off to a public helper, which calls Image's Parcel constructor or allocates an array.
 */
package com.obletix.publicnote.android.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image的Parcel生成器
 */
final class ImageCreator implements Parcelable.Creator<Image>{

    @Override
    public Image createFromParcel(Parcel source) {
        return createImage(source);
    }

    @Override
    public Image[] newArray(int size) {
        return newImageArray(size);
    }

    public Image createImage(Parcel source) {
        return new Image(source);
    }

    public Image[] newImageArray(int size) {
        return new Image[size];
    }
}
