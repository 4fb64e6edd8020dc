package com.obletix.publicnote.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends StatedFragment
{
    protected boolean viewCreated;
    protected boolean userVisible;

    @Override
    public void f (boolean isVisibleToUser)
    {
        super.f(isVisibleToUser);

        if (u())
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
    public View a (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.a(inflater, container, savedInstanceState);

        viewCreated = true;
        return rootView;
    }

    @Override
    public void g ()
    {
        unloadData();
        super.g();
    }

    @Override
    public void h ()
    {
        viewCreated = false;

        unloadData();
        super.h();
    }

    @Override
    public void w ()
    {
        super.w();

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
        restoreViewState();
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
    protected abstract void restoreViewState ();

    /**
     * called when current fragment is gone from to user,
     */
    protected abstract void unloadData ();
}
