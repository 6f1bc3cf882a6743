/*
 * Gives a list one row per string of a fixed name array, reusing recycled rows and changing only
 * their label text.
 */
package app.sh.iuiot.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.sh.iuiot.R;

/**
 * The rows of an operation popup: one labelled row per name. The screen handles clicks with the
 * list's OnItemClickListener.
 */
public class OperationListAdapter extends BaseAdapter {

	String[] names;
	LayoutInflater inflater;

	public OperationListAdapter(Context context, String[] names) {
		// A null array becomes an empty one, so getCount returns 0 and the list shows no rows
		// instead of failing.
		this.names = names != null ? names : new String[0];
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a missing row is inflated from the layout.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.smart_home_operation_list_item, null);
		}
		TextView label = (TextView) convertView.findViewById(R.id.btn);
		label.setText(names[position]);
		return convertView;
	}
}
