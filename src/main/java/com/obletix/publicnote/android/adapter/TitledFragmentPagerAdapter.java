package com.obletix.publicnote.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * State-saving pager with a title per page. Titles are indexed by the same position as fragments,
 * so titles needs at least as many entries as fragments.
 */
public class TitledFragmentPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no null check here. With a null list, getCount reports zero pages.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null? 0: fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the same position as the fragment.
        return titles.get(position);
    }
}
