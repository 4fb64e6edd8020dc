/*
 * Connects AddBoardOrNoteIntentService to ManagerService: once bound, it copies the board, note
 * and image-upload managers into the service fields and sets ready. On unbind it clears ready
 * first and then sets the managers to null.
 */
package com.obletix.publicnote.android.NoteServer;

class AddBoardOrNoteManagerBinder extends ManagerServiceBinder {
    final AddBoardOrNoteIntentService service;

    AddBoardOrNoteManagerBinder(AddBoardOrNoteIntentService service) {
        this.service = service;
    }

    @Override
    public void onServiceBound() {
        service.boardManager = service.binder.getService().getBoardManager();
        service.noteManager = service.binder.getService().getNoteManager();
        service.pictureManager = service.binder.getService().getImageUploadManager();
        service.ready.set(true);
    }

    @Override
    public void onServiceUnbound() {
        service.ready.set(false);
        service.boardManager = null;
        service.noteManager = null;
        service.pictureManager = null;
    }
}
