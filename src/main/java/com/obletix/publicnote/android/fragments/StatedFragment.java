/*
 * Base fragment that keeps a subclass's view state in its own arguments Bundle, so the state
 * outlives view destruction and instance saving. State is captured through onSaveState in
 * onSaveInstanceState and onDestroyView, and stored under a fixed key. It is replayed through
 * onRestoreState in onActivityCreated; when nothing was stored, onRestoreView runs instead.
 */
package com.obletix.publicnote.android.fragments;

import android.os.Bundle;

import com.obletix.publicnote.android.BaseFragment;

public abstract class StatedFragment extends BaseFragment {

    private Bundle savedViewState;


    public StatedFragment() {
        // Arguments are set in the constructor because saving throws when they are missing.
        setArguments(new Bundle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!restoreStateFromArguments()) {
            onRestoreView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        saveStateToArguments();
        super.onDestroyView();
    }

    // keeps the view state in the arguments so it can be restored later
    private void saveStateToArguments() {
        // With no view there is nothing new to capture, so the last captured bundle is written
        // again.
        if (getView() != null) {
            savedViewState = saveState();
        }

        if (savedViewState != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putBundle("internalSavedViewState8954201239547", savedViewState);
            } else {
                throw new IllegalArgumentException("StatedFragment以及其子类必须要有Arguments");
            }
        }
    }

    private boolean restoreStateFromArguments() {
        // Returns true only when a saved bundle was found and handed to onRestoreState.
        boolean wantsToRestore = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            savedViewState = bundle.getBundle("internalSavedViewState8954201239547");
            if (savedViewState != null) {
                wantsToRestore = true;
                restoreState();
            }
        }

        return wantsToRestore;
    }

    private void restoreState() {
        if (savedViewState != null) {
            onRestoreState(savedViewState);
        }
    }

    private Bundle saveState() {
        Bundle bundle = new Bundle();
        onSaveState(bundle);
        return bundle;
    }

    protected abstract void onRestoreView();

    protected abstract void onSaveState(Bundle outState);

    protected abstract void onRestoreState(Bundle savedViewState);

}
