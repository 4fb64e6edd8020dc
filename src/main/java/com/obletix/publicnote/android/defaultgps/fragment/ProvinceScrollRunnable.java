/*
 * Checks the province row at a stored position in the fragment's list and smoothly scrolls it to
 * the top; ProvinceFragment posts it with a delay after loading provinces.
 */
package com.obletix.publicnote.android.defaultgps.fragment;

class ProvinceScrollRunnable implements Runnable {

    final ProvinceFragment fragment;
    final int position;

    ProvinceScrollRunnable(ProvinceFragment fragment, int position){
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.listView.setItemChecked(position, true);
        // An offset of 0 aligns the row with the list's top edge.
        fragment.listView.smoothScrollToPositionFromTop(position, 0);
    }
}
