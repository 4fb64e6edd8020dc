/*
 * Hosts one page from a PagerAdapter at a time, driving the adapter in this order: startUpdate,
 * destroy the old item, instantiateItem, setPrimaryItem, finishUpdate. itemState keeps the
 * position and the object instantiateItem returned, so it can be handed back to destroyItem later.
 * Pages are only created while attached to a window; before that, setCurrentItem just records the
 * index and onAttachedToWindow creates the page. The index and the adapter's saved state survive
 * instance-state saving.
 */
package com.obletix.publicnote.android.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 通过adapter每次只显示一个子项的容器
 */
public class FragmentGroup extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem;
    private ItemState itemState;


    public FragmentGroup(Context inContext) {
        super(inContext);
    }

    public FragmentGroup(Context inContext, AttributeSet inAttrs) {
        super(inContext, inAttrs);
    }

    public void setAdapter(PagerAdapter inAdapter) {
        switchAdapter(inAdapter, this.adapter);
        this.adapter = inAdapter;
        setCurrentItem(0);
    }

    public void setAdapterAt(PagerAdapter inAdapter, int index) {
        switchAdapter(inAdapter, this.adapter);
        this.adapter = inAdapter;
        // An out-of-range index is clamped by setCurrentItem.
        setCurrentItem(index);
    }

    public android.support.v4.view.PagerAdapter getAdapter() {
        return this.adapter;
    }

    private void switchAdapter(PagerAdapter newAdapter, PagerAdapter oldAdapter) {
        // Destroys the old adapter's live page inside that adapter's own update bracket, then
        // clears itemState and resets the index so the new adapter starts clean.
        if (oldAdapter != null) {
            oldAdapter.startUpdate(this);
            if (this.itemState != null) {
                oldAdapter.destroyItem(this, this.itemState.position, this.itemState.item);
            }
            oldAdapter.finishUpdate(this);
            this.itemState = null;
            this.currentItem = 0;
        }
    }

    public void setCurrentItem(int inItem) {
        // With no adapter or an empty one nothing happens, not even recording the index.
        if (adapter != null && this.adapter.getCount() > 0) {
            // Clamps into 0..count-1: with 4 items, -3 becomes 0 and 7 becomes 3.
            if (inItem <= 0) {
                inItem = 0;
            }
            if (inItem >= this.adapter.getCount()) {
                inItem = this.adapter.getCount() - 1;
            }
            if (this.currentItem != inItem) {
                this.currentItem = inItem;
            }
            // Without a window token only the index is recorded; onAttachedToWindow calls back
            // here to build the page.
            if (getWindowToken() != null) {
                this.adapter.startUpdate(this);
                // The previous page is destroyed only when the position changes. For the same
                // position instantiateItem is still called again, so the adapter must handle a
                // repeat call for a live page.
                if ((this.itemState != null) && (itemState.position != inItem)) {
                    this.adapter.destroyItem(this, this.itemState.position, this.itemState.item);
                }

                if (this.itemState == null) {
                    this.itemState = new ItemState();
                }
                this.itemState.position = this.currentItem;
                this.itemState.item = this.adapter.instantiateItem(this, this.currentItem);
                this.adapter.setPrimaryItem(this, this.itemState.position, this.itemState.item);
                adapter.finishUpdate(this);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable result = super.onSaveInstanceState();
        SavedState localSavedState = new SavedState(result);
        localSavedState.position = this.currentItem;
        if (this.adapter != null) {
            localSavedState.adapterState = this.adapter.saveState();
        }
        return localSavedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable inState) {
        if (!(inState instanceof SavedState)) {
            super.onRestoreInstanceState(inState);
        } else {

            SavedState localSavedState = (SavedState) inState;
            super.onRestoreInstanceState(localSavedState.getSuperState());
            // Restoring needs the adapter to be set already; otherwise the saved position and
            // adapter state are dropped.
            if (this.adapter != null) {
                this.adapter.restoreState(localSavedState.adapterState, localSavedState.classLoader);
                setCurrentItem(localSavedState.position);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setCurrentItem(this.currentItem);
    }

    /**
     * Detaching keeps the current page and itemState; on reattach, setCurrentItem runs again for
     * the same position.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public static class SavedState
            extends BaseSavedState {
        /**
         * Written and read in the same order: position, then the adapter's state. classLoader is
         * not written and is filled in on read.
         */
        int position;
        Parcelable adapterState;
        ClassLoader classLoader;

        public static final Parcelable.Creator<SavedState> CREATOR = android.support.v4.os.ParcelableCompat.newCreator(new SavedStateCreator());
        public SavedState(Parcelable inState) {
            super(inState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.position);
            out.writeParcelable(this.adapterState, flags);
        }

        @Override
        public String toString() {
            return "FragmentPager.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " position=" + this.position + "}";
        }


        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            this.position = in.readInt();
            this.adapterState = in.readParcelable(loader);
            this.classLoader = loader;
        }

    }

    static class ItemState {
        int position;
        Object item;

    }
}
