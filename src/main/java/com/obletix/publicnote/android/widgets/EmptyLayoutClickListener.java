/*
 * Passes every click on the view it is attached to on to the given EmptyLayout's handleClick.
 */
package com.obletix.publicnote.android.widgets;

import android.view.View;

class EmptyLayoutClickListener implements View.OnClickListener {
    final EmptyLayout layout;

    EmptyLayoutClickListener(EmptyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.handleClick(view);
    }
}
