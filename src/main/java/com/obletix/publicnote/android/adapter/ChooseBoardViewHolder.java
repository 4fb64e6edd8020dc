package com.obletix.publicnote.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.IBlackBoard;

public class ChooseBoardViewHolder extends RecyclerView.ViewHolder {

    public final Context context;

    public final TextView nameView;

    public final TextView addrView;

    public ChooseBoardViewHolder(View view){
        super(view);
        this.context = view.getContext();
        this.nameView = (TextView) view.findViewById(R.id.tv_choose_board_name);
        this.addrView = (TextView) view.findViewById(R.id.tv_choose_board_addr);
    }

    /**
     * A null or empty name becomes R.string.unknown, and the name is trimmed. A name of only
     * spaces passes the empty check and ends up blank after the trim.
     */
    public void bindNameAndCount(IBlackBoard board){
        String name = board.getName();
        if(TextUtils.isEmpty(name)){
            name = context.getString(R.string.unknown);
        }
        name = name.trim();

        Long noteCount = board.getNoteCount();
        // The count is appended only when it is non-null and positive. For example, "Cafe" with 5
        // notes gives "Cafe(5)", and with 0 notes stays "Cafe".
        if(noteCount != null && noteCount > 0){
            name = name.concat(
                    String.format("(%1$d)", noteCount));
        }

        nameView.setText(name);
    }

    public void bindAddr(IBlackBoard board){
        String addr= board.getAddr();

        // A null or empty address shows R.string.unknown; any other address is shown trimmed.
        if(TextUtils.isEmpty(addr)){
            addr = context.getString(R.string.unknown);
        }

        addrView.setText(addr.trim());
    }
}
