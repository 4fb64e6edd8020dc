package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.events.BoardListEvent;

import de.greenrobot.event.EventBus;

class ServerRequestTask implements Runnable {
    final ChooseBoardFragment owner;
    ServerRequestTask(ChooseBoardFragment chooseboardfragment) {
        owner = chooseboardfragment;
    }

    @Override
    public void run() {
        try {
            BoardListEvent boardsEvent = owner.accountManager.queryBoards(owner.loadedCount, 25, owner.location);
            EventBus.getDefault().post(boardsEvent);
        } catch (Exception exception) {
            exception.printStackTrace();
            owner.showErrorToast("连接服务器失败");
        }
    }
}
