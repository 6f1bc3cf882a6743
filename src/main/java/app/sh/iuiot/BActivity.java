/*
 * Serves as the base for the app's activities: each instance registers with the application object
 * on create and is removed on destroy, and an optional gesture lock screen is handled in the pause
 * and resume callbacks. onPause schedules a LockScreenTask 5 seconds ahead on a Timer held in
 * static fields, so one pending task is shared by every instance, and the next onResume of any
 * instance cancels it. When the lock is enabled, gestures are on, and the application is connected
 * with this activity on top, onResume starts LockScreenActivity and clears the connected flag. The
 * showDialog variants lazily create one CommonDialog and show it only while visible.
 */
package app.sh.iuiot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.custom.CommonDialog;
import app.sh.iuiot.custom.ResultCallback;
import app.sh.iuiot.smarthome.model.table.UserInfo;

import com.telvenor.LockScreenActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BActivity extends FragmentActivity {

	/**
	 * visible is set true in onCreate and false in onDestroy, so it spans the whole lifetime
	 * rather than time in the foreground; subclasses call setLockEnabled(false) before the first
	 * onResume to opt out of the lock.
	 */
	protected boolean visible, lockEnabled = true;
	protected CommonDialog dialog;
	/**
	 * Static, so only one lock timer exists across all instances, and a new pause replaces the
	 * pending one.
	 */
	private static Timer lockTimer;
	private static TimerTask lockTask;
	private final int lockDelay = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			application.addActivity(this);
		}
		visible = true;
	}

	public boolean isLockEnabled() {
		return this.lockEnabled;
	}

	public void setLockEnabled(boolean enable) {
		this.lockEnabled = enable;
	}

	@Override
	protected void onDestroy() {
		cancelLockTimer();
		ZZGXApplication application = (ZZGXApplication) getApplication();
		if (application != null) {
			// Destroying the top activity clears the connected flag, so onResume does not raise
			// the lock screen on that basis.
			if (application != null && application.getTopActivity() == this) {
				application.setConnected(false);
			}
			application.removeActivity(this);
		}
		visible = false;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any lock task scheduled by a pause, in this or another instance, is cancelled on return.
		cancelLockTimer();
		System.out.println("=onResume==_lock_screen==_lock_screen=" + lockEnabled);
		if (lockEnabled) {
			System.out.println("=onResume==_lock_screen==isEnableGesture=" + UserInfo.getGestureEnabled() + "==this==" + this.getClass().getName());
			// Only a gesture setting of exactly 1 enables the lock, and the screen is raised once
			// because the connected flag is cleared right after starting it.
			if (UserInfo.getGestureEnabled() == 1) {
				ZZGXApplication application = (ZZGXApplication) getApplication();
				System.out.println("=onResume==_lock_screen==isEnableGesture=11==" + UserInfo.getGestureEnabled());
				if (application != null && application.isConnected() && application.getTopActivity() == this) {
					System.out.println("=onResume==_lock_screen==isEnableGesture=22==" + UserInfo.getGestureEnabled());
					Intent intent = new Intent();
					intent.setClass(this, LockScreenActivity.class);
					intent.putExtra("action_mode", 0);
					startActivity(intent);
					application.setConnected(false);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		System.out.println("=onStop==_lock_screen===" + lockEnabled);
		if (lockEnabled) {
			// Scheduled before super.onPause, so resuming within 5000 ms cancels it.
			startLockTimer(this);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Schedules the gesture lock check shortly after the page leaves the foreground
	private void startLockTimer(Activity currentPage) {
		// A cancelled Timer cannot schedule again, so a fresh Timer is made each time; the
		// lockEnabled check repeats the caller's.
		cancelLockTimer();
		if (lockEnabled) {
			System.out.println("=onStop==_lock_screen==begin_lock_timer==currPage==" + currentPage.getClass().getName());
			lockTimer = new Timer();
			lockTask = new LockScreenTask(this, currentPage);
			lockTimer.schedule(lockTask, lockDelay);
		}
	}

	private void cancelLockTimer() {
		// Both fields are left pointing at cancelled objects, and cancelling them again has no
		// effect.
		if (lockTask != null) {
			lockTask.cancel();
		}
		if (lockTimer != null) {
			lockTimer.cancel();
		}
	}

	public void showDialog(String message) {
		if (this.visible) {
			if (dialog == null) {
				dialog = new CommonDialog();
			}
			dialog.show(this, message);
		}
	}

	public void showDialog(String message, ResultCallback resultCallback) {
		if (this.visible) {
			if (dialog == null) {
				dialog = new CommonDialog();
			}
			dialog.show(this, message, resultCallback);
		}
	}

	public void showDialog(String message, boolean cancelable, ResultCallback resultCallback) {
		if (this.visible) {
			if (dialog == null) {
				dialog = new CommonDialog();
			}
			dialog.show(this, message, cancelable, resultCallback);
		}
	}

	public void showDialog(String message, boolean dismissOnTouch, boolean cancelable, ResultCallback resultCallback) {
		if (this.visible) {
			if (dialog == null) {
				dialog = new CommonDialog();
			}
			dialog.show(this, message, dismissOnTouch, cancelable, resultCallback);
		}
	}

}
