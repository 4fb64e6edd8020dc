/*
 * Translates PushMessage.EventType ordinals into fixed case numbers for switch statements:
 * note_praise 1, comment_create 2, comment_delete 3, note_create 4, note_delete 5, board_create 6,
 * board_delete 7. The array has one slot per enum constant, and any constant not listed keeps 0.
 * For example, if note_create has ordinal 3, slot 3 holds 4.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.entities.PushMessage;

class PushMessageEventSwitchMap {
    static final int[] $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType = new int[PushMessage.EventType.values().length];

    static {
        // Separate try blocks mean a constant absent at run time (NoSuchFieldError) skips only its
        // own slot, and the class still loads.
        try {
            $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[PushMessage.EventType.note_praise.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[PushMessage.EventType.comment_create.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[PushMessage.EventType.comment_delete.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[PushMessage.EventType.note_create.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[PushMessage.EventType.note_delete.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[PushMessage.EventType.board_create.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obletix$publicnote$android$entities$PushMessage$EventType[PushMessage.EventType.board_delete.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
