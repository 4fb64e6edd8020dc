/*
 * A SwipeRefreshLayout that adds load-more paging to the RecyclerView it contains. On the first
 * measure or layout it finds the first direct RecyclerView child and attaches a
 * LoadMoreScrollListener. The adapter must be a BaseLoadMoreAdapter; it is set directly or taken
 * from that RecyclerView when first needed, and a LoadStateObserver is registered on it. The
 * scroll listener starts a load and calls OnLoadListener.onLoadMore, and any adapter data change
 * calls finishLoading. loadMoreState, loading and loadMoreEnabled decide through canLoadMore
 * whether another load may start, and each state change is pushed to the adapter's footer item.
 */
package com.obletix.publicnote.android.widgets;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.obletix.publicnote.android.adapter.BaseLoadMoreAdapter;

public class RecyclerRefreshLayout extends SwipeRefreshLayout {


    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    OnLoadListener loadListener;

    public interface OnLoadListener {
        public void onLoadMore();
    }

    private RecyclerView recyclerView;


    private BaseLoadMoreAdapter adapter;
    LAYOUT_MANAGER_TYPE layoutManagerType;

    private boolean loadMoreEnabled = true;
    /**
     * NOM is idle. END blocks further loads, and finishLoading never resets it; only
     * setLoadMoreState can leave END.
     */
    LoadMoreState loadMoreState = LoadMoreState.NOM;
    /**
     * True from the start of a load until the next adapter data change; while it is true
     * canChildScrollUp returns false.
     */
    boolean loading = false;
    private RecyclerView.AdapterDataObserver adapterObserver = new LoadStateObserver(this);
    private RecyclerView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    public RecyclerRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.loadListener = onLoadListener;
    }

    public void setAdapter(BaseLoadMoreAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("you should be initialed the adapter");
        }
        this.adapter = adapter;
        registerObserver();
    }


    private void registerObserver() {
        try {
            // Unregistering first means that setting the same adapter again does not register the
            // observer twice. The IllegalStateException thrown for an observer that was never
            // registered is swallowed.
            adapter.unregisterAdapterDataObserver(adapterObserver);
        } catch (IllegalStateException e) {
            // 尚未注册到该adapter（它可能只被RecyclerView观察）
        }
        adapter.registerAdapterDataObserver(adapterObserver);
    }

    private BaseLoadMoreAdapter ensureAdapter() {
        if (adapter == null) {
            if (recyclerView == null) {
                throw new NullPointerException("you should be initialed the adapter");
            }
            // Falls back to the RecyclerView's own adapter. It throws if the RecyclerView has not
            // been found yet or its adapter is not a BaseLoadMoreAdapter.
            RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
            if (recyclerAdapter != null && recyclerAdapter instanceof BaseLoadMoreAdapter) {
                adapter = (BaseLoadMoreAdapter) recyclerAdapter;
                registerObserver();
            } else {
                throw new NullPointerException("you should be initialed the adapter");
            }
        }
        return adapter;
    }

    final void finishLoading() {
        loading = false;
        setRefreshing(false);
        if (loadMoreState != LoadMoreState.END) {
            loadMoreState = LoadMoreState.NOM;
        }
    }

    /**
     * 设置加载更多状态
     */
    public synchronized void setLoadMoreState(LoadMoreState loadState) {
        if (loadState != null) {
            loadMoreState = loadState;
            // Every state other than NOM, END included, counts as loading, which keeps canLoadMore
            // false.
            loading = loadMoreState != LoadMoreState.NOM;
            setAdapterLoadState(loadMoreState);
        }
    }

    /**
     * 设置Adapter的footer状态
     */
    final void setAdapterLoadState(LoadMoreState loadMoreState) {
        if (loadMoreState != null) {
            adapter = ensureAdapter();
            // While load-more is disabled, the footer is left untouched.
            if (adapter != null && loadMoreEnabled) {
                adapter.setLoadMoreState(loadMoreState);
                int footerPosition = adapter.getFooterPosition();
                if (footerPosition == -1 && loadMoreEnabled) {
                    // With no footer position, the last item is refreshed, e.g. 10 items gives 9;
                    // an empty adapter gives -1, so nothing is notified.
                    footerPosition = adapter.getItemCount() - 1;
                }
                if (footerPosition != -1) {
                    adapter.notifyItemChanged(footerPosition);
                }
            }
        }
    }

    public LoadMoreState getLoadMoreState() {
        return this.loadMoreState;
    }


    /**
     * 设置是否能刷新
     */
    public void setEnableRefresh(boolean enableRefresh) {
        if (this.isEnabled() != enableRefresh) {
            setEnabled(enableRefresh);
        }
    }

    /**
     * 设置是否能加载更多
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        if (loadMoreEnabled != enableLoadMore) {
            loadMoreEnabled = enableLoadMore;
            // Can throw here if no adapter has been set and none can be taken from the
            // RecyclerView.
            BaseLoadMoreAdapter adapter = ensureAdapter();
            if (adapter != null) {
                adapter.setFooterVisible(enableLoadMore);
            }
        }
    }

    /**
     * 设置下拉刷新时进度圈停留的位置
     */
    public void setRefreshOffset(int end) {
        setProgressViewEndTarget(false, end);
    }

    /**
     * 滚动到某个位置
     */
    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * @return 是否能加载更多
     */
    final boolean canLoadMore() {
        // A new load needs all four: the state is not END, no load is running, load-more is
        // enabled, and no pull-to-refresh is in progress.
        return loadMoreState != LoadMoreState.END && !loading && loadMoreEnabled && !isRefreshing();
    }

    // whether the list can still scroll up; never while loading more
    @Override
    public boolean canChildScrollUp() {
        boolean canScrollUp = false;
        if (!loading) {
            // Below API 14 a positive scrollY also counts as able to scroll up.
            if (Build.VERSION.SDK_INT < 14) {
                if (ViewCompat.canScrollVertically(recyclerView, -1)) {
                    canScrollUp = true;
                } else if (recyclerView.getScrollY() > 0) {
                    canScrollUp = true;
                }
            } else {
                canScrollUp = ViewCompat.canScrollVertically(recyclerView, -1);
            }
        }

        return canScrollUp;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child lookup runs only while no RecyclerView has been found, so the scroll listener
        // is attached once.
        if (recyclerView == null) {
            getRecyclerView();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        if (recyclerView == null) {
            getRecyclerView();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void getRecyclerView() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(scrollListener);
                break;
            }
        }
        if (recyclerView == null) {
            // The layout requires a RecyclerView as a direct child and throws at the first measure
            // without one.
            throw new IllegalArgumentException("no found RecyclerView");
        }
    }

    final void refreshLoadMoreState() {
        // Applies the current state again: this recomputes loading and notifies the footer item.
        setLoadMoreState(this.loadMoreState);
    }

}
