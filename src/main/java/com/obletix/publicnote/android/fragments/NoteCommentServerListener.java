/*
 * Service-binding callbacks for NoteCommentFragment. On bind they set the fragment's comment, user
 * account and inform managers from the service and then load comments. On unbind all three are
 * nulled, so checks such as the reload click's skip work.
 */
package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class NoteCommentServerListener extends ManagerServiceBinder {

    final NoteCommentFragment fragment;

    NoteCommentServerListener(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        fragment.commentManager = fragment.serverListener.getService().getNoteManager();
        fragment.userManager = fragment.serverListener.getService().getUserAccountManager();
        fragment.informManager = fragment.serverListener.getService().getInformManager();
        fragment.loadComments();
    }

    @Override
    public void onServiceUnbound() {
        fragment.commentManager = null;
        fragment.userManager = null;
        fragment.informManager = null;
    }
}
