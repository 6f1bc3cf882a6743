/*
 * Works out the push alias and tag from the saved login and passes them to
 * ZZGXApplication.setAliasAndTags. Without auto-login, or with push disabled, it passes an empty
 * alias and tag -1. Otherwise it passes the user id as the alias and the family id as the tag.
 */
package app.sh.iuiot.control;

import android.content.Context;
import android.util.Log;

import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.UserInfo;

class PushAliasThread extends Thread {
	private final Context context;
	
	PushAliasThread(Context context){
		this.context = context;
	}
	
	public void run() {
		int user_id = UserInfo.userId;
		int family_id = UserInfo.familyId;
		final UserInfo userInfo = new UserInfo(context);
		if (!userInfo.isAutoLogin()) {
			ZZGXApplication.setAliasAndTags(this.context, "", -1);
		} else {
			final DbOperator dbOperator = new DbOperator(context);
			// UserInfo.userId and familyId are read again after this load, replacing the values
			// taken at the start of run.
			userInfo.loadCurrentUser(dbOperator.getDatabase3());
			user_id = UserInfo.userId;
			family_id = UserInfo.familyId;
			dbOperator.close();
			Log.d("JPush", "==UserInfo.user_id=="+user_id+"===UserInfo.family_id==="+family_id+"==userInfo.isEnablePush()=="+userInfo.isPushEnabled());
			if (!userInfo.isPushEnabled()) {
				ZZGXApplication.setAliasAndTags(this.context, "", -1);
			} else {
				userInfo.releasePrefs();
				Log.d("JPush", "=setAliasAndTags=alias==1111111111="+user_id+"=tags=="+family_id);
				ZZGXApplication.setAliasAndTags(this.context, user_id + "", family_id);
			}
		}
	}
}
