package app.sh.iuiot.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.smarthome.model.table.Device;
import app.sh.iuiot.utils.ViewUtil;

/**
 * Builds one cell per entry in appliance.devices; a recycled view reuses the holder in its tag.
 */
class SelectApplianceGridAdapter implements CheckedItemAdapter.ItemViewProvider {
  final SelectAppliance appliance;

  SelectApplianceGridAdapter(SelectAppliance sceneSelect) {
    appliance = sceneSelect;
  }

  @Override
  public View provideView(int position, View itemView, ViewGroup parent) {
    SelectAppliance.ApplianceHolder h = appliance.new ApplianceHolder();
    if (itemView == null) {
      itemView = appliance.inflater.inflate(
          R.layout.app_scene_select_appliance_item, null);
      h.icon = (ImageView) itemView.findViewById(R.id.ico);
      h.nameView = (TextView) itemView.findViewById(R.id.name);
      itemView.setTag(h);
    } else {
      h = (SelectAppliance.ApplianceHolder) itemView.getTag();
    }
    Device d = appliance.devices.get(position);
    if (d != null) {
      // The icon comes from getCount() through ViewUtil; a null device leaves a recycled cell's
      // previous icon and name.
      h.icon.setImageResource(ViewUtil.getDeviceIconRes(d.getCount()));
      h.nameView.setText(d.getLabel());
    }
    return itemView;
  }

}
