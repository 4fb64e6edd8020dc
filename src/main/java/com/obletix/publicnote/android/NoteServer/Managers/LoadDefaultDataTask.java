/*
 * Runs UserManager.syncAll on whatever thread executes it, then posts
 * LoadDefaultDataEvent.SUCCESS; if syncAll throws, no event is posted.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.events.LoadDefaultDataEvent;

class LoadDefaultDataTask implements Runnable {
	final UserManager manager;

	LoadDefaultDataTask(UserManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.syncAll();
        de.greenrobot.event.EventBus.getDefault().post(LoadDefaultDataEvent.SUCCESS);
	}
}
