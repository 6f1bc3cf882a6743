/*
 * Backs the air-conditioner screen's operation list: createView builds each row as a button
 * labelled with the row's string, and a tap closes the list and starts learning, editing or a type
 * change for the current key.
 */
package app.sh.iuiot.app.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationListAdapter implements ListCallback {
  final RCAirConActivity2 activity;

  OperationListAdapter(RCAirConActivity2 act) {
    activity = act;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, ArrayList<?> list) {
    // The list is closed before any action, including taps that then do nothing.
    activity.dismissOperationList();
    switch (position) {
      case 0:
        activity.learnKey();
        break;

      case 1:
        // Editing and type change need a current key with a negative property type; otherwise the
        // tap only closes the list.
        if (activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0) {
          activity.editCurrentKey();
        }
        break;

      case 2:
        if (activity.rcController.currentKey != null && activity.rcController.currentKey.getPropertyType() < 0) {
          activity.changeKeyType();
        }
        break;

      default:
        break;
    }
  }

  @Override
  public View createView(int pos, View convertView, ViewGroup parent, ArrayList<?> datas) {
    View view;
    // This fresh holder is replaced by the one stored in the tag when a recycled view is reused.
    RCAirConActivity2.ButtonHolder holder = activity.new ButtonHolder();
    if (convertView == null) {
      view = activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
      holder.button = (Button) view.findViewById(R.id.btn);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (RCAirConActivity2.ButtonHolder) view.getTag();
    }
    // Positions past the end of datas keep whatever text the reused button already had.
    if (pos < datas.size())
      holder.button.setText((String) datas.get(pos));
    return view;
  }
}
