/*
 * Forwards a tap on a grid cell to the pager's callback, with the item's index in the whole list
 * and the item itself.
 */
package app.sh.iuiot.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;

class GridItemClickListener implements AdapterView.OnItemClickListener {

	final GridPager owner;

	GridItemClickListener(GridPager owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.println("=====onItemClick======");
		if (owner.listener != null) {

			// Uses the page last selected; for example, page 2 with 4 items per page turns cell 1
			// into index 9.
			int pos = owner.currentPage * owner.pageSize + position;

			if (pos >= 0 && pos < owner.items.size()) {
				Object mItem = owner.items.get(pos);
				owner.listener.onItemClick(parent, view, pos, id, mItem);
			}

		}
	}

}
