/*
 * Popup list callback for ActionSetActivity: createView builds each row as a button labelled with
 * the matching string from items, and onItemClick handles a tap on a row. Only the row at position
 * 0 acts, asking the activity to confirm deletion of its selected action, and every tap then
 * closes the popup.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class ActionSetListCallback implements ListCallback {
    final ActionSetActivity activity;

    ActionSetListCallback(ActionSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> items) {
        switch (position) {
            case 0: {
                // An id of 0 or less skips the confirmation, so only an action with a positive id
                // is offered for deletion.
                if (activity.selectedAction.getId() > 0) {
                    activity.confirmDelete(activity.selectedAction);
                }

                break;
            }
        }
        activity.dismissPopup();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> items) {
        ActionSetActivity.PopupHolder holder = activity.new PopupHolder();

        // The holder travels in the view's tag, so a reused row skips inflation and lookup, and
        // the holder made just above is replaced by the stored one.
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            holder.cancelButton = (Button) convertView.findViewById(R.id.btn);

            convertView.setTag(holder);
        } else {
            holder = (ActionSetActivity.PopupHolder) convertView.getTag();
        }

        // Rows past the end of items keep whatever text the view already had, and each label is
        // cast to String.
        if (position < items.size())
            holder.cancelButton.setText((String) items.get(position));
        return convertView;
    }
}
