/*
 * List-item handler for a report dialog. It maps the tapped row to a report type, builds a report
 * request for the comment through the fragment, sends it through the fragment's inform manager,
 * and then closes the dialog.
 */
package com.obletix.publicnote.android.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.InformType;
import com.obletix.publicnote.android.restful.inentities.NoteComment;
import com.obletix.publicnote.android.restful.outentities.OutInformComment;

class InformTypeItemClickListener implements AdapterView.OnItemClickListener {

    final NoteCommentFragment fragment;
    final NoteComment comment;
    final Dialog dialog;
    InformTypeItemClickListener(NoteCommentFragment fragment, NoteComment comment, Dialog dialog) {
        this.fragment = fragment;
        this.comment = comment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] values = fragment.getResources().getStringArray(R.array.cna_inform_type_values);
        // The position is used as an index into the cna_inform_type_values array, so the dialog
        // rows must be in that array's order. An out-of-range position sends nothing.
        if(position >= 0 && position < values.length) {
            InformType informType = InformType.fromString(values[position]);
            OutInformComment informRequest = fragment.buildInformRequest(comment, informType);
            fragment.informManager.sendComment(informRequest);
        }
        // The dialog closes whether or not a report was sent.
        dialog.dismiss();
    }
}
