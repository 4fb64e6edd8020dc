/*
 * Feeds a prebuilt list of page fragments to a view pager by index, and reports zero pages when
 * the list is null.
 */
package uk.co.senab.photoview.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    private final FragmentManager fragmentManager;

    public PhotoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so pages
        // are rebuilt from the current list instead of being kept.
        return POSITION_NONE;
    }

}
