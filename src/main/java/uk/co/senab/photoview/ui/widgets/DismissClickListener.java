/*
 * Forwards a click to the owner's dismiss listener, if one is set, while holding the owner's lock
 * for the null check and the call.
 */
package uk.co.senab.photoview.ui.widgets;

import android.view.View;

/**
 * Notifies the owner's dismiss listener, if any.
 */
class DismissClickListener implements View.OnClickListener {
	private final ChoiceDialog owner;
	
	DismissClickListener(ChoiceDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		synchronized (owner) {
			if (owner.dismissListener != null) {
				owner.dismissListener.onDismiss();
			}
		}
	}
}
