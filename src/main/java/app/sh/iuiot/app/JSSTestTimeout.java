/*
 * Shows a small window with a single button wired to RetryClickListener2, and treats a touch
 * outside the window or the back key as a request to leave the app. exitApp sets ExitApp.action to
 * 0, starts ExitApp, marks the application as exiting, stops MainService and finishes this
 * activity.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import app.sh.iuiot.ExitApp;
import app.sh.iuiot.R;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.utils.Utils;

public class JSSTestTimeout extends Activity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
		// FLAG_WATCH_OUTSIDE_TOUCH still delivers them here as ACTION_OUTSIDE; without it
		// onTouchEvent would never see them.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.app_jss_test_timeout_view);
		((Button) findViewById(R.id.sure))
				.setOnClickListener(new RetryClickListener2(JSSTestTimeout.this));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:// 只有点击到外面的时候才会响应
			exitApp();
			break;
		}
		// Touches inside the window are consumed too, whatever their action.
		return true;
	}
	
	public void exitApp() {
		ExitApp.action = 0;
		Utils.startActivity(JSSTestTimeout.this, ExitApp.class);
		ZZGXApplication zzgxApp = (ZZGXApplication) getApplication();
		if (zzgxApp != null) {
			zzgxApp.setExiting(true);
		}
		Intent it = new Intent();
		it.setClass(JSSTestTimeout.this, MainService.class);
		stopService(it);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// Back is consumed and leads to the same exit path as an outside touch; all other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
