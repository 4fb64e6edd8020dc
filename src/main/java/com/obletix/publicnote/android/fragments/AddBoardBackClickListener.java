/*
 * Click listener that turns a click on its view into a back press on the activity that holds the
 * given fragment.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class AddBoardBackClickListener implements View.OnClickListener
{
    final AddBoardFragment fragment;

    AddBoardBackClickListener (AddBoardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick (View view)
    {
        fragment.getActivity().onBackPressed();
    }
}
