package com.obletix.publicnote.android.fragments;

import android.view.View;

class BackClickListener2 implements View.OnClickListener
{
    final AddBoardFragment fragment;

    BackClickListener2 (AddBoardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick (View view)
    {
        fragment.getActivity().onBackPressed();
    }
}
