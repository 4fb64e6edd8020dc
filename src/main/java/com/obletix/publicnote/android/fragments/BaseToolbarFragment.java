/*
 * Both pager visibility hints and show/hide changes decide whether this page supplies options-menu
 * items, and each change triggers a menu rebuild on the host activity.
 */
package com.obletix.publicnote.android.fragments;

import android.support.v4.app.FragmentActivity;

/**
 * 带有自己的 Toolbar 菜单的懒加载页面：可见性变化时让宿主 Activity 重新生成菜单，
 * 这样切换页面后 Toolbar 上只显示当前页面的菜单项
 */
public abstract class BaseToolbarFragment extends LazyLoadFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setHasOptionsMenu(isVisibleToUser);
        invalidateToolbarMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment supplies no menu even while its user-visible hint is true; it needs to
        // be both not hidden and visible.
        setHasOptionsMenu(!hidden && getUserVisibleHint());
        invalidateToolbarMenu();
    }

    protected void invalidateToolbarMenu() {
        FragmentActivity activity = getActivity();
        // setUserVisibleHint can run before the fragment is attached, when getActivity() returns
        // null.
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }
}
