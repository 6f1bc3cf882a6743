/*
 * Registers an alias and one tag with JPush after recording them in ZZGXApplication.sessionToken
 * and sessionId. A non-empty alias and tag that match the last successful registration are
 * skipped. Push is resumed first if it is stopped.
 */
package app.sh.iuiot.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

class PushTagThread extends Thread {
	private final String alias;
	private final int tags;
	private final Context context;
	
	PushTagThread(String alias, int tags, Context context){
		this.alias = alias;
		this.tags = tags;
		this.context = context;
	}
	
    public void run() {
		// Locking on PushReceiver.class makes runs of this thread take turns, so the compare and
		// record steps of two runs don't interleave.
		synchronized (PushReceiver.class) {
			if (!TextUtils.isEmpty(this.alias)
					&& !TextUtils.isEmpty(ZZGXApplication.sessionToken)) {
				if (ZZGXApplication.sessionToken.equals(this.alias)
						&& ZZGXApplication.sessionId == this.tags && ZZGXApplication.aliasStatus == 0) {
					return;
				}
			}

			ZZGXApplication.sessionToken = this.alias;
			ZZGXApplication.sessionId = this.tags;

			if (JPushInterface.isPushStopped(context
					.getApplicationContext())) {
				JPushInterface.resumePush(context
						.getApplicationContext());
			}

			Set<String> tagsSet = new HashSet<String>(1);
			tagsSet.add(this.tags + "");
			// A tag of -1 becomes an empty set, so an empty alias with -1 registers no tags.
			if (this.tags == -1) {
				tagsSet = new HashSet<String>(0);
			}

			Log.d("JPush", "=setAliasAndTags===delete==alias===" + this.alias +"=tags=="+this.tags+ "===tagsSet===" + tagsSet);
			JPushInterface.setAliasAndTags(context, this.alias, tagsSet,
					new PushTagCallback(this));
		}
	}
}
