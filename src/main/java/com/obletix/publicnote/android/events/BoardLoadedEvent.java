/*
 * Event object carrying a CommType value and the IBlackBoard it refers to, in public final fields
 * set once by the constructor.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.entities.IBlackBoard;

public class BoardLoadedEvent {
    public final CommType type;
    public final IBlackBoard board;

    public BoardLoadedEvent(CommType type, IBlackBoard board) {
        this.type = type;
        this.board = board;
    }
}
