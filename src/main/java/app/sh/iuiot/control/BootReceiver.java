/*
 * Calls ZZGXApplication.resetAliasAndTags on every broadcast it receives, without checking the
 * action, then logs a debug line.
 */
package app.sh.iuiot.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    	ZZGXApplication.resetAliasAndTags(context);
        Log.d("zzgx.BootReceiver", "开机自动启动服务");

    }
}
