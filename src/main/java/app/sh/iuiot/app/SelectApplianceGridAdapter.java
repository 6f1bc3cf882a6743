/*
 * Builds each grid cell of the appliance picker from appliance.devices. A cell shows an icon
 * chosen by ViewUtil from the device's type id, plus the device name. Recycled cells reuse the
 * holder kept in their tag instead of being inflated and looked up again.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.ViewUtil;

class SelectApplianceGridAdapter implements CheckedItemAdapter.ItemViewProvider {
  final SelectAppliance appliance;

  SelectApplianceGridAdapter(SelectAppliance appliance) {
    this.appliance = appliance;
  }

  @Override
  public View provideView(int position, View itemView, ViewGroup parent) {
    // This fresh holder is discarded when a recycled view supplies its own.
    SelectAppliance.ApplianceHolder holder = appliance.new ApplianceHolder();
    if (itemView == null) {
      itemView = appliance.inflater.inflate(
          R.layout.app_scene_select_appliance_item, null);
      holder.icon = (ImageView) itemView.findViewById(R.id.ico);
      holder.nameView = (TextView) itemView.findViewById(R.id.name);
      itemView.setTag(holder);
    } else {
      holder = (SelectAppliance.ApplianceHolder) itemView.getTag();
    }
    Device device = appliance.devices.get(position);
    if (device != null) {
      // The icon depends only on the type id, so devices of the same type share one icon.
      holder.icon.setImageResource(ViewUtil.getDeviceIconRes(device.getTypeId()));
      holder.nameView.setText(device.getName());
    }
    return itemView;
  }

}
