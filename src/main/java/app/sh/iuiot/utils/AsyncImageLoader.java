/*
 * Caches decoded bitmaps by URL through soft references. On a cache miss it starts a
 * BitmapLoadThread that is given this loader, the URL and an ImageHandler built from the caller's
 * callback and list position. downloadBitmap fetches one image through URL.getContent and decodes
 * it, setting the loading flag, which stays set until resetLoading is called.
 */
package app.sh.iuiot.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片工具类
 */
public class AsyncImageLoader{

	private boolean loading=false;
	
	Map<String,SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>());
	
	/**
	 * 是否正在加载中
	 */
	public boolean getLoading(){
		return loading;
	}
	
	public void resetLoading(){
		loading=false;
	}
	
	public Bitmap loadBitmapAsync(int position, String imgUrl, ImageLoadCallback callback){
		// The garbage collector can clear a soft reference under memory pressure, so a present key
		// still needs the null check below; a cleared entry is dropped and reloaded.
		if(cache.containsKey(imgUrl)){
			SoftReference<Bitmap> reference = cache.get(imgUrl);
			Bitmap bitmap = reference.get();
			if(bitmap!=null)
				return bitmap;
			//remove invalid cache item
			cache.remove(imgUrl);
		}
		ImageHandler handler = new ImageHandler(this, callback, position);
		BitmapLoadThread thread = new BitmapLoadThread(this, imgUrl, handler);
		thread.start();
		return null;
	}
	
	public static interface ImageLoadCallback{
		public void onImageLoaded(Bitmap bitmap,  int position);
	}
	
	public Bitmap downloadBitmap(String src){  
        InputStream stream = null;  
        try {  
        	loading=true;
            URL url = new URL(src);  
            stream = (InputStream) url.getContent();  
            // Returns null after printing the stack trace when the URL is malformed, the fetch
            // fails or the cast fails; decodeStream itself yields null for undecodable data.
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {  
            e.printStackTrace();  
            return null;  
        }finally{  
            if(stream != null){  
                try {  
                    stream.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
    }
}
