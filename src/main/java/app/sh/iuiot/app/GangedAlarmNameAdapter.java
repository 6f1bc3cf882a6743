/*
 * Supplies the row views for the type popup, one text label for each entry of typeNames.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;

class GangedAlarmNameAdapter implements CheckedItemAdapter.ItemViewProvider {
    final GangedActivity2 activity;

    GangedAlarmNameAdapter(GangedActivity2 gangedActivity2) {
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
        // For an out-of-range position or a null name the label is left as it is, so a recycled
        // row keeps its earlier text.
        if (!(this.activity.typeNames == null || position >= this.activity.typeNames.size())) {
            String title = this.activity.typeNames.get(position);
            if (title != null) {
                holder.labelText.setText(title);
            }
        }
        return convertView;
    }
}
