/*
 * Background thread that empties two cache folders under the app cache directory by calling
 * CacheManager.deleteRecursive, then posts a finish message to the manager's handler. When the
 * context is null it resets the manager's clearing flag directly, so no finish message is sent.
 */
package app.sh.iuiot.utils;

import android.content.Context;
import android.os.Message;

import java.io.File;

class CacheClearThread extends Thread{
	final CacheManager owner;
	private final Context context;

	CacheClearThread(CacheManager owner,Context context)
	{
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void run(){
		   
		 if(context ==  null){
			 owner.setClearing(false);
		 }else{
			  File localCacheDir = new File(context.getCacheDir().getAbsolutePath()+File.separator+"zhj"+File.separator+"localCache");
			  owner.deleteRecursive(localCacheDir);
			  
			  if(context ==  null){
				  owner.setClearing(false);
			  }else{
				 File ftpCacheDir = new File(context.getCacheDir().getAbsolutePath()+File.separator+"zhj"+File.separator+"ftpCache");
			     owner.deleteRecursive(ftpCacheDir);
			     
			     if(owner.handler != null){
			    	 
			    	    Message msg = owner.handler.obtainMessage();
					    msg.what = owner.CLEAR_WHAT;
					    // arg1 1 marks the end of the whole clear, while the per-file messages
					    // from postDeletedPath use arg1 0.
					    msg.arg1 = 1;
					    owner.handler.sendMessage(msg);
			     }
				
			  }
		 }
	}

}
