/*
 * Drives the key operation list on RCCustomActivity2. Rows map to send (0), rename (1), change
 * type (2) and delete (3). createView binds each item string to a row button, reusing recycled
 * views.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListListener2 implements ListCallback {

    final RCCustomActivity2 activity;

    OperationListListener2(RCCustomActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, ArrayList<?> items) {
        // The popup is dismissed before dispatch, so any tap closes it.
        activity.dismissOperationPopup();
        switch (position) {
            //发送
            case 0:
                activity.sendCurrentKey();
                break;
            //修改按键名
            case 1:
                // Rename, change type and delete need a current key whose property type is
                // negative, e.g. -1 qualifies; a null key or a type of 0 or more is ignored.
                if (activity.controller.currentKey != null && activity.controller.currentKey.getPropertyType() < 0) {
                    // Argument 1 selects rename, where AddKeyClickListener uses 0 for a new key.
                    activity.editKeyName(1);
                }
                break;
            //修改按键类型
            case 2:
                if (activity.controller.currentKey != null && activity.controller.currentKey.getPropertyType() < 0) {
                    activity.showChangeTypeDialog();
                }
                break;
            case 3:
                if (activity.controller.currentKey != null && activity.controller.currentKey.getPropertyType() < 0) {
                    // Deletion goes through a confirmation with the current key.
                    activity.confirmDeleteKey(activity.controller.currentKey);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup, ArrayList<?> items) {
        // A fresh inflate stores the holder as the view's tag. A reused view supplies its stored
        // holder instead.
        RCCustomActivity2.ButtonViewHolder buttonViewHolder = activity.new ButtonViewHolder();
        if (view == null) {
            view = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            buttonViewHolder.button = (Button) view.findViewById(R.id.btn);
            view.setTag(buttonViewHolder);
        } else {
            buttonViewHolder = (RCCustomActivity2.ButtonViewHolder) view.getTag();
        }
        // A position beyond items.size() keeps the recycled text; items must hold Strings.
        if (position < items.size()) {
            buttonViewHolder.button.setText((String) items.get(position));
        }
        return view;
    }

}
