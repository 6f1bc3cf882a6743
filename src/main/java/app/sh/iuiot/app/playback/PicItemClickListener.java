/*
 * Handles taps on the picture grid. In edit mode a tap toggles the item's selection, updates its
 * check mark directly and keeps the list's selection count. Outside edit mode it places the whole
 * item list in an application-wide attribute keyed by HCPicList's class name. It then opens the
 * preview screen at the tapped position.
 */
package app.sh.iuiot.app.playback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.utils.Utils;

class PicItemClickListener implements AdapterView.OnItemClickListener {
    final HCPicList list;

    PicItemClickListener(HCPicList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Edit mode decides whether a tap selects an item or opens it.
        if (list.editMode) {
            // A position beyond the adapter's count is ignored.
            if (position < list.gridAdapter.getCount()) {
                HCPicItem item = (HCPicItem) list.gridAdapter.getItem(position);
                if (item != null) {
                    item.setSelected(!item.isSelected());
                    HCPicAdapter.ItemHolder holder = (HCPicAdapter.ItemHolder) view.getTag();
                    // The check mark is updated through the cell's holder instead of a full grid
                    // refresh. The count changes only when a holder is present.
                    if (holder != null) {
                        if (item.isSelected()) {
                            list.selectedCount++;
                            holder.checkBox.setVisibility(View.VISIBLE);
                        } else {
                            holder.checkBox.setVisibility(View.GONE);
                            list.selectedCount--;
                        }
                        // The count is clamped so it never falls below zero.
                        if (list.selectedCount < 0) {
                            list.selectedCount = 0;
                        }
                    }
                }
            }
        } else {
            // The list is handed over through the application object, not the intent, so the
            // preview reads the same list instance by that key.
            ZZGXApplication app = (ZZGXApplication) list.getApplication();
            app.putAttribute(HCPicList.class.getName(), list.items);
            Intent intent = new Intent(list, HCPicPreview.class);
            // "currPos" tells the preview which item to show first.
            intent.putExtra("currPos", position);
            Utils.startIntentWithAnim(list, intent, 1);
        }
    }
}
