/*
 * Creator that rebuilds POI objects from a Parcel. createFromParcel calls POI(Parcel), which reads
 * the fields in the order writeToParcel wrote them; newArray allocates an empty array.
 */
package com.obletix.publicnote.android.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POI解封装生成器
 */
final class POICreator implements Parcelable.Creator<POI>{

    @Override
    public POI createFromParcel(Parcel source) {
        return createPoi(source);
    }

    @Override
    public POI[] newArray(int size) {
        return newPoiArray(size);
    }

    public POI createPoi(Parcel source) {
        return new POI(source);
    }

    public POI[] newPoiArray(int size) {
        return new POI[size];
    }
}
