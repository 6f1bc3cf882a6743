package app.sh.iuiot.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list/grid adapter over the given items whose rows are built by an ItemViewProvider, so each
 * screen keeps its own row layout (and its own selection state) in the provider.
 */
public class CheckedItemAdapter<T> extends BaseAdapter {

	/** Builds the row for a position; the provider reads the item from its own list. */
	public interface ItemViewProvider {
		View provideView(int position, View convertView, ViewGroup parent);
	}

	protected Context context;
	protected List<T> items;
	protected ItemViewProvider provider;

	public CheckedItemAdapter(Context context, List<T> items, ItemViewProvider provider) {
		this.context = context;
		this.items = items != null ? items : new ArrayList<T>();
		this.provider = provider;
	}

	/** Shows the new list (null keeps the current one) and redraws. */
	public void replaceItems(List<T> items) {
		if (items != null) {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	public void setItems(List<T> items) {
		replaceItems(items);
	}

	public void updateData(List<T> items) {
		replaceItems(items);
	}

	public void updateActions(List<T> items) {
		replaceItems(items);
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (provider != null) {
			return provider.provideView(position, convertView, parent);
		}
		return convertView;
	}
}
