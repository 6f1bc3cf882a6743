/*
 * Forwards a long press on a grid cell to the pager's callback, with the item's index in the whole
 * list and the item, mapped the same way as taps.
 */
package app.sh.iuiot.adapter;

import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Log;

/**
 * 提供gridview长按事件监听
 * 
 */
class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final GridPager owner;

	GridItemLongClickListener(GridPager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.listener != null) {

			int pos = owner.currentPage * owner.pageSize + position;
			Log.println("=====setOnItemLongClickListener====mDatas.size==" + owner.items.size() + "===pos==" + pos);
			if (pos >= 0 && pos < owner.items.size()) {
				Object mItem = owner.items.get(pos);
				owner.listener.onItemLongClick(parent, view, pos, id, mItem);
			}
		}
		// Marks the long press handled in every case, even when no callback is set or the index
		// falls past the list end.
		return true;
	}
}
