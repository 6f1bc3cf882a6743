/*
 * Switches the PPPoE sub-layouts by connection-mode radio. pe__mode_0 shows only pppoeLayout2,
 * pe__mode_1 shows only pppoeLayout3, and pe__mode_2 hides both.
 */
package app.sh.iuiot.app.router;

import android.view.View;
import android.widget.RadioGroup;

import app.sh.iuiot.R;

class WanModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final RouterWanActivity activity;

    WanModeRadioListener(RouterWanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch sets both layouts, so no earlier visibility is left behind. Unknown ids
        // change nothing.
        if (checkedId == R.id.pe__mode_0) {
            activity.pppoeLayout2.setVisibility(View.VISIBLE);
            activity.pppoeLayout3.setVisibility(View.GONE);
        } else if (checkedId == R.id.pe__mode_1) {
            activity.pppoeLayout2.setVisibility(View.GONE);
            activity.pppoeLayout3.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.pe__mode_2) {
            activity.pppoeLayout2.setVisibility(View.GONE);
            activity.pppoeLayout3.setVisibility(View.GONE);
        }
    }
}
