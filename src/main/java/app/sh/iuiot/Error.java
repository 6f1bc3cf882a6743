/*
 * Shows the error layout and gives its sure button a FinishClickListener; whenever the page is
 * destroyed, by any route, it marks the application as exiting, shuts down its session and stops
 * MainService.
 */
package app.sh.iuiot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;

public class Error extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_error_activity);
		findViewById(R.id.sure).setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void onDestroy() {
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			application.setExiting(true);
			application.shutdownSession();
		}

		Intent intent = new Intent();
		intent.setClass(this, MainService.class);
		this.stopService(intent);

		super.onDestroy();
	}
}
