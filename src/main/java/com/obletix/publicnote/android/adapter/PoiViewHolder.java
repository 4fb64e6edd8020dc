/*
 * Holds the name, address and created-marker text views of one place search row, found once in the
 * constructor. setCreated either shows the marker or removes it from the layout with GONE, so a
 * reused row drops a stale marker when it is bound again.
 */
package com.obletix.publicnote.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obletix.publicnote.android.R;

public class PoiViewHolder extends RecyclerView.ViewHolder{
    public final TextView nameView;
    public final TextView addressView;
    public final TextView createdView;

    public PoiViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_poiname_sp);
        addressView = (TextView) itemView.findViewById(R.id.tv_poiaddress_sp);
        createdView = (TextView) itemView.findViewById(R.id.tv_already_created);
    }

    public void setName(String name){
        this.nameView.setText(name);
    }

    public void setAddress(String address){
        this.addressView.setText(address);
    }

    public void setCreated(boolean created) {
        createdView.setVisibility(created?View.VISIBLE:View.GONE);
    }
}
