/*
 * Reports the end of the splash animation to SplashActivity by setting its splashFinished flag and
 * asking it to try entering the app.
 */
package com.obletix.publicnote.android.activities;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {
    final SplashActivity splashActivity;

    SplashAnimationListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Ignore
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is set before the call so tryEnterApp sees the animation as finished.
        splashActivity.splashFinished = true;
        splashActivity.tryEnterApp();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Ignore
    }
}
