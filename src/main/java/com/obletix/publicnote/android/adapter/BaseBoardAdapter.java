package com.obletix.publicnote.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.util.NumberViews;
import com.obletix.publicnote.android.utils.DistanceFormatter;

import java.util.List;

/**
 * Adapter for the board list. One bindItemView overload fills a row's data and the other wires its
 * click listeners.
 */
public class BaseBoardAdapter extends BaseLoadMoreAdapter<IBlackBoard> {

    public BaseBoardAdapter(List<IBlackBoard> dataList){
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewitem_base_board, parent, false);
        return new BoardViewHolder(view);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder viewHolder, int position, OnItemClickListener listener) {
        BoardViewHolder holder = (BoardViewHolder) viewHolder;
        // The listeners read the holder's layout position at click time, so a recycled or shifted
        // row reports the row it shows now.
        holder.itemView.setOnClickListener(new BaseBoardItemClickListener(this, holder, listener));
        holder.addrView.setOnClickListener(new BaseBoardAddrClickListener(this, holder, listener));
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder viewHolder, int position) {
        BoardViewHolder holder = (BoardViewHolder) viewHolder;
        // Row data comes from the board at this position; the distance is computed from its
        // lat/lng.
        IBlackBoard board = getItem(position);
        holder.bindName(board.getName());
        holder.bindNoteCount(board.getNoteCount());
        holder.bindDistance(DistanceFormatter.getDistanceText(
                board.getLat(), board.getLng()));
        holder.bindAddr(board.getAddr());
    }

    public static class BoardViewHolder extends RecyclerView.ViewHolder {

        public final Context context;

        public final TextView nameView;

        public final LinearLayout noteCountLayout;

        public final TextView newNoteCountView;

        public final TextView distanceView;

        public final TextView addrView;

        public BoardViewHolder(View view){
            super(view);
            this.context = view.getContext();
            this.nameView = (TextView) view.findViewById(R.id.tv_board_name);
            this.noteCountLayout = (LinearLayout) view.findViewById(R.id.ll_note_count_num);
            this.newNoteCountView = (TextView) view.findViewById(R.id.tv_board_new_note_count);
            // The new-note count is hidden once when the holder is created; nothing in this
            // adapter shows it again.
            this.newNoteCountView.setVisibility(View.GONE);
            this.distanceView = (TextView) view.findViewById(R.id.tv_board_distance);
            this.addrView = (TextView) view.findViewById(R.id.tv_board_addr);
        }

        public void bindName(String name){
            this.nameView.setText(name);
        }

        public void bindNoteCount(Long count){
            // The old digit views are cleared first, because a recycled holder would otherwise
            // keep the previous row's digits and append the new ones.
            this.noteCountLayout.removeAllViews();
            for(ImageView countView: NumberViews.createNumberViews(context, count)){
                this.noteCountLayout.addView(countView);
            }
        }

        public void bindDistance(String distanceText){
            this.distanceView.setText(distanceText);
        }

        public void bindAddr(String addr){
            this.addrView.setText(addr);
        }
    }
}
