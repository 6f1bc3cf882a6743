/*
 * Opens the screen named by a tapped security item. The item's target string is resolved as a
 * class name by reflection, and that class is started for result with request code 1. Items with a
 * null or blank target do nothing.
 */
package app.sh.iuiot.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.sh.iuiot.utils.Utils;

class SecurityActivityItemClickListener implements AdapterView.OnItemClickListener {
  final SecurityActivity activity;

  SecurityActivityItemClickListener(SecurityActivity securityActivity) {
    this.activity = securityActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // A negative position is clamped to 0, so the first item is used.
    if (position < 0) {
      position = 0;
    }
    Intent intent = new Intent();
    SecurityActivity.SecurityItem secItem = activity.items.get(position);
    if (secItem != null) {
      if (secItem.target != null
          && secItem.target.trim().length() > 0) {
        try {
          // target must be a fully qualified class name. An unknown name throws, the stack trace
          // is printed and the tap has no effect.
          Class targetClass = Class.forName(secItem.target);

          Utils.startActivityForResult(activity, targetClass,
              1);
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }
  }
}
