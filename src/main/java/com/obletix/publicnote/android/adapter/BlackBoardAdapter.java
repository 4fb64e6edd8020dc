/*
 * Shows boards in a RecyclerView on top of the load-more base adapter. Each item gets a
 * BlackBoardViewHolder whose bind methods fill the name, address, distance, note count and unread
 * badge. The list passed in becomes the adapter's data list as given.
 */
package com.obletix.publicnote.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;

import java.util.List;

public class BlackBoardAdapter extends BaseLoadMoreAdapter<IBlackBoard> {
    public BlackBoardAdapter(List<IBlackBoard> dataList) {
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_base_board,parent,false);
        return new BlackBoardViewHolder(itemView);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder_, int position, OnItemClickListener onItemClickListener) {
        // The cast is valid because createItemViewHolder only builds this holder type. Address
        // taps and row taps both report the position captured at bind time, and the caller tells
        // them apart by the view passed along.
        BlackBoardViewHolder holder = (BlackBoardViewHolder) holder_;
        holder.addressView.setOnClickListener(new BlackBoardAddrClickListener(this,onItemClickListener,position));
        holder.itemView.setOnClickListener(new BlackBoardCardClickListener(this,onItemClickListener,position));
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder_, int position) {
        IBlackBoard board = getItem(position);
        BlackBoardViewHolder holder = (BlackBoardViewHolder) holder_;
        holder.bindName(board);
        holder.bindAddress(board);
        holder.bindDistance(board);
        holder.bindNoteCount(board);
        holder.bindUnreadCount(board);
    }
}
