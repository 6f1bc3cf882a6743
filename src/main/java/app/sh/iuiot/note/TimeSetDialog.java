/*
 * Dialog for choosing a reminder moment, with a 24-hour time picker and a button that opens a date
 * picker. Both write into one shared Calendar that the listener classes read and update. Confirm
 * leaves the moment in selectedTimeMillis, but confirm and cancel both close through cancel(), so
 * a null selectedTimeMillis is what shows that no time was confirmed.
 */
package app.sh.iuiot.note;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TimePicker;

import app.sh.iuiot.R;

import java.util.Calendar;

public class TimeSetDialog extends Dialog {
	Calendar calendar;
	Button dateButton;
	Button positiveButton;
	Button negativeButton;

	String selectedDate;
	TimePicker timePicker;
	String selectedTimeMillis = null;
	TimeSetDialog dialog = null;

	public TimeSetDialog(Context context) {
		super(context);
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.timeset_view);
		dialog = this;
		setTitle("\u8bbe\u7f6e\u65f6\u95f4\u63d0\u9192\u6211");
		calendar = Calendar.getInstance();
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		dateButton = (Button) findViewById(R.id.dateButton);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		negativeButton = (Button) findViewById(R.id.negativeButton);

		// refreshDate needs the calendar and all views assigned, so it runs after them; it resets
		// the calendar to the current moment.
		refreshDate();
		dateButton.setOnClickListener(new DateButtonListener(this));
		positiveButton.setOnClickListener(new ConfirmListener(this));
		negativeButton.setOnClickListener(new CancelListener(this));
	}

	private void refreshDate() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		dateButton.setText(Utils.formatDate(calendar));
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
	}
}
