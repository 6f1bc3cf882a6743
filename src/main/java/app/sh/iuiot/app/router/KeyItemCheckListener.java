/*
 * Copies a row checkbox's state into the item at the same position in the fragment's filters[2]
 * list, so the parcel follows what the user ticks.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class KeyItemCheckListener implements View.OnClickListener {
    final KeyFragment.KeyAdapter owner;
    private final KeyFragment.ViewHolder holder;
    private final int position;

    KeyItemCheckListener(KeyFragment.KeyAdapter owner, int position, KeyFragment.ViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // By the time a CheckBox runs its click listener, the click has already toggled it, so
        // isChecked() reports the new state.
        owner.fragment.filterParcel.filters[2].items.get(position).setChecked(holder.checkBox.isChecked());

    }
}
