package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

/**
 * Maps the seven weekday buttons to indices 0–6 and the enable-time view to time picker 0. The
 * last argument is always 0, and unknown ids are ignored.
 */
class WeekClickListener implements View.OnClickListener {
  final CurtainDetails details;

  WeekClickListener(CurtainDetails curtainDetails) {
    this.details = curtainDetails;
  }
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.week_0:
        details.toggleWeekDay(view, 0, 0);
        break;
      case R.id.week_1:
        details.toggleWeekDay(view, 1, 0);
        break;
      case R.id.week_2:
        details.toggleWeekDay(view, 2, 0);
        break;
      case R.id.week_3:
        details.toggleWeekDay(view, 3, 0);
        break;
      case R.id.week_4:
        details.toggleWeekDay(view, 4, 0);
        break;
      case R.id.week_5:
        details.toggleWeekDay(view, 5, 0);
        break;
      case R.id.week_6:
        details.toggleWeekDay(view, 6, 0);
        break;
      case R.id.enable_time_view:
        details.showTimePicker(view, 0);
        break;
    }
  }
}
