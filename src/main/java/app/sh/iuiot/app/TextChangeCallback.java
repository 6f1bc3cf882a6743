/*
 * Applies a time picked for a route. The text view always shows the new time. For type 0 or 1 the
 * scene is saved only when the time differs from the stored one, and any other type only updates
 * the text.
 */
package app.sh.iuiot.app;

import android.widget.TextView;

import app.sh.iuiot.utils.TimePickerHelper;

/**
 * Type 0 edits the route's disable time. Type 1 edits its enable time.
 */
class TextChangeCallback implements TimePickerHelper.TimeCallback {

    final DoorDetails details;
    private final TextView textView;
    private final int type;

    TextChangeCallback(DoorDetails details, TextView textView, int type) {
        this.details = details;
        this.textView = textView;
        this.type = type;
    }

    @Override
    public void onTimeSet(String time, int hour, int minute) {
        textView.setText(time);

        switch (type) {
            case 0:
                // The comparison ignores surrounding spaces, so "08:00 " against "08:00" counts as
                // unchanged and no save is sent. When the time did change, the route is updated
                // first and saveScene runs after it.
                if (!details.route.getOffTime().trim().equals(time.trim())) {
                    details.route.setOffTime(time);
                    details.saveScene(0, details.currentWheelIndex, false, false);
                }
                break;
            case 1:
                if (!details.route.getOnTime().trim().equals(time.trim())) {
                    details.route.setOnTime(time);
                    details.saveScene(0, details.currentWheelIndex, false, true);
                }
                break;

        }
    }

}
