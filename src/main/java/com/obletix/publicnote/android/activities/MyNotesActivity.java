/*
 * Shows one of four note lists chosen by the launching intent. onCreate reads the type, event and
 * note id extras, keeping created and note_nom as defaults while the id may stay null. It then
 * builds the toolbar and calls attachFragment, which picks the title and fragment class for the
 * type. The fragment is tagged with the type's enum name, so one restored after recreation is
 * found and reused, and only a fragment not yet added is placed in the container.
 */
package com.obletix.publicnote.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.obletix.publicnote.android.BaseActivity;
import com.obletix.publicnote.android.R;
import com.obletix.publicnote.android.fragments.ExtractNoteFragment;
import com.obletix.publicnote.android.fragments.MyNotesFragment;
import com.obletix.publicnote.android.fragments.NoteListFragment;
import com.obletix.publicnote.android.fragments.ReplyNoteListFragment;

/**
 * 我的纸条：创建的、关注的、评论过的、赞过的
 */
public class MyNotesActivity extends BaseActivity {

    public enum NoteType {
        created, focus, reply, prise
    }

    public enum ExtractEvent {
        note_nom, note_create, note_delete
    }

    private NoteType noteType = NoteType.created;
    private ExtractEvent extractEvent = ExtractEvent.note_nom;
    private String noteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        // Each enum extra replaces its default only when present; the note id has no default and
        // stays null when the key is missing.
        if (getIntent() != null) {
            NoteType type = (NoteType) getIntent().getSerializableExtra("FRAGMENT_TYPE");
            if (type != null) {
                noteType = type;
            }
            ExtractEvent event = (ExtractEvent) getIntent().getSerializableExtra("FRAGMENT_NOTE_EVENT");
            if (event != null) {
                extractEvent = event;
            }
            noteId = getIntent().getStringExtra("FRAGMENT_NOTE_ID");
        }
        // The toolbar must be set up first because attachFragment writes the title into titleView.
        initToolbar();
        attachFragment();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.tv_center_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        toolbar.setNavigationOnClickListener(new MyNotesBackClickListener(this));
    }

    private void attachFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tagging by type name keeps the four kinds of list apart in the fragment manager.
        String tag = noteType.name();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // The case number is looked up in MyNotesTypeSwitchMap's table for the current type; a
        // type mapped to no case leaves the title unset and the fragment as found, which may be
        // null.
        switch (MyNotesTypeSwitchMap.$SwitchMap$com$obletix$publicnote$android$activities$MyNotesActivity$NoteType[noteType.ordinal()]) {
            case 1:
                titleView.setText(R.string.lt_my_created_note);
                if (fragment == null) {
                    // Only the created and focus lists receive the event and note id; the comment
                    // and praise lists are built without arguments.
                    fragment = ExtractNoteFragment.newInstance(extractEvent, noteId);
                }
                break;
            case 2:
                titleView.setText(R.string.lt_my_focus_note);
                if (fragment == null) {
                    fragment = MyNotesFragment.newInstance(extractEvent, noteId);
                }
                break;
            case 3:
                titleView.setText(R.string.lt_my_comment_note);
                if (fragment == null) {
                    fragment = ReplyNoteListFragment.newInstance();
                }
                break;
            case 4:
                titleView.setText(R.string.lt_my_praise_note);
                if (fragment == null) {
                    fragment = NoteListFragment.newInstance();
                }
                break;
            default:
                break;
        }
        // A null fragment adds nothing, and isAdded stops a restored fragment from being replaced
        // with itself.
        if (fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fl_my_notes_container, fragment, tag).commit();
        }
    }
}
