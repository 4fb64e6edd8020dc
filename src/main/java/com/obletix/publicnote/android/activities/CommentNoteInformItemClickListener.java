/*
 * Handles a pick from a list of report reasons shown in a dialog. The picked row's position
 * indexes the cna_inform_type_values string array, and that string becomes an InformType. The
 * activity then builds a report for the note and sends it through its inform manager. Afterwards
 * it shows the activity's blocking dialog and closes the reason dialog.
 */
package com.obletix.publicnote.android.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.entities.INote;
import com.obletix.publicnote.android.entities.InformType;
import com.obletix.publicnote.android.restful.outentities.OutInformNote;

class CommentNoteInformItemClickListener implements AdapterView.OnItemClickListener {
    final CommentNoteActivity commentNoteActivity;
    final INote note;
    final Dialog dialog;

    CommentNoteInformItemClickListener(CommentNoteActivity commentNoteActivity, INote note, Dialog dialog) {
        this.commentNoteActivity = commentNoteActivity;
        this.note = note;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String[] choices = commentNoteActivity.getResources().getStringArray(R.array.cna_inform_type_values);
        // A position outside the array sends no report, but the dialog steps below still run.
        if (position >= 0 && position < choices.length) {
            InformType informType = InformType.fromString(choices[position]);
            OutInformNote inform = commentNoteActivity.buildInformRequest(note, informType);
            commentNoteActivity.informManager.sendNote(inform);
        }
        commentNoteActivity.showBlockDialog("", true);
        this.dialog.dismiss();
    }
}
