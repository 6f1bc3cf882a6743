package app.sh.iuiot.adapter2;

import android.content.Context;

import java.util.List;

/**
 * The same adapter as CheckedItemAdapter, under the name the grid screens use.
 */
public class ItemAdapter<T> extends CheckedItemAdapter<T> {

	public interface ViewProvider extends CheckedItemAdapter.ItemViewProvider {
	}

	public ItemAdapter(Context context, List<T> items, CheckedItemAdapter.ItemViewProvider provider) {
		super(context, items, provider);
	}
}
