/*
 * Receives the JPush alias-and-tag result, stores its code in ZZGXApplication.aliasStatus and
 * reschedules the main handler's timeout messages. On code 0 both pending timeouts are cancelled
 * and tagsTimeoutMsg is sent at once; on any other code both are cancelled and aliasTimeoutMsg is
 * queued for 15 seconds later.
 */
package app.sh.iuiot.control;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class PushTagCallback implements TagAliasCallback {
	final PushTagThread owner;
	
	PushTagCallback(PushTagThread owner){
		this.owner = owner;
	}
	
	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {
		Log.d("JPush", "=setAliasAndTags=gotResult=arg0="+responseCode);
		// PushTagThread skips a repeat registration only while this value is 0.
		ZZGXApplication.aliasStatus = responseCode;
		switch (responseCode) {
			case 0:
				if(ZZGXApplication.mainHandler != null) {
					ZZGXApplication.mainHandler.removeMessages(ZZGXApplication.aliasTimeoutMsg);
				}
				if(ZZGXApplication.mainHandler != null) {
					ZZGXApplication.mainHandler.removeMessages(ZZGXApplication.tagsTimeoutMsg);
				}
				if(ZZGXApplication.mainHandler != null) {
					ZZGXApplication.mainHandler.sendEmptyMessage(ZZGXApplication.tagsTimeoutMsg);
				}
				break;
			default:
				if(ZZGXApplication.mainHandler != null) {
					ZZGXApplication.mainHandler.removeMessages(ZZGXApplication.aliasTimeoutMsg);
				}
				if(ZZGXApplication.mainHandler != null) {
					ZZGXApplication.mainHandler.removeMessages(ZZGXApplication.tagsTimeoutMsg);
				}
				if(ZZGXApplication.mainHandler != null) {
					ZZGXApplication.mainHandler.sendEmptyMessageDelayed(ZZGXApplication.aliasTimeoutMsg, 15000);
				}
				break;
		}
	}
}
