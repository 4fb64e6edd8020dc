/*
 * Sorts notes newest first by creation time; a null time counts as zero, so such notes come after
 * any note with a positive time.
 */
package com.obletix.publicnote.android.NoteServer.Managers;

import com.obletix.publicnote.android.restful.inentities.InNoteInfo;

import java.util.Comparator;

class NoteTimeDescComparator implements Comparator<InNoteInfo> {
	final UserManager manager;

	NoteTimeDescComparator(UserManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(InNoteInfo left, InNoteInfo right) {
		long leftTime = left.getCreateTime() == null ? 0L : left.getCreateTime();
		long rightTime = right.getCreateTime() == null ? 0L : right.getCreateTime();
		// Example: left time 100 and right time 200 give signum(100) = 1, so left sorts after
		// right.
		return Long.signum(rightTime - leftTime);
	}
}
