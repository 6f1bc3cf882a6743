/*
 * Binds a list to a ListView through one ListCallback, which builds each row view and handles
 * taps. The adapter holds the list and passes the whole list to the callback along with each
 * position. updateItems swaps in a new list and redraws the rows.
 */
package app.sh.iuiot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListBinder {

	ListDataAdapter adapter;
	ListView listView;
	ListCallback callback;

	public ListBinder(Context context, ListView listView, List<?> list, ListCallback callback) {
		// An ArrayList is used as given, so later changes the caller makes to it reach the
		// adapter; any other list is copied once.
		ArrayList<?> items = list instanceof ArrayList ? (ArrayList<?>) list : new ArrayList<Object>(list);
		this.listView = listView;
		this.callback = callback;
		adapter = new ListDataAdapter(context, items, callback);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(new ListItemClickListener(this));
	}

	public void updateItems(ArrayList<?> items) {
		// A null list is ignored, and the old rows stay.
		if (items != null) {
			adapter.items = items;
			adapter.notifyDataSetChanged();
		}
	}

	class ListDataAdapter extends BaseAdapter {

		ListCallback callback;
		ArrayList<?> items;
		LayoutInflater inflater;

		public ListDataAdapter(Context context, ArrayList<?> items, ListCallback callback) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
			this.callback = callback;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (callback != null) {
				return callback.createView(position, convertView, parent, items);
			}
			return null;
		}

	}

}
