/*
 * Click handler for the appliance selection screen; only the back_title view is acted on, by
 * calling onBack.
 */
package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

class SelectApplianceClickListener implements View.OnClickListener {
  final SelectAppliance appliance;

  SelectApplianceClickListener(SelectAppliance selectAppliance) {
    this.appliance = selectAppliance;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_title:
        appliance.onBack();
        break;
        // Clicks from any other view id are ignored.
        default:
    }
  }
}
