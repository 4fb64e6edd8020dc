package uk.co.senab.photoview.ui.widgets;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the clicked item to the owner when the position is within its items.
 */
class ItemSelectListener implements AdapterView.OnItemClickListener {
	private final ChoiceDialog owner;
	
	ItemSelectListener(ChoiceDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every click is logged, including ones ignored below.
		owner.log("Selected index: %d", position);
		// Null items or an out-of-range position make the click a no-op.
		if (owner.items != null && position >= 0 && position < owner.items.length) {
			owner.selectItem(owner.items[position]);
		}
	}
}
