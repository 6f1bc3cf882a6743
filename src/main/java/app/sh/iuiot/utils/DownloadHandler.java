/*
 * Hands HttpDownloader results (what 274) to the callback, with arg1 as the code, obj as the
 * payload and the error text always null.
 */
package app.sh.iuiot.utils;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler{
	final HttpDownloader owner;

	DownloadHandler(HttpDownloader owner)
	{
		this.owner = owner;
	}
	
    @Override
	public void handleMessage(Message msg){
		
		switch(msg.what){
			case 274:
				if(owner.callback != null){
					owner.callback.onResult(msg.arg1,null, msg.obj);
				}
			break;
		}
		
	};

}
