package app.sh.iuiot.app;

import android.view.View;

import app.sh.iuiot.R;

/**
 * Maps the seven weekday buttons to indices 0–6 and the enable-time view to time picker 0. The
 * last argument is always 0, and unknown ids are ignored. It serves the curtain details screen
 * and the outlet details screen, whichever it was made for.
 */
class WeekClickListener implements View.OnClickListener {
  final CurtainDetails details;

  final OutletDetails outletDetails;

  WeekClickListener(CurtainDetails curtainDetails) {
    this.details = curtainDetails;
    this.outletDetails = null;
  }

  WeekClickListener(OutletDetails details) {
    this.outletDetails = details;
    this.details = null;
  }

  @Override
  public void onClick(View view) {
    if (outletDetails != null) {
      onOutletClick(view);
      return;
    }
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

	    /**
	     * Click handler for the outlet screen's seven weekday toggles and the time field.
	     */
	    void onOutletClick(View v) {
	        // The week_0 to week_6 buttons map to day indexes 0 to 6, in order. The second
	        // argument is always 0 here.
	        switch (v.getId()) {
	        case R.id.week_0:
	            outletDetails.toggleWeekDay(v, 0, 0);
	            break;
	        case R.id.week_1:
	            outletDetails.toggleWeekDay(v, 1, 0);
	            break;
	        case R.id.week_2:
	            outletDetails.toggleWeekDay(v, 2, 0);
	            break;
	        case R.id.week_3:
	            outletDetails.toggleWeekDay(v, 3, 0);
	            break;
	        case R.id.week_4:
	            outletDetails.toggleWeekDay(v, 4, 0);
	            break;
	        case R.id.week_5:
	            outletDetails.toggleWeekDay(v, 5, 0);
	            break;
	        case R.id.week_6:
	            outletDetails.toggleWeekDay(v, 6, 0);
	            break;
	        case R.id.enable_time_view:
	            outletDetails.pickTime(v, 0);
	            break;

	        default:
	            break;
	        }
	    }
}
