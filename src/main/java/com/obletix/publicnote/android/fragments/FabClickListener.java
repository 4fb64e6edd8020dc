/*
 * Starts a refresh when the button is tapped: it gets the fragment's rotation animator (built
 * once, then reused), starts it, and asks the user manager to run its background work.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class FabClickListener implements View.OnClickListener {

    final SelfDetailFragment fragment;

    FabClickListener(SelfDetailFragment detailFragment){
        this.fragment=detailFragment;
    }

    @Override
    public void onClick(View v) {
        // Without a bound service there is no manager, so the tap is ignored and nothing spins.
        if (this.fragment.userManager != null) {
            this.fragment.animator = this.fragment.getRefreshAnimator();
            this.fragment.animator.start();
            this.fragment.userManager.runInBackground();
        }
    }
}
