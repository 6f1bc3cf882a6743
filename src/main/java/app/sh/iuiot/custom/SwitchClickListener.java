/*
 * Click handler shared by a SwitchView's container and both labels. The container flips checked,
 * while the on and off labels set it true or false. Each case then calls updateLayout(true), which
 * notifies the callback even when the value did not change.
 */
package app.sh.iuiot.custom;

import android.view.View;

import app.sh.iuiot.R;

class SwitchClickListener implements View.OnClickListener {
    final SwitchView owner;

    SwitchClickListener(SwitchView switchView) {
        this.owner = switchView;
    }

    /**
     * when clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toggleView:
                owner.checked = !owner.checked;
                owner.updateLayout(true);
                break;
            case R.id.on:
                owner.checked = true;
                owner.updateLayout(true);
                break;
            case R.id.off:
                owner.checked = false;
                owner.updateLayout(true);
                break;
            default:
                break;
        }
    }
}
