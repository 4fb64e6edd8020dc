/*
 * Shared click handler for the action views of NoteAdapter rows. It reads the position stored
 * under the adapter item tag key and forwards it, with the view, to the adapter's item-click
 * listener. Views without a tag are ignored.
 */
package com.obletix.publicnote.android.adapter;

import android.view.View;

import com.obletix.publicnote.android.R;

class NoteTagClickListener implements View.OnClickListener {
    final NoteAdapter adapter;

    NoteTagClickListener(NoteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        synchronized (NoteAdapter.class){
            Object object = v.getTag(R.id.adapter_item_tag_key);
            if(object!=null){
                // The value -100 means no usable position, so a tag that is not an Integer is
                // skipped.
                int position = -100;
                if(object instanceof Integer||object.getClass().equals(int.class)){
                    position = (int) object;
                }
                if(position!=-100) {
                    adapter.onItemClickListener.onItemClick(adapter,v,position);
                }
            }
        }
    }
}
