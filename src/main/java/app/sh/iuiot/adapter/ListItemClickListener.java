/*
 * Passes a tap on a list row to the binder's callback, with the adapter's current list, so any
 * list set by updateItems is the one it sees.
 */
package app.sh.iuiot.adapter;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final ListBinder binder;

	ListItemClickListener(ListBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (binder.callback != null) {
			binder.callback.onItemClick(parent, view, position, id, binder.adapter.items);
		}
	}

}
