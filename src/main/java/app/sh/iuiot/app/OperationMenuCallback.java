/*
 * Drives the device operation popup list. Each row is built as a button labelled from the data
 * list. A click acts on the activity's selected device according to its position, then closes the
 * popup.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter.ListCallback;

import java.util.ArrayList;

class OperationMenuCallback implements ListCallback {
  final DeviceActivity activity;

  OperationMenuCallback(DeviceActivity deviceActivity) {
    this.activity = deviceActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, ArrayList<?> data) {


    // Position 0 switches to edit mode 1 and reloads the list. Position 1 opens the type dialog
    // for changing the remote. Position 2 asks for delete confirmation. Any other position only
    // closes the popup.
    switch (position) {
      case 0:
        this.activity.editMode = 1;
        this.activity.onDataLoaded();
        break;
      case 1:
        this.activity.showDeviceTypeDialog(this.activity.selectedDevice, "更改遥控器");
        break;
      case 2:
        this.activity.showDialog(this.activity.getString(R.string.router_mac_warn_delete),
                new OperationConfirmCallback(this));
        break;
    }
    this.activity.dismissPopup();
  }

  @Override
  public View createView(int pos, View view, ViewGroup viewGroup, ArrayList<?> data) {
    // Recycled rows reuse the holder stored in their tag; this new holder is kept only for a
    // freshly inflated row.
    DeviceActivity.ButtonHolder buttonHolder = this.activity.new ButtonHolder();
    if (view == null) {
      view = this.activity.inflater.inflate(R.layout.smart_home_operation_list_item, null);
      buttonHolder.button = ((Button) view.findViewById(R.id.btn));
      view.setTag(buttonHolder);
    }
    else
    {
      buttonHolder = (DeviceActivity.ButtonHolder)view.getTag();
    }
    if (pos < data.size())
    {
      buttonHolder.button.setText((String)data.get(pos));
    }
    return view;
  }
}
