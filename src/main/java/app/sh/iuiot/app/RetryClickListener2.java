/*
 * Click handler that calls exitApp on the JSSTestTimeout screen, whichever view was clicked.
 */
package app.sh.iuiot.app;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
	final JSSTestTimeout owner;

	RetryClickListener2(JSSTestTimeout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.exitApp();
	}
}
