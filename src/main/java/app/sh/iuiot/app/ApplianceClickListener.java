/*
 * Click listener bound to an appliance adapter; a click leaves all state unchanged.
 */
package app.sh.iuiot.app;

import android.view.View;

class ApplianceClickListener implements View.OnClickListener{

		final ApplianceFragment.AppliancemodeAdapter owner;
		ApplianceClickListener(ApplianceFragment.AppliancemodeAdapter owner) {
			this.owner=owner;
		}

		@Override
		public void onClick(View v) {

		
		}


	}
