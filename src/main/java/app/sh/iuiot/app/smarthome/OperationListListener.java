/*
 * Drives the per-key operation list on RCCustomActivity. createView fills each row's button with
 * its item text. onItemClick closes the popup and acts on the chosen row: 0 sends, 1 renames and 2
 * changes the type.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListListener implements ListCallback {

    final RCCustomActivity activity;

    OperationListListener(RCCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, ArrayList<?> items) {
        // The popup closes first, so every choice dismisses the list, even one that is then
        // ignored.
        activity.dismissOperationPopup();
        switch (position) {
            //发送
            case 0:
                activity.sendCurrentKey();
                break;
            //修改按键名
            case 1:
                // Rows 1 and 2 act only on a current key with a negative property type; a null key
                // or a type such as 30 makes the row do nothing.
                if (activity.controller.currentKey != null && activity.controller.currentKey.getPropertyType() < 0) {
                    activity.renameCurrentKey();
                }
                break;
            //修改按键类型
            case 2:
                if (activity.controller.currentKey != null && activity.controller.currentKey.getPropertyType() < 0) {
                    activity.showTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View createView(int position, View view, ViewGroup viewGroup, ArrayList<?>items) {
        // A new row is inflated and its Button is stored as the view's tag. A recycled row gets
        // its holder back from that tag.
        RCCustomActivity.ButtonHolder buttonHolder = activity.new ButtonHolder();
        if (view == null) {
            view = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
            buttonHolder.button = (Button) view.findViewById(R.id.btn);
            view.setTag(buttonHolder);
        } else {
            buttonHolder = (RCCustomActivity.ButtonHolder) view.getTag();
        }
        // Items must be Strings. Positions past the end keep the button's old text.
        if (position < items.size()) {
            buttonHolder.button.setText((String) items.get(position));
        }
        return view;
    }

}
