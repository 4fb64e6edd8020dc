/*
 * Service bind callback for the feedback activity: on bind it fetches the label manager from the
 * service and then loads the board; on unbind it sets the field back to null.
 */
package com.obletix.publicnote.android.activities;

import com.obletix.publicnote.android.NoteServer.ManagerServiceBinder;

class FeedbackServiceCallback extends ManagerServiceBinder {
    final FeedbackActivity feedbackActivity;

    FeedbackServiceCallback(FeedbackActivity feedbackActivity) {
        super();
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onServiceBound() {
        feedbackActivity.labelManager = feedbackActivity.noteServerClient.getService().getBccLabelManager();
        feedbackActivity.loadBoard();
    }

    @Override
    public void onServiceUnbound() {
        feedbackActivity.labelManager = null;
    }
}
