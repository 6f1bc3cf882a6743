/*
 * Backs the operation popup of RCSoundActivity: createView builds or reuses a row holding one
 * button whose label comes from the string list, and onItemClick closes the popup for any row.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class RCSoundOperationListCallback implements ListCallback {
    final RCSoundActivity activity;

    RCSoundOperationListCallback(RCSoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id,
                            ArrayList<?> buttons) {
        // The popup is dismissed before the position is examined, so every tap closes it; rows 1
        // and 2 only read the current key's property type.
        activity.dismissOperationPopup();
        switch (position) {
            case 1:
                if (activity.remoteController.currentKey != null) {
                    int key_type_tmp = activity.remoteController.currentKey.getPropertyType();
                }
                break;
            case 2:
                if (activity.remoteController.currentKey != null) {
                    int key_type_tmp = activity.remoteController.currentKey.getPropertyType();
                }
                break;
        }
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup, ArrayList<?> list) {
        // The fresh holder is discarded when a recycled view brings its own tagged holder.
        RCSoundActivity.PopupHolder holder = activity.new PopupHolder();
        //复用convertView
        if (view == null) {
            view = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.button = (Button) view.findViewById(R.id.btn);
            view.setTag(holder);
        } else {
            holder = (RCSoundActivity.PopupHolder) view.getTag();
        }
        //更新Button的text值
        if (position < list.size()) {
            String text = (String) list.get(position);
            holder.button.setText(text);
        }
        return view;
    }
}
