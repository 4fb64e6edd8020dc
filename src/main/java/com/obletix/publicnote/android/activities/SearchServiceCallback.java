/*
 * Service-binding callback for SearchBoardActivity: it stores the bound service's board manager on
 * bind and sets it to null on unbind.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class SearchServiceCallback extends ManagerServiceBinder
{

	public void onServiceBound() {
		activity.boardManager = activity.serverListener.getService().getBoardManager();
	}

	public void onServiceUnbound() {
		activity.boardManager = null;
	}
	
	final SearchBoardActivity activity;
	SearchServiceCallback(SearchBoardActivity activity)
	{
		this.activity = activity;
	}
}
