/*
 * Singleton that coordinates cache clearing: clearCache sets the clearing flag and starts a
 * CacheClearThread, which walks the folders with deleteRecursive. Each deleted path is posted to a
 * CacheHandler as what 100, arg1 0, and a final arg1 1 message resets the flag and reaches the
 * listener. The handler is built in the private constructor, so it binds to the looper of the
 * thread that first calls getInstance.
 */
package app.sh.iuiot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.app.FileSharingSetting;

import java.io.File;

public class CacheManager{
	
	public interface Listener{
		void onResult(int runType,Object data);
	}
	
	Listener listener;
	private boolean clearing;//清理缓存
	private static CacheManager instance;
	Handler handler;
	
    /**
     * CacheHandler matches this value as the literal case 100, so the two must stay equal.
     */
    final int CLEAR_WHAT = 100;
	
	private CacheManager(){
	
		handler = new CacheHandler(this);
	}
	
	public void setListener(Listener l){
		listener = l;
	}
	
	public static CacheManager getInstance(){
		
		synchronized (CacheManager.class) {
			
			if(instance == null){
				instance = new CacheManager();
			}	
		}
		
		return instance;
	}
	
	public boolean isClearing() {
		return clearing;
	}

	public void setClearing(boolean is_clear) {
		synchronized (FileSharingSetting.class) {
			this.clearing = is_clear;
		}
	}
	
	
	
	/**
	 * Works depth-first, so files go before their parent directory. Each deletion posts its path
	 * first and then sleeps 50 ms, so a folder holding 10 files takes at least 550 ms.
	 */
	public void deleteRecursive(File fileOrDirectory) {
		if(fileOrDirectory != null && fileOrDirectory.exists() ){
			if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()){
					Log.println("===delete_cache_files===file===="+child.getAbsolutePath());
					if(child.isDirectory()){
						deleteRecursive(child);
					}else{
				     postDeletedPath(child.getAbsolutePath());
						//每次删除后短暂休眠
						child.delete();
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				postDeletedPath(fileOrDirectory.getAbsolutePath());
				fileOrDirectory.delete();
				try {
					//每次删除后短暂休眠
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}else{
				
				 postDeletedPath(fileOrDirectory.getAbsolutePath());
				 fileOrDirectory.delete();
					try {
						//每次删除后短暂休眠
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

			}
		}
	}
	
	public void postDeletedPath(String path){
		
		if(handler != null){
		   Message msg = handler.obtainMessage();
		   msg.what = CLEAR_WHAT;
		   msg.arg1 = 0;
		   msg.obj = path;
		   handler.sendMessage(msg);
		}
		
	}
	
	
	public void clearCache(Context context){
		Log.println("do_clear_cache====is_clearing()===="+isClearing());
		
		// Only one clear runs at a time, and a call made while the flag is set does nothing.
		if(!isClearing()){
			setClearing(true);
			
			Log.println("do_clear_cache====context()===="+context);
			if(context ==  null){
				setClearing(false);
			}
			new CacheClearThread(this,context).start();

		}
		
	}

}
