/*
 * Handles two message codes for the application: 100 opens the JSSTestTimeout screen, and
 * ZZGXApplication.aliasTimeoutMsg calls ZZGXApplication.resetAliasAndTags; any other code is
 * ignored.
 */
package app.sh.iuiot.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.app.JSSTestTimeout;

class AppEventHandler extends Handler {

	final ZZGXApplication app;
	
	AppEventHandler(ZZGXApplication app){
		this.app = app;
	}
	
    public void handleMessage(Message msg) {
        switch (msg.what) {
                case 100:
                	Intent intent = new Intent();
		        	// NEW_TASK is required because the activity is started from the application
		        	// context rather than from an activity.
		        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	intent.setClass(app.getApplicationContext(),
		        			JSSTestTimeout.class);
		        	app.startActivity(intent);
                    break;
                case ZZGXApplication.aliasTimeoutMsg:
                	ZZGXApplication.resetAliasAndTags(app);
                	break;
        }
    }
}
