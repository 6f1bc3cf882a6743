/*
 * On a tap, sends the route scene for the current position. If the route is not ready, the off
 * checkbox is flipped back, which undoes the tap.
 */
package app.sh.iuiot.app;

import android.view.View;

class SwitchToggleListener implements View.OnClickListener{

	final SingleSwitchDetail detail;
	
	SwitchToggleListener(SingleSwitchDetail detail){
		this.detail = detail;
	}
	
	@Override
	public void onClick(View view) {
		if (!detail.checkRouteReady(false)) {
			detail.offCheckBox.setChecked(!detail.offCheckBox.isChecked());
			return;
		}

		detail.sendRouteScene(0,
				detail.currPos, true, false);

	}
	
}
