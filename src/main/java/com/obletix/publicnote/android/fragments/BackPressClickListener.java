/*
 * Click handler that makes a tap behave like the system Back key for the activity hosting an
 * AddNoteFragment, which must be attached because getActivity() is dereferenced.
 */
package com.obletix.publicnote.android.fragments;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final AddNoteFragment fragment;

    BackPressClickListener(AddNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
