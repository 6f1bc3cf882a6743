/*
 * Forwards the result carried by message 110 to the loader's deliverResult on this handler's
 * thread and ignores other messages.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler{
   final HttpDataLoader loader;
   ResultHandler(HttpDataLoader loader){
	   this.loader=loader;
   }
   public void handleMessage(Message m){
	   switch (m.what) {
		case 110:
			loader.deliverResult(m.obj);
			break;
		default:
			break;
		}
   }
}
