/*
 * Supplies the row views for the linkage menu popup, one centred label for each entry of
 * actionNames.
 */
package app.sh.iuiot.app;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class GangedNameAdapter implements CheckedItemAdapter.ItemViewProvider {
    final GangedActivity2 activity;

    GangedNameAdapter(GangedActivity2 gangedActivity2) {
        this.activity = gangedActivity2;
    }

    @Override
    public View provideView(int position, View convertView, ViewGroup parent) {
        GangedActivity2.LabelHolder holder;
        // A new row is inflated once and keeps its LabelHolder in the tag, and recycled rows reuse
        // it.
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.app_smarthome_listview_textitem, null);
            holder = this.activity.new LabelHolder();
            holder.labelText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (GangedActivity2.LabelHolder) convertView.getTag();
        }
        // Out-of-range positions and null names leave the label untouched, including its gravity,
        // so a recycled row shows what it had before.
        if (!(this.activity.actionNames == null || position >= this.activity.actionNames.size())) {
            String title = this.activity.actionNames.get(position);
            if (title != null) {
                holder.labelText.setGravity(Gravity.CENTER);
                holder.labelText.setText(title);
            }
        }
        return convertView;
    }
}
