package app.sh.iuiot.utils;

import android.content.Context;
import android.os.Message;

import java.io.File;

class CacheClearThread extends Thread{
	final CacheManager owner;
	private final Context context;

	CacheClearThread(CacheManager cachemanager,Context context1)
	{
		owner = cachemanager;
		context = context1;
	}
	
	@Override
	public void run(){
		   
		 if(context ==  null){
			 owner.setClearing(false);
		 }else{
			  // Removes cache/zhj/localCache, then cache/zhj/ftpCache, posting a message with arg1
			  // 0 for each deletion.
			  File file1 = new File(context.getCacheDir().getAbsolutePath()+File.separator+"zhj"+File.separator+"localCache");
			  owner.deleteRecursive(file1);
			  
			  if(context ==  null){
				  owner.setClearing(false);
			  }else{
				 File file2 = new File(context.getCacheDir().getAbsolutePath()+File.separator+"zhj"+File.separator+"ftpCache");
			     owner.deleteRecursive(file2);
			     
			     if(owner.handler != null){
			    	 
			    	    // arg1 1 with a null obj marks the end; CacheHandler then clears the
			    	    // clearing flag.
			    	    Message msgType = owner.handler.obtainMessage();
					    msgType.what = 100;
					    msgType.arg1 = 1;
					    owner.handler.sendMessage(msgType);
			     }
				
			  }
		 }
	}

}
