package com.obletix.publicnote.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;

import java.util.List;

/**
 * Adapter for picking a board. Each row shows the board name with its note count, and the address.
 */
public class ChooseBoardAdapter extends BaseLoadMoreAdapter<IBlackBoard> {

    public ChooseBoardAdapter(List<IBlackBoard> dataList){
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewitem_choose_board, parent, false);
        return new ChooseBoardViewHolder(view);
    }

    /**
     * The position is fixed when the row is bound. The listener reports that value until the row
     * is bound again, even if items shift in between.
     */
    @Override
    protected void bindItemView(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener listener) {
        ((ChooseBoardViewHolder) viewHolder).itemView.setOnClickListener(new ChooseBoardClickListener(this, listener, position));
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder viewHolder, int position) {
        ChooseBoardViewHolder holder = (ChooseBoardViewHolder) viewHolder;
        IBlackBoard board = getItem(position);
        holder.bindNameAndCount(board);
        holder.bindAddr(board);
    }
}
