/*
 * Supplies rows and click handling for the sweeper screen's operation list: createView builds each
 * row as a button labelled from the data list, and onItemClick maps positions 0, 1 and 2 to
 * studyKey, editCurrentKey and showKeyTypeDialog. The list is dismissed after every item click.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class SweeperOperationAdapter implements ListCallback {
    final RCSweeperActivity activity;

    SweeperOperationAdapter(RCSweeperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, ArrayList<?> data) {
        switch (position) {
            case 0:
                activity.studyKey();
                break;
            case 1:
                // Editing and retyping apply only when a current key exists and its property type
                // is negative; otherwise the tap just closes the list.
                if (activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0) {
                    activity.editCurrentKey();
                }
                break;
            case 2:
                if (activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0) {
                    activity.showKeyTypeDialog();
                }
                break;
        }
        activity.dismissOperationList();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, ArrayList<?> data) {
        RCSweeperActivity.ButtonHolder buttonHolder = activity.new ButtonHolder();
        // A recycled row already carries its ButtonHolder as tag, so the fresh holder made above
        // is replaced and no inflation happens.
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            buttonHolder.button = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(buttonHolder);
        } else {
            buttonHolder = (RCSweeperActivity.ButtonHolder) convertView.getTag();
        }
        // Positions past the end of the data leave the button's old text in place.
        if (position < data.size()) {
            buttonHolder.button.setText((String) data.get(position));
        }
        return convertView;
    }
}
