package com.obletix.publicnote.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    final NoteCommentFragment fragment;

    RefreshListener2(NoteCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        //加载最新评论
        fragment.reloadNotes();
    }
}
