/*
 * Page transformer that squeezes pages horizontally as they move off centre.
 */
package com.obletix.publicnote.android.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

class MainPageTransformer implements ViewPager.PageTransformer {
    final MainActivity mainActivity;

    MainPageTransformer(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void transformPage(View view, float position) {
        // A left page in (-1,0] pivots on its right edge with scale 1+position, so -0.25 gives
        // 0.75. A right page in (0,1] pivots on its left edge with scale 1-position. Pages outside
        // both ranges keep their last scale.
        if (position <= 0.0f && position > -1.0f) {
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(0);
            view.setScaleX(1.0f + position);
        } else if (position > 0.0f && position <= 1.0f) {
            view.setPivotX(0);
            view.setPivotY(0);
            view.setScaleX(1.0f - position);
        }
    }
}
