/*
 * Validates the name typed into the activity's nameInput when the add dialog is confirmed. On
 * success it hides the keyboard, adds a device of the adapter's selected type and closes the
 * dialog. Errors are shown in nameView and leave the dialog open.
 */
package app.sh.iuiot.app;

import android.view.View;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Utils;

class AddConfirmListener implements View.OnClickListener {
  final DeviceActivity activity;
  private final TextView nameView;
  private final DeviceActivity.DeviceTypeAdapter typeAdapter;

  AddConfirmListener(DeviceActivity activity, TextView nameView, DeviceActivity.DeviceTypeAdapter typeAdapter) {
    this.activity = activity;
    this.nameView = nameView;
    this.typeAdapter = typeAdapter;
  }

  @Override
  public void onClick(View view) {
    // The name is trimmed before both checks, so a name of only spaces counts as empty. A trimmed
    // length of 20 passes and 21 is rejected.
    String name = this.activity.nameInput.getText().toString().trim();
    if (name.length() == 0) {
      this.nameView.setText(R.string.device_name_null_error);
      this.nameView.setVisibility(View.VISIBLE);
      return;
    }

    if (name.length() > 20) {
      this.nameView.setText("您输入的字数已经超过限制的20个，请去掉多余的");
      this.nameView.setVisibility(View.VISIBLE);
      return;
    }

    Utils.hideSoftInput(this.activity, this.activity.nameInput);
    this.activity.addDevice(this.typeAdapter.getSelectedTypeId(), name);
    this.activity.dismissDialog();
  }
}
