/*
 * Mirrors each weekday tick into two places: weekSelected, and the macBytes of the MAC entry at
 * filterParcel.selectedIndex, where checked is written as 1 and unchecked as 0.
 */
package app.sh.iuiot.app.router;

import android.content.DialogInterface;

class MacFilterMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final RouterMacFilterAddActivity activity;

	MacFilterMultiChoiceListener(RouterMacFilterAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.weekSelected[which] = isChecked;
		// The same index is used for both arrays, so both must list days in the dialog's order.
		activity.filterParcel.macLists.get(activity.filterParcel.selectedIndex).macBytes[which] = isChecked ? (byte)1 : 0;
	}
}
