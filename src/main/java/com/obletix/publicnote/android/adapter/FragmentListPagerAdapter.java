package com.obletix.publicnote.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager over a fixed fragment list. A null list reports zero pages.
 */
public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm,
                                    List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Null is returned only when the list is null, and then the count is zero.
        return fragments == null? null: fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null? 0: fragments.size();
    }

}
