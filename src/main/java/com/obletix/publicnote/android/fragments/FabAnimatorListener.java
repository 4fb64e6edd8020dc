/*
 * Blocks taps on the refresh button while its rotation animation runs. It puts the fragment's
 * shared fabClickListener back when the animation ends or is cancelled, so a second refresh cannot
 * start mid-spin.
 */
package com.obletix.publicnote.android.fragments;

import android.animation.Animator;

class FabAnimatorListener implements Animator.AnimatorListener {

    final SelfDetailFragment fragment;

    FabAnimatorListener(SelfDetailFragment detailFragment){
        this.fragment=detailFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // With no listener attached, taps during the spin do nothing.
        this.fragment.fab.setOnClickListener(null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fragment.fab.setOnClickListener(this.fragment.fabClickListener);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.fragment.fab.setOnClickListener(this.fragment.fabClickListener);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
