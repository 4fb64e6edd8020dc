/*
 * Keeps MainActivity.currentIndex in step with the page the ViewPager selects; scroll progress and
 * scroll-state changes are ignored.
 */
package com.obletix.publicnote.android.activities;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity mainActivity;

    MainPageChangeListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Ignore
    }

    @Override
    public void onPageSelected(int position) {
        // Writes only on a change, so selecting the current page again leaves the field alone.
        if(position != mainActivity.currentIndex) {
            mainActivity.currentIndex = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Ignore
    }
}
