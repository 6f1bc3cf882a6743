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
			UserInfo user1 = new UserInfo(this);
			DbOperator operator3 = new DbOperator(this);
			user1.loadCurrentUser(operator3.getDatabase3());
			operator3.close();
			if (user1.getPermission() == 32) { 
				Utils.startActivityForResult(this, AppLoginActivity.class,
						1);
			} else if (user1.isAutoLogin()) {

				int isEnableGesture = UserInfo.getGestureEnabled();
				if (application.isForeground()) {
					if (isEnableGesture == 1) {

						Intent intent1 = new Intent();
						intent1.putExtra("classname",
								ZZGX2.class.getName());
						intent1.setClass(this, LockScreenActivity.class);
						System.out.println("=exitapp  onResume=="
								+ intent1.getStringExtra("classname"));

						this.startActivity(intent1);

						user1.releasePrefs();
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
			user1.releasePrefs();
			break;
		case 100: {
			UserInfo user = new UserInfo(this);
			DbOperator operator1 = new DbOperator(this);
			user.loadCurrentUser(operator1.getDatabase3());
			operator1.close();

			intent = new Intent();
			intent.setClass(this, InformationActivity2.class); 
			intent.putExtra("notification_id", notificationId);
			Utils.startIntent(this, intent);
		}
			break;
		default:
			break;
		}

		action = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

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
