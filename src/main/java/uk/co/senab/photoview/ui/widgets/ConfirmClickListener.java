package uk.co.senab.photoview.ui.widgets;

import android.view.View;

/**
 * Confirms the owner's current selection if it passes validation.
 */
class ConfirmClickListener implements View.OnClickListener {
	private final ChoiceDialog owner;
	
	ConfirmClickListener(ChoiceDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Only a selection that passes validation is confirmed; otherwise the click does nothing.
		if (owner.validateSelection(owner.currentSelection)) {
			owner.onConfirmed();
		}
	}
}
