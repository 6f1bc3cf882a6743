/*
 * Acts as both the click listener and the row builder for the fan screen's operation list popup. A
 * click at position 0 starts key study, and every click then closes the popup. Rows use the
 * view-holder pattern: a new row inflates smart_home_operation_list_item and stores a ButtonHolder
 * in its tag, while a recycled row reads that holder back.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class FanOperationListAdapterListener implements ListCallback {
    final RCFanActivity activity;

    FanOperationListAdapterListener(RCFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> data) {
        switch (position) {
            case 0:
                activity.studyKey();
                break;
            default:
                break;
        }
        // The popup is dismissed for every position, including positions that have no action.
        activity.dismissOperationPopup();
    }

    @Override

    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> data) {
        RCFanActivity.ButtonHolder holder;
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            // ButtonHolder is an inner class, so it is created through the activity instance.
            holder = activity.new ButtonHolder();
            holder.button = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (RCFanActivity.ButtonHolder) convertView.getTag();
        }

        // A position past the end of data keeps the row's old text instead of throwing an index
        // error.
        if (position < data.size()) {
            holder.button.setText((String) data.get(position));
        }
        return convertView;
    }
}
