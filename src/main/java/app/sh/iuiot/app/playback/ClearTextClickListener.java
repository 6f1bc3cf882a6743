/*
 * Click handler that empties the EditText it was built with whenever the bound view is clicked.
 */
package app.sh.iuiot.app.playback;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {
    private final EditText text;
    final HCAddDeviceActivity activity;

    ClearTextClickListener(HCAddDeviceActivity activity, EditText editText) {
        this.activity = activity;
        this.text = editText;
    }

    @Override
    public void onClick(View v) {
        text.setText("");
    }
}
