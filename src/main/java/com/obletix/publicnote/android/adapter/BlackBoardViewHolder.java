/*
 * Holds the views of one board row, looked up once in the constructor and reused on each rebind,
 * and fills them from an IBlackBoard. The name and address fall back to the unknown text, and the
 * distance is formatted from the board's coordinates. The note count is drawn as a row of image
 * views, and the unread badge appears only for a positive count.
 */
package com.obletix.publicnote.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;
import com.obletix.publicnote.android.util.BirthdayUtils;
import com.obletix.publicnote.android.util.NumberViews;
import com.obletix.publicnote.android.utils.DistanceFormatter;

public class BlackBoardViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final TextView nameView;
    public final TextView addressView;
    public final TextView distanceView;
    public final TextView newNoteCountView;
    public final LinearLayout noteCountContainer;

    public BlackBoardViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.nameView = (TextView) itemView.findViewById(R.id.tv_board_name);
        this.addressView = (TextView) itemView.findViewById(R.id.tv_board_addr);
        this.distanceView = (TextView) itemView.findViewById(R.id.tv_board_distance);
        this.newNoteCountView = (TextView) itemView.findViewById(R.id.tv_board_new_note_count);
        this.noteCountContainer = (LinearLayout) itemView.findViewById(R.id.ll_note_count_num);
    }

    public void bindName(IBlackBoard board){
        String name = board.getName();
        // A null or empty name shows the localized unknown text. Any other name is trimmed, so a
        // name made only of spaces shows as blank.
        name = TextUtils.isEmpty(name)?context.getString(R.string.unknown):name;
        nameView.setText(name.trim());
    }

    public void bindAddress(IBlackBoard board){
        String address = board.getAddr();
        address = TextUtils.isEmpty(address)?context.getString(R.string.unknown):address;
        addressView.setText(address.trim());
    }

    public void bindDistance(IBlackBoard board){
        String distance = DistanceFormatter.getDistanceText(board.getLat(),board.getLng());
        // A null or empty formatted distance shows the unknown text instead.
        if(TextUtils.isEmpty(distance)){
            distanceView.setText(R.string.unknown);
            return;
        }
        distanceView.setText(distance.trim());

    }

    public void bindNoteCount(IBlackBoard board){
        Long count = board.getNoteCount();
        // The container is cleared first because the holder is reused; without this, the images
        // from the previous board's count would stay in front of the new ones.
        noteCountContainer.removeAllViews();
        for(ImageView view : NumberViews.createNumberViews(context,count)){
            noteCountContainer.addView(view);
        }
    }

    public void bindUnreadCount(IBlackBoard board){
        Integer unReadCount = board.getUnReadNoteCount();
        if(unReadCount!=null&&unReadCount>0){
            newNoteCountView.setText(BirthdayUtils.formatCount(unReadCount));
            newNoteCountView.setVisibility(View.VISIBLE);
        }else{
            newNoteCountView.setVisibility(View.GONE);
        }
    }

}
