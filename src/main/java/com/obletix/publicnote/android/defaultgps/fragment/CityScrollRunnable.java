/*
 * Checks the city row at a stored position in the fragment's list and smoothly scrolls it to the
 * top; CityFragment posts it after loading cities.
 */
package com.obletix.publicnote.android.defaultgps.fragment;

class CityScrollRunnable implements Runnable {
final CityFragment fragment;
final int position;

CityScrollRunnable(CityFragment fragment, int position){
    this.fragment = fragment;
    this.position = position;
}

@Override
public void run() {
    fragment.listView.setItemChecked(position, true);
    // An offset of 0 places the row flush with the list's top edge.
    fragment.listView.smoothScrollToPositionFromTop(position, 0);
}
}
