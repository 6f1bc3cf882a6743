/*
 * Routes the app during exit, restart and notification launches based on the static int action,
 * read from the launching intent's "action" extra. Each onResume marks the application as exiting,
 * closes its tracked activities and stops MainService, then acts on action: -1 or 1 finish, 2
 * clears cached user data and opens login, 0 loads the stored user and opens login, the lock
 * screen or ZZGX2, and 100 opens InformationActivity2 for a notification id. action is reset to -1
 * after handling and to 0 in onDestroy.
 */
package app.sh.iuiot;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.sh.iuiot.app.InformationActivity2;
import app.sh.iuiot.control.MainService;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.Utils;

import com.telvenor.LockScreenActivity;

public class ExitApp extends BActivity {

	int notificationId;
	public static int action = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate so BActivity never starts a lock timer or lock screen for this
		// routing page.
		setLockEnabled(false);
		super.onCreate(savedInstanceState);
		readIntent();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(-2, -2);

	}

	public void readIntent() {
		Intent intent = this.getIntent();
		Log.println("=get_intent_info==" + action);
		if (intent != null) {
			// The current static value is the default, so a missing extra keeps whatever was left
			// before, e.g. 0 after an onDestroy or -1 after a handled resume.
			action = intent.getIntExtra("action", action);
			Log.println("=get_intent_info=action==111111=" + action);
			if (action == 100) {
				notificationId = intent.getIntExtra("notification_id", 0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.println("=action====" + action);
		readIntent();
		Log.println("=action==111==" + action);

		ZZGXApplication application = (ZZGXApplication) this.getApplication();
		if (application != null) {
			application.setExiting(true);
			application.closeActivities();
		}
		Intent intent = new Intent();
		intent.setClass(this, MainService.class);
		this.stopService(intent);

		switch (action) {
		case -1:
		case 1:
			this.finish();
			break;
		case 2:
			UserInfo.resetCachedUserFields();
			ZZGXApplication.setAliasAndTags(getApplicationContext(), "",
					-1);
			Utils.startActivityForResult(this, AppLoginActivity.class,
					1);
			break;
		case 0:
			// Restart: restore the stored user and go to login, the lock screen or the main page
			UserInfo storedUser = new UserInfo(this);
			DbOperator dbOperator = new DbOperator(this);
			storedUser.loadCurrentUser(dbOperator.getDatabase3());
			dbOperator.close();
			// A permission value of 32 goes straight to login even when auto-login is stored.
			if (storedUser.getPermission() == 32) { 
				Utils.startActivityForResult(this, AppLoginActivity.class,
						1);
			} else if (storedUser.isAutoLogin()) {

				int isEnableGesture = UserInfo.getGestureEnabled();
				// The lock screen is raised only when the app is in the foreground and gestures
				// equal 1; it receives ZZGX2's class name as classname, and this branch releases
				// prefs and resets action itself before returning early.
				if (application.isForeground()) {
					if (isEnableGesture == 1) {

						Intent lockIntent = new Intent();
						lockIntent.putExtra("classname",
								ZZGX2.class.getName());
						lockIntent.setClass(this, LockScreenActivity.class);
						System.out.println("=exitapp  onResume=="
								+ lockIntent.getStringExtra("classname"));

						this.startActivity(lockIntent);

						storedUser.releasePrefs();
						action = -1;
						return;
					}
				}
				Utils.startActivityForResult(this, ZZGX2.class,
						1);
			} else {
				Utils.startActivityForResult(this, AppLoginActivity.class,
						1);
			}
			storedUser.releasePrefs();
			break;
		case 100: {
			UserInfo user = new UserInfo(this);
			DbOperator operator = new DbOperator(this);
			user.loadCurrentUser(operator.getDatabase3());
			operator.close();

			intent = new Intent();
			intent.setClass(this, InformationActivity2.class); 
			intent.putExtra("notification_id", notificationId);
			Utils.startIntent(this, intent);
		}
			break;
		default:
			break;
		}

		// With -1 set, a later resume whose intent has no action extra takes the finish path.
		action = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// 0 selects the restart path, so the next ExitApp launched without an action extra
		// restores the stored user and reopens the app.
		action = 0;
		ZZGXApplication application = (ZZGXApplication) this.getApplication();

		if (application != null) {
			application.shutdownSession();
		}

		UserInfo.resetCachedState();
		System.gc();
		super.onDestroy();
	}
}
