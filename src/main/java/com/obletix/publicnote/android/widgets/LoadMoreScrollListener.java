/*
 * Drives the load-more paging of a RecyclerRefreshLayout. onScrolled reads the child count, item
 * count and first and last visible positions from the list's layout manager. It also shows the
 * footer as loading once the last visible item reaches the second-to-last position. When scrolling
 * stops, onScrollStateChanged uses those stored values to decide whether the end has been reached.
 * If the layout allows it, it marks a load as started and calls the load listener; otherwise it
 * pushes the current state to the footer again.
 */
package com.obletix.publicnote.android.widgets;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final RecyclerRefreshLayout refreshLayout;
    /**
     * All four values stay -1 until the first onScrolled; the idle test then reads 0 <= -1, so no
     * load can start before any scroll.
     */
    int firstVisiblePosition = -1;
    int lastVisiblePosition = -1;
    int childCount = -1;
    int itemCount = -1;
    private int[] staggeredPositions;

    LoadMoreScrollListener(RecyclerRefreshLayout layout) {
        this.refreshLayout = layout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Example: 20 items, 8 attached children and first visible position 12 give 12 <= 12, so
        // the end counts as reached.
        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                (itemCount - childCount) <= firstVisiblePosition) {
            //触发加载更多
            if (refreshLayout.canLoadMore() && refreshLayout.loadListener != null) {
                // The state is set to LOADING before the listener is called, and
                // refreshLoadMoreState then sets loading and updates the footer. From then on
                // canLoadMore stays false until finishLoading, so repeated idle events start no
                // second load.
                refreshLayout.loadMoreState = LoadMoreState.LOADING;
                refreshLayout.refreshLoadMoreState();
                refreshLayout.loading = true;
                refreshLayout.loadListener.onLoadMore();
            } else {
                //设置footer的状态
                refreshLayout.setAdapterLoadState(refreshLayout.loadMoreState);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The type is detected once and stored on the layout. Grid is tested before Linear because
        // GridLayoutManager extends LinearLayoutManager; any other manager throws.
        if (refreshLayout.layoutManagerType == null) {
            if (layoutManager instanceof GridLayoutManager) {
                refreshLayout.layoutManagerType = RecyclerRefreshLayout.LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof LinearLayoutManager) {
                refreshLayout.layoutManagerType = RecyclerRefreshLayout.LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                refreshLayout.layoutManagerType = RecyclerRefreshLayout.LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (refreshLayout.layoutManagerType) {
            case LINEAR:
            case GRID:
                childCount = layoutManager.getChildCount();
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                childCount = layoutManager.getChildCount();
                itemCount = layoutManager.getItemCount();
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated once with one slot per span and reused. The last positions are reduced
                // to a single value before the first positions overwrite the array.
                if (staggeredPositions == null)
                    staggeredPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(staggeredPositions);
                lastVisiblePosition = findMaxPosition(staggeredPositions);
                staggeredGridLayoutManager.findFirstVisibleItemPositions(staggeredPositions);
                firstVisiblePosition = findMinPosition(staggeredPositions);
                break;
        }
        // Example: with 21 items this fires when the last visible position is 19.
        if (lastVisiblePosition == itemCount - 2) {
            if (refreshLayout.canLoadMore()) {
                refreshLayout.setAdapterLoadState(LoadMoreState.LOADING);
            }
        }
    }

    /**
     * Returns the largest entry, e.g. {3, 7, 5} gives 7; an empty array gives Integer.MIN_VALUE.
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

    private int findMinPosition(int[] positions) {
        int size = 0, minSize = Integer.MAX_VALUE;
        for (int pos : positions) {
            // Entries of -1, spans with no visible item, are skipped, e.g. {-1, 4, 2} gives 2; if
            // every entry is -1 the result is Integer.MAX_VALUE.
            if (pos != -1 && (pos < minSize))
                size = pos;
            else
                size = minSize;
            minSize = size;
        }
        return minSize;
    }
}
