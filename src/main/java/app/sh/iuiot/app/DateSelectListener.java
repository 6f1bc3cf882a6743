/*
 * Date picker callback that writes a new year and month into an outlet route. It updates the
 * details screen's year-month button and then calls onRouterFailed. The day argument is ignored.
 */
package app.sh.iuiot.app;

import android.text.Html;
import android.text.Spanned;

import app.sh.iuiot.smarthome.model.table.OutletRoute;
import app.sh.iuiot.utils.DatePickerHelper;
import app.sh.iuiot.utils.Log;

class DateSelectListener implements DatePickerHelper.OnDateSetCallback {
	
	final OutletDetails details;
	
	private final OutletRoute route;

	@Override
	@SuppressWarnings("deprecation")
	public void onDateSet(int year, int month, int day) {
	    // Runs only when the year or month differs, so picking the same month again changes
	    // nothing and calls nothing.
	    if (year != route.getYear()
	                || month != route.getMonth()) {
	        route.setYear(year);
	        route.setMonth(month);
	        Log.println("===year===" + year + "===month===" + month + "=route.get_year()=" + route.getYear() +
	        		"==route.get_month()=" + route.getMonth());
	        // The month is zero-based, so it is shown as month + 1; for example year 2020 and
	        // month 0 show an underlined 2020 and an underlined 1, each followed by a fixed
	        // character.
	        Spanned date = Html.fromHtml(
	                "<u>" + year + "</u>" +
	                        "\u5e74" +
	                        "<u>" + (month + 1) + "</u>" +
	                        "\u6708");
	        details.yearMonthButton.setText(date);
	        details.onRouterFailed();
	    }
	}

	DateSelectListener(OutletDetails details, OutletRoute route) {
		this.details = details;
	    this.route = route;
	 }
	}
