/*
 * Controller screens' base: turns on the network bar before the base class onCreate runs.
 */
package app.sh.iuiot.app.smarthome;

import android.os.Bundle;

import app.sh.iuiot.app.BaseActivity;

public class RCBaseActivity extends BaseActivity {

	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		setNetworkBarEnabled(true);
		super.onCreate(savedInstanceState);
	}


}
