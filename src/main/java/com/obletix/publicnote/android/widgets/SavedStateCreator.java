/*
 * Builds FragmentGroup.SavedState objects and arrays of them for the support library's parcelable
 * creator; the untyped createFromParcel and newArray overrides hand off to the typed methods.
 */
package com.obletix.publicnote.android.widgets;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {

    public FragmentGroup.SavedState createState(Parcel in, ClassLoader loader) {

        return new FragmentGroup.SavedState(in, loader);
    }

    public FragmentGroup.SavedState[] createStateArray(int size) {

        return new FragmentGroup.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return createState(parcel, classLoader);
    }

    @Override
    public Object[] newArray(int i) {
        return createStateArray(i);
    }
}
