/*
 * Hands a tap on a room-list row to the room adapter, which selects the room at the tapped
 * position. The row view and id are not used.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class RcOptionClickListener implements AdapterView.OnItemClickListener {
  final DeviceActivity activity;
  private final DeviceActivity.RoomAdapter adapter;


  RcOptionClickListener(DeviceActivity deviceActivity, DeviceActivity.RoomAdapter roomAdapter) {
    this.activity = deviceActivity;
    this.adapter = roomAdapter;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    this.adapter.selectRoom(position);
  }
}
