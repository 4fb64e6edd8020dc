package com.obletix.publicnote.android.fragments;

import com.obletix.publicnote.android.events.BoardCountEvent;

import de.greenrobot.event.EventBus;

/**
 * Runnable that asks the owner's boardManager for boards using its loadedCount, the fixed value 25
 * and its location, then posts the BoardCountEvent on EventBus. Any exception is printed and
 * reported with a toast.
 */
class ServerRequestTask implements Runnable {
    final ChooseBoardFragment owner;
    ServerRequestTask(ChooseBoardFragment chooseboardfragment) {
        owner = chooseboardfragment;
    }

    @Override
    public void run() {
        try {
            BoardCountEvent boardsEvent = owner.boardManager.fetchBoardsByLocation(owner.loadedCount, 25, owner.location);
            EventBus.getDefault().post(boardsEvent);
        } catch (Exception exception) {
            exception.printStackTrace();
            owner.showToast("连接服务器失败");
        }
    }
}
