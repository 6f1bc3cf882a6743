/*
 * Records the gallery item chosen as the adapter's selected position, then notifies the adapter so
 * its views are rebuilt with the new selection. Losing the selection changes nothing.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectListener implements AdapterView.OnItemSelectedListener {
  final DeviceActivity activity;
  private final DeviceActivity.DeviceTypeAdapter adapter;

  GalleryItemSelectListener(DeviceActivity deviceActivity, DeviceActivity.DeviceTypeAdapter deviceTypeAdapter) {
    this.activity = deviceActivity;
    this.adapter = deviceTypeAdapter;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    this.adapter.setSelectedPosition(position);
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
  }
}
