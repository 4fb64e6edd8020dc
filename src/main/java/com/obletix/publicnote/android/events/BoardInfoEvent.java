/*
 * Bus message that carries a board's details from the server and the request outcome.
 */
package com.obletix.publicnote.android.events;

import com.obletix.publicnote.android.restful.inentities.InBoardInfo;

public class BoardInfoEvent {
    public final CommType commType;
    public final InBoardInfo boardInfo;

    public BoardInfoEvent(CommType commType, InBoardInfo boardInfo) {
        this.commType = commType;
        this.boardInfo = boardInfo;
    }
}
