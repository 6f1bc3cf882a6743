/*
 * Row check box handler that copies the box's checked state into the selected flag of the MAC
 * entry at this row's position, then asks the list adapter to redraw.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.CheckBox;

class MacCheckBoxListener implements View.OnClickListener {

    final RouterMacFilterActivity.MacListAdapter holder;

    private final int position;

    MacCheckBoxListener(RouterMacFilterActivity.MacListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = (CheckBox) view;
        checkBox.isChecked();
        // The write is made while holding the RouterMacFilterActivity class lock.
        synchronized (RouterMacFilterActivity.class)
        {
            holder.activity.macFilterParcel.macLists.get(position).setSelected(checkBox.isChecked());
        }
        holder.activity.adapter.notifyDataSetChanged();
    }

}
