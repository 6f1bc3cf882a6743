package app.sh.iuiot.app;

import android.widget.TextView;

import app.sh.iuiot.utils.TimePickerHelper;

/**
 * Writes a picked time into the label and into route. Target 0 stores it as the off time and
 * target 1 as the on time.
 */
class TimeSetListener implements TimePickerHelper.TimeCallback {
  final CurtainDetails details;
  private final TextView textView;
  private final int target;

  TimeSetListener(CurtainDetails curtainDetails, TextView textView, int target) {
    this.details = curtainDetails;
    this.textView = textView;
    this.target = target;
  }

  @Override
  public void onTimeSet(String timeString, int hour, int minute) {
    textView.setText(timeString);
    switch (target) {
      case 0:
        // Saves only when no value is set or the trimmed text differs, so picking the same time
        // again sends no request.
        if (details.route.getOffTime() == null || !details.route.getOffTime().trim().equals(timeString.trim())) {
          details.route.setOffTime(timeString);
          details.saveScene(0, 1, false, false);
        }
        break;
      case 1:
        if (details.route.getOnTime() == null || !details.route.getOnTime().trim().equals(timeString.trim())) {
          details.route.setOnTime(timeString);
          details.saveScene(0, 1, false, true);
        }
        break;
    }
  }
}
