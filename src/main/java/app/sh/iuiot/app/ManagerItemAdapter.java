/*
 * Builds each row of the manager's popup menu from menuItems. A row is a button holding the
 * entry's text, with a divider image below it. Views are recycled, and their child views are
 * cached in a ViewHolder stored as the view's tag.
 */
package app.sh.iuiot.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class ManagerItemAdapter implements CheckedItemAdapter.ItemViewProvider {
    final FileSharingManager manager;

    private final LayoutInflater inflater;

    ManagerItemAdapter(FileSharingManager manager, LayoutInflater inflater) {
        this.manager = manager;
        this.inflater = inflater;
    }

    @Override
    public View provideView(int position, View cv, ViewGroup parent) {
        // A holder is created on every call, but it is replaced by the cached tag when cv is
        // recycled, so only freshly inflated rows keep it.
        FileSharingManager.ViewHolder holder = manager.new ViewHolder();
        if (cv == null) {
            // Inflating with a null parent means the layout root's layout parameters from the XML
            // are not applied.
            cv = inflater.inflate(R.layout.smart_home_operation_list_item2, null);
            holder.action = (Button) cv.findViewById(R.id.btn);
            holder.icon = (ImageView) cv.findViewById(R.id.line);
            cv.setTag(holder);
        } else {
            holder = (FileSharingManager.ViewHolder) cv.getTag();
        }
        // A popupWidth below 1, for example 0, falls back to the file_sharing_manage_edit_min_w
        // dimension, so the button always gets a positive width.
        holder.action.setWidth(manager.popupWidth < 1 ? manager.getResources().getDimensionPixelSize(
                R.dimen.file_sharing_manage_edit_min_w) : manager.popupWidth);
        holder.action.setTextColor(manager.getResources().getColor(android.R.color.white));
        holder.action.setBackgroundResource(android.R.color.transparent);
        String name = manager.menuItems.get(position);
        // A null entry is replaced by empty text.
        if (name == null) {
            name = "";
        }
        holder.action.setText(name);
        // the divider is hidden under the last entry
        if (position < manager.menuItems.size() - 1) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return cv;
    }
}
