/*
 * Adapter base for RecyclerView lists of data rows followed by an optional footer row that reports
 * load-more progress. getItemCount adds a footer slot, and a header slot when hasHeader is true,
 * to the data size. getItemViewType marks the last slot as the footer, and creation and binding
 * dispatch on that type either to the footer code here or to the abstract item methods a subclass
 * supplies. The data list is edited in place by insert, insertAll, remove and clear, each sending
 * the matching notification. setLoadMoreState only stores the state, which appears the next time
 * the footer is bound.
 */
package com.obletix.publicnote.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.widgets.LoadMoreState;

import java.util.List;

public abstract class BaseLoadMoreAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<E> dataList;
    protected View headerView;
    protected View footerView;

    protected OnItemClickListener<E> onItemClickListener;

    public static interface OnItemClickListener<E> {
        void onItemClick(BaseLoadMoreAdapter<E> adapter, View view, int position);
        boolean onItemLongClick(BaseLoadMoreAdapter<E> adapter, View view, int position);
    }

    /**
     * View type codes used by creation and binding; getItemViewType as written yields only
     * TYPE_FOOTER or TYPE_ITEM, so TYPE_HEADER is reached only if a subclass overrides it.
     */
    protected final int TYPE_FOOTER = 0;
    protected final int TYPE_ITEM = 1;
    protected final int TYPE_HEADER = 2;

    protected String loadMoreText = "加载更多";
    protected boolean autoLoad = true;
    protected boolean footerVisible = true;

    /**
     * Starts as NOM, which bindFooterViewHolder renders as a hidden footer row.
     */
    private LoadMoreState loadMoreState = LoadMoreState.NOM;

    public BaseLoadMoreAdapter() {  }

    public void setOnItemClickListener(OnItemClickListener<E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the caller's list itself and sends no notification, so the caller must refresh the
     * adapter after replacing it; later insert and remove calls modify this same list.
     */
    public void setDataList(List<E> dataList) {
        this.dataList = dataList;
    }

    public void setFooterVisible(boolean footerVisible) {
        // Acts only on a real change, and flips the flag before notifying so getItemCount already
        // reflects the new row count. Example with 5 data rows: hiding drops the count from 6 to 5
        // and notifies removal at 5, the old footer slot; showing raises it to 6 and notifies
        // insertion at 5.
        if (this.footerVisible != footerVisible) {
            this.footerVisible = footerVisible;

            if (!footerVisible) {
                int lastPosition = getItemCount();
                notifyItemRemoved(lastPosition);
            } else {
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    public boolean hasHeader() {
        return false;
    }

    public void setLoadMoreState(LoadMoreState state) {
        this.loadMoreState = state;
    }

    @Override
    public int getItemViewType(int position) {
        // 向下滑动，滑动到最底部时提示加载更多数据
        final boolean isFooterPosition = footerVisible && position == getItemCount() - 1;
        return isFooterPosition ?
                TYPE_FOOTER :
                TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int itemCount = footerVisible ? 1 : 0;
        itemCount = hasHeader() ? itemCount + 1 : itemCount;    // 现在没有头部显示，hasHeader()固定为false
        return itemCount + getDataCount();
    }

    public int getDataCount() {
        // A null list counts as empty, so an adapter without data still shows the footer alone.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createFooterViewHolder(parent, viewType);
        } else if (viewType == TYPE_HEADER) {
            return createHeaderViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // Remembers the most recently created footer view and tags it with its holder so
        // getFooterPosition can find the holder later.
        View footerView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.viewitem_footer, parent, false
        );
        this.footerView = footerView;

        FooterViewHolder holder = new FooterViewHolder(footerView);
        footerView.setTag(holder);

        return holder;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When a listener is set, data rows get the listener-taking bindItemView here and then the
        // two-argument bindItemView below as well, so subclasses receive both calls for the same
        // row.
        if (onItemClickListener != null && getItemViewType(position) != TYPE_FOOTER && getItemViewType(position) != TYPE_HEADER) {
            bindItemView(holder, position, onItemClickListener);
        }

        if (getItemViewType(position) == TYPE_FOOTER) {
            bindFooterViewHolder(holder, position);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            bindHeaderViewHolder(holder, position);
        } else {
            bindItemView(holder, position);
        }
    }

    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 暂时没有头部显示，有头部显示时需要重写
    }

    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on footer holders coming from createFooterViewHolder. NOM hides the row,
        // LOADING shows the loading text with the spinner, END shows the end text without it; any
        // other state leaves the views as they were.
        if (!footerVisible) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (loadMoreState == LoadMoreState.NOM) {
                footerViewHolder.itemView.setVisibility(View.GONE);
            } else if (loadMoreState == LoadMoreState.LOADING) {
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                footerViewHolder.loadMoreText.setText("加载更多");
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (loadMoreState == LoadMoreState.END) {
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                footerViewHolder.loadMoreText.setText("没有更多了");
                footerViewHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void bindItemView(RecyclerView.ViewHolder holder, int position, OnItemClickListener listener);
    protected abstract void bindItemView(RecyclerView.ViewHolder holder, int position);

    /**
     * Returns null for a null or empty list; otherwise converts the adapter position to a data
     * index and throws IllegalArgumentException outside the list, so with 3 rows and no header the
     * footer position 3 throws.
     */
    public E getItem(int i) {
        if (dataList == null || dataList.size() == 0) {
            return null;
        } else {
            int count = dataList.size();
            i = toDataPosition(i);
            if (i < 0 || i >= count) {
                throw new IllegalArgumentException("position out of bounds");
            }

            return dataList.get(i);
        }
    }

    public int toDataPosition(int position) {
        return hasHeader() ? position - 1 : position;
    }

    public int getFooterPosition() {
        // Returns -1 before any footer has been created or if its tag holds no holder; otherwise
        // the holder's adapter position, which RecyclerView also reports as -1 when the holder is
        // not currently placed.
        if (footerView == null) {
            return -1;
        } else {
            FooterViewHolder holder = (FooterViewHolder) footerView.getTag();
            return holder == null ? -1 : holder.getAdapterPosition();
        }
    }

    public void insertAll(List<? extends E> entities, int index) {
        // index is a data index; List.addAll throws IndexOutOfBoundsException beyond the list
        // size. Rows after the inserted block, footer included, are marked changed. Example: 4
        // rows plus footer, inserting 2 at index 1 gives count 7, inserted positions 1 and 2, and
        // a changed range from 3 of length 7 - 1 - 2 = 4.
        if (dataList != null && entities != null && entities.size() != 0) {
            dataList.addAll(index, entities);
            int position = hasHeader() ? index + 1 : index;
            notifyItemRangeInserted(position, entities.size());
            notifyItemRangeChanged(position + entities.size(), getItemCount() - position - entities.size());
        }
    }

    public void insert(E entity, int index) {
        // Example: 3 rows plus footer, inserting at 0 gives count 5; position 0 is inserted and
        // positions 1 to 4 are marked changed.
        if (dataList != null) {
            dataList.add(index, entity);
            int position = hasHeader() ? index + 1 : index;
            notifyItemInserted(position);
            notifyItemRangeChanged(position + 1, getItemCount() - position - 1);
        }
    }

    public void remove(int index) {
        // Out-of-range indexes and a null list are ignored. Example: 3 rows plus footer, removing
        // index 1 leaves count 3; position 1 is removed and positions 1 and 2 are marked changed.
        if (dataList != null && index >= 0 && index < dataList.size()) {
            dataList.remove(index);
            int position = hasHeader() ? index + 1 : index;
            if (position >= 0 && index <= dataList.size()) {
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        }
    }

    public void refreshItem(int index) {
        int position = hasHeader() ? index + 1 : index;
        notifyItemChanged(position);
    }

    public void clear() {
        // Only the data rows are reported removed, starting at position 0; the footer stays.
        // Nothing happens for a null or already empty list.
        if (dataList != null && dataList.size() != 0) {
            int count = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(0, count);
        }
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder {

        public final TextView loadMoreText;
        public final ProgressBar progressBar;

        public FooterViewHolder(View footer) {
            super(footer);

            loadMoreText = (TextView) footer.findViewById(R.id.tv_footer);
            progressBar = (ProgressBar) footer.findViewById(R.id.pb_footer);
        }
    }
}
