/*
 * Immutable snapshot of a RecyclerView's visible window: adapter positions of the first and last
 * visible items, the attached child count and the total item count.
 */
package com.obletix.publicnote.android.widgets;

/**
 * RecyclerView 当前可见的条目范围
 */
public class VisibleRange {
    public final int first;
    public final int last;
    public final int childCount;
    public final int itemCount;

    public VisibleRange(int first, int last, int childCount, int itemCount) {
        this.first = first;
        this.last = last;
        this.childCount = childCount;
        this.itemCount = itemCount;
    }
}
