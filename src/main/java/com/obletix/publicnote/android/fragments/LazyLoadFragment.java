package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Defers loadData until the view exists and the page is visible to the user. unloadData runs on
 * hide, on stop and on view destruction, so implementations must tolerate repeated calls.
 */
public abstract class LazyLoadFragment extends StatedFragment
{
    protected boolean viewCreated;
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the view exists. In that case isReadyToLoad is false, and
        // loading waits for onResume.
        if (getUserVisibleHint())
        {
            userVisible = true;
            loadIfVisible();
        }
        else
        {
            userVisible = false;
            unloadData();
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        viewCreated = true;
        return rootView;
    }

    @Override
    public void onStop ()
    {
        unloadData();
        super.onStop();
    }

    @Override
    public void onDestroyView ()
    {
        // Cleared first, so isReadyToLoad stays false from here on.
        viewCreated = false;

        unloadData();
        super.onDestroyView();
    }

    @Override
    public void onResume ()
    {
        super.onResume();

        // Reloads a visible tab on resume, pairing with the unloadData in onStop.
        loadIfVisible();
    }


    protected void loadIfVisible ()
    {
        if (isReadyToLoad())
        {
            startLoad();
        }
    }


    protected void startLoad ()
    {
        loadData();
    }


    /**
     * true once the view is created and the fragment is visible to the user;
     * subclasses may override this method
     */
    protected boolean isReadyToLoad ()
    {
        return viewCreated && userVisible;
    }

    /**
     * called when current fragment is visible to user,
     */
    protected abstract void loadData ();

    /**
     * called when current fragment is gone from to user,
     */
    protected abstract void unloadData ();
}
