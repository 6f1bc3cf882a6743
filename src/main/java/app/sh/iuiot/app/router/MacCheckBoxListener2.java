/*
 * Click handler that copies the check box state held in the row's ItemHolder into the selected
 * flag of the MAC entry at the captured position, without locking or redrawing the list.
 */
package app.sh.iuiot.app.router;

import android.view.View;

class MacCheckBoxListener2 implements View.OnClickListener {

    final RouterMacFilterActivity.MacListAdapter holder;
    private final int position;
    private final RouterMacFilterActivity.ItemHolder item;

    MacCheckBoxListener2(RouterMacFilterActivity.MacListAdapter holder, int position, RouterMacFilterActivity.ItemHolder item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        holder.activity.macFilterParcel.macLists.get(position).setSelected(item.checkBox.isChecked());
    }

}
