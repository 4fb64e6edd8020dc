/*
 * Declares storage for note entities: adding, removing by id, checking membership and counting.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.entities.INote;

public interface NoteStore {
    void storeNote(INote entity);
    void removeNoteById(String id);
    boolean containsNote(INote entity);
    int getNoteCount();
}
