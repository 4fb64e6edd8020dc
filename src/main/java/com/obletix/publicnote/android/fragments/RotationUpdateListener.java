/*
 * Rotates the refresh button's image on every animation frame by the animated angle in degrees,
 * around the pivot fixed at construction.
 */
package com.obletix.publicnote.android.fragments;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {


    final SelfDetailFragment fragment;
    final float pivotX;
    final float pivotY;

    RotationUpdateListener(SelfDetailFragment fragment,float px,float py){
        this.fragment=fragment;
        this.pivotX=px;
        this.pivotY=py;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        Matrix matrix = new Matrix();
        // A new matrix each frame makes the rotation absolute rather than added to the previous
        // frame's.
        matrix.postRotate(value, this.pivotX, this.pivotY);
        this.fragment.fab.setImageMatrix(matrix);
    }
}
