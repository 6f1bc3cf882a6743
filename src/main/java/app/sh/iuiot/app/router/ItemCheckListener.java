/*
 * Copies a checkbox's state into the item at position in filterParcel.filters[2], then refreshes
 * the adapter. The CheckBox has already toggled when onClick runs, so isChecked gives the new
 * value.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.CheckBox;

 class ItemCheckListener implements View.OnClickListener {

	final KeyFragment.KeyAdapter owner;
	private final int position;

	ItemCheckListener(KeyFragment.KeyAdapter owner, final int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		boolean checked = ((CheckBox) v).isChecked();
		synchronized (UrlFragment.class) {
			owner.fragment.filterParcel.filters[2].items.get(position).setChecked(checked);
		}
		owner.fragment.adapter.notifyDataSetChanged();
	}
}
