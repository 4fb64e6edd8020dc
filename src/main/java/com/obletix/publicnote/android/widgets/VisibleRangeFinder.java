/*
 * Samples which adapter positions a RecyclerView currently shows, returning a new VisibleRange per
 * call. It returns null when there is no view or when the layout manager is of an unsupported
 * kind. Linear and grid managers report first and last directly, while a staggered grid reports
 * one position per span, which is reduced to the overall first and last.
 */
package com.obletix.publicnote.android.widgets;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class VisibleRangeFinder {
    RecyclerView recyclerView;
    /**
     * Per-span buffer for the staggered case, sized from the span count on first use and reused on
     * later calls.
     */
    private int[] cachedPositions;

    public VisibleRangeFinder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public VisibleRange find() {
        if (recyclerView == null)
            return null;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int layoutType;
        int childCount = -1;
        int itemCount = -1;
        int firstVisibleItem = -1;
        int lastVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager)
            layoutType = 1;
        else if (layoutManager instanceof GridLayoutManager)
            layoutType = 2;
        else if (layoutManager instanceof StaggeredGridLayoutManager)
            layoutType = 3;
        else
            return null;

        switch (layoutType) {
            case 1:
            case 2:
                childCount = layoutManager.getChildCount();
                itemCount = layoutManager.getItemCount();
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case 3:
                childCount = layoutManager.getChildCount();
                itemCount = layoutManager.getItemCount();
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (cachedPositions == null)
                    cachedPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                // The last positions are read and reduced before the same buffer is overwritten
                // with the first positions, so the order of these four lines matters.
                staggeredGridLayoutManager.findLastVisibleItemPositions(cachedPositions);
                lastVisibleItem = findMaxPosition(cachedPositions);
                staggeredGridLayoutManager.findFirstVisibleItemPositions(cachedPositions);
                firstVisibleItem = findMinPosition(cachedPositions);
                break;
        }
        return new VisibleRange(firstVisibleItem, lastVisibleItem, childCount, itemCount);

    }

    /**
     * Running maximum over all spans, -1 entries included: [4, -1, 7] gives 7, and all -1 gives
     * -1.
     */
    private int findMaxPosition(int[] positions) {
        int size = 0, maxSize = Integer.MIN_VALUE;
        for (int pos : positions) {
            if (pos > maxSize)
                size = pos;
            else
                size = maxSize;
            maxSize = size;
        }
        return maxSize;
    }

    /**
     * Running minimum that skips -1, the value a span reports when it shows nothing: [0, -1, 1]
     * gives 0, and if every span reports -1 the result stays Integer.MAX_VALUE.
     */
    private int findMinPosition(int[] positions) {
        int size = 0, minSize = Integer.MAX_VALUE;
        for (int pos : positions) {
            if (pos != -1 && (pos < minSize))
                size = pos;
            else
                size = minSize;
            minSize = size;
        }
        return minSize;
    }

}
