/*
 * Forwards clicks on its view to the feedback activity's onBackPressed, so the tap acts like the
 * system Back key.
 */
package com.obletix.publicnote.android.activities;

import android.view.View;

class FeedbackBackClickListener implements View.OnClickListener {
    final FeedbackActivity feedbackActivity;

    FeedbackBackClickListener(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onClick(View v) {
        feedbackActivity.onBackPressed();
    }
}
