/*
 * Takes the Image stored in the clicked view's tag and, while holding the layout's lock, passes
 * the layout, that view, the layout's pics and that image to the layout's pic click listener, if
 * one is set.
 */
package com.obletix.publicnote.android.widgets;

import android.view.View;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.Image;

class FlowPicsClickListener implements View.OnClickListener {
    final FlowPicsLayout layout;

    FlowPicsClickListener(FlowPicsLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        Image pic = (Image) view.getTag(R.integer.flaw_pic_layout_view_tag);
        synchronized (layout) {
            if (null != layout.picClickListener) {
                layout.picClickListener.onPicClick(layout, view, layout.pics, pic);
            }
        }
    }
}
