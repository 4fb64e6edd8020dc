/*
 * Maps each MyNotesActivity.NoteType ordinal to a case number: created 1, focus 2, reply 3, prise
 * 4. Switch statements can then branch on fixed numbers whatever the enum order, and any slot not
 * set stays 0.
 */
package com.obletix.publicnote.android.activities;

class MyNotesTypeSwitchMap {
    static final int[] $SwitchMap$com$obletix$publicnote$android$activities$MyNotesActivity$NoteType = new int[MyNotesActivity.NoteType.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0.
        try {
            $SwitchMap$com$obletix$publicnote$android$activities$MyNotesActivity$NoteType[MyNotesActivity.NoteType.created.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$activities$MyNotesActivity$NoteType[MyNotesActivity.NoteType.focus.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$activities$MyNotesActivity$NoteType[MyNotesActivity.NoteType.reply.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$activities$MyNotesActivity$NoteType[MyNotesActivity.NoteType.prise.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
