/*
 * Told which view was selected, its index in the selector's array, and the py value passed to
 * setCurrentView.
 */
package app.sh.iuiot.custom.smarthome;

import android.view.View;

public interface SelectionListener {
	void onSelected(View v, boolean selected, int pos, int py);
}
