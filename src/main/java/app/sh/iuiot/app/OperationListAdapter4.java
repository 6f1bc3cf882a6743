/*
 * Supplies the rows of the operation popup's list, one button per entry of the activity's
 * menuList. Every row except the last shows its line image. Views are recycled through a holder
 * stored as the row's tag.
 */
package app.sh.iuiot.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class OperationListAdapter4 implements CheckedItemAdapter.ItemViewProvider {
    final GangedSetActivity activity;
    private final LayoutInflater inflater;

    OperationListAdapter4(GangedSetActivity gangedSetActivity, LayoutInflater layoutInflater) {
        this.activity = gangedSetActivity;
        this.inflater = layoutInflater;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        GangedSetActivity.ViewHolderPair viewHolder = this.activity.new ViewHolderPair();
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.smart_home_operation_list_item2, null);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GangedSetActivity.ViewHolderPair) convertView.getTag();
        }
        // A popupWidth below 1, such as 0, falls back to a dimension resource. Otherwise the
        // button takes popupWidth in pixels. Width, color and background are reset on every call,
        // so recycled rows look the same.
        viewHolder.deleteButton.setWidth(this.activity.popupWidth < 1 ? this.activity.getResources().getDimensionPixelSize(R.dimen.file_sharing_manage_edit_min_w) : this.activity.popupWidth);
        viewHolder.deleteButton.setTextColor(this.activity.getResources().getColor(android.R.color.white));
        viewHolder.deleteButton.setBackgroundResource(android.R.color.transparent);
        String item = this.activity.menuList.get(position);
        // A null menu entry shows as empty text instead of failing.
        viewHolder.deleteButton.setText(item == null ? "" : item);
        // With 3 entries, positions 0 and 1 show the line image and position 2 hides it, so the
        // list ends without a trailing line.
        if (position < this.activity.menuList.size() - 1) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
