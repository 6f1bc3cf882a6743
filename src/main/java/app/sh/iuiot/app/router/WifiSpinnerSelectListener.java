/*
 * Spinner selection handler in RouterWifiActivity. It copies the selected ssidList entry into both
 * ssidLabel and ssidInput, and clearing the selection changes nothing.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.AdapterView;

class WifiSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final RouterWifiActivity activity;

    WifiSpinnerSelectListener(RouterWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes ssidList, which must match the order of the spinner's adapter.
        activity.ssidLabel.setText(activity.ssidList.get(position));
        activity.ssidInput.setText(activity.ssidList.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
