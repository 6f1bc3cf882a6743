/*
 * Adds broadcast messaging and a resumed flag on top of BActivity. onCreate fills actionFilter
 * through registerActions and then registers an ActivityReceiver with it. The close action
 * finishes the activity, and every other matching broadcast goes to the onRouterMessage hook.
 * closeActivity broadcasts that close action, so each registered instance finishes, and then
 * finishes itself. resumed is true after onRestart, onStart or onResume and false after onPause or
 * onStop, and onResume calls onPendingMessage whenever pendingMessage is set.
 */
package app.sh.iuiot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.utils.Log;

public class BaseActivity extends BActivity {
	protected class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast without an action makes getAction return null; that exception, like
				// any thrown by onRouterMessage, is caught and printed so the receiver keeps
				// working.
				if (intent.getAction().equals("app.sh.iuiot.com.view.activity.close")) {
					finish();
				} else {
					onRouterMessage(context, intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private ActivityReceiver activityReceiver;
	protected IntentFilter actionFilter = new IntentFilter();
	public boolean resumed = true;
	protected BaseMessage pendingMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.println("BaseActivity===============onCreate()");
		// Order matters: the filter is read at registration, so any actions a subclass adds in
		// registerActions must be added before registerReceiver2.
		registerActions();
		registerReceiver2();

	}

	public void initViews() {

	}

	/**
	 * 注册消息类型
	 */
	public void registerActions() {
		actionFilter.addAction("app.sh.iuiot.ACTION_ROUTER_LOGIN_END");
		actionFilter.addAction("app.sh.iuiot.action_router_socket_status");
		actionFilter.addAction("app.sh.iuiot.action_router_response");
		actionFilter.addAction("app.sh.iuiot.action_system_message");
		actionFilter.addAction("app.sh.iuiot.action_wifi_change_status");
		actionFilter.addAction("app.sh.iuiot.com.view.activity.close");
	}

	/**
	 * 注册广播接收
	 */
	public void registerReceiver2() {
		activityReceiver = new ActivityReceiver();
		this.registerReceiver(activityReceiver, actionFilter);
	}
	
	/**
     * 消息处理，子类可以重写此方法处理消息
     * @param context
     * @param intent
     */
    public void onRouterMessage(Context context, Intent intent) {

    }

	public void closeActivity() {

		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.com.view.activity.close");
		sendBroadcast(intent);

		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.println("BaseActivity===============onRestart()");
		resumed = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.println("BaseActivity===============onStart()");
		resumed = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.println("BaseActivity===============onRestoreInstanceState()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.println("BaseActivity===============onResume()");
		resumed = true;
		// pendingMessage is not cleared here, so onPendingMessage runs on every resume until a
		// subclass resets it.
		if (pendingMessage != null) {
			Log.println("onResume=======");
			onPendingMessage();
		}
	}

	public void onPendingMessage() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.println("BaseActivity===============onPause()");
		resumed = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.println("BaseActivity===============onSaveInstanceState()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.println("BaseActivity===============onStop()");
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, before BActivity's cleanup runs.
		unregisterReceiver(activityReceiver);
		Log.println("BaseActivity===============onDestroy()");
		super.onDestroy();
	}
}
