/*
 * Downloads a URL to a file on a background DownloadThread and reports the outcome to the Callback
 * through a DownloadHandler. handleResponse writes the body to savePath plus ".tmp", renames the
 * file to savePath and posts code 1 with a decoded bitmap. Other outcomes post the error codes
 * listed in the Callback docs. After cancel the copy loop stops and the context and handler are
 * dropped, so later results are not delivered.
 */
package app.sh.iuiot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.control.net.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 下载数据 类
 */
public class HttpDownloader
{
	/**
	 * 下载执行过程的回调接口
	 *    成功时 http_code == 1, 图片放置在object
	 *    失败时 http_code 为错误状态码:
	 * 无法连接网络        400
	 * 网络请求超时        101
	 * 404、503及其它4xx、5xx错误  对应的http状态码
	 * 返回内容为空        500
	 * 未知错误            400 或 http状态码
	 */
	public interface Callback
	{
		/**
		 * http请求返回的结果
		 *
		 * @param http_code 状态码
		 * @param object - 执行结果的具体信息
		 */
		void onResult(int http_code,String err_status,Object object);
	}
	
	private final int connectTimeout = 15000;//连接超时时间
	final int readTimeout = 15000; //读取超时时间
	Callback callback;

	int soTimeout = 0;
	String url;
	Context context;
	String savePath; //保存地址
	/**
	 * Checked once per 1 KB chunk in handleResponse, and cancel sets it to false to stop the copy.
	 */
	boolean running = true;
	NetClient client;
	Handler handler;


	public HttpDownloader(Context context,String url,String savePath,Callback callback){
		this.url = url;
		this.context = context;
		this.savePath = savePath;
		this.callback = callback;
		running = true;
		handler = new DownloadHandler(this);
	}


	
	/**
	 * 在新线程中执行下载
	 */
	public void startDownloadThread(){
	
		Log.println("==HTTP_URL=="+url+"===save_path=="+savePath);
		
		Thread thread = new DownloadThread(this);
		thread.start();
	}

	
	public void start(){
		startDownloadThread();
	}

	/**
	 * Called by DownloadThread with the executed response, so the whole body is read and written
	 * on that worker thread.
	 */
	public void handleResponse(HttpResponse response){
		
		InputStream inputStream = null;
		FileOutputStream fos = null;
  	    int main_error = 0;
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			switch(statusCode){
				case HttpStatus.SC_OK:{//200
					//返回内容
					HttpEntity entity = response.getEntity();
			        if(entity!=null){
			        	//存在实体数据返回
			        	File folder = new File(savePath.substring(0, savePath.lastIndexOf(File.separator)));
			        	// The folder is savePath cut at its last separator. With no separator,
			        	// substring(0, -1) throws, and the outer catch posts 400 with the
			        	// unknown-error text, which is also what any I/O failure below posts.
			        	Log.println("==folder======="+folder.getAbsolutePath());
			        	Log.println("==folder.exists()======="+folder.exists());
			        	// Writing to the ".tmp" name keeps a partial file away from savePath until
			        	// the rename.
			        	File file = new File(savePath + ".tmp");
			        	if (!folder.exists()) {
			        	     folder.mkdirs();
			        	}

			        	Log.println("====tempFile==================================="+file.getAbsolutePath()+"==file.exists=="+file.exists());
			        	
			  		    fos= new FileOutputStream(file);
			  		     
			  		    inputStream = entity.getContent();
			  		    
			  		    if(inputStream != null){
				  		  byte[] b = new byte[1024];
							int j = 0;
							
							// Copies in 1 KB chunks; once running is false, the temp file is
							// deleted and the loop stops.
							while( (j = inputStream.read(b)) != -1){
								if(isRunning()){
									fos.write(b,0,j);
								}else{
									file.delete();
									break;
								}
							}
								
							fos.flush();
							
							file.renameTo(new File(savePath));
							
							main_error = 0;
			  		    }else{
			  		    	main_error = 1;
			  		    }
			  		    
			        }else{
			          main_error = 1;
			        }

					// For code 1, postResult ignores its object argument and decodes savePath
					// again, so the callback gets the bitmap from that second decode.
					if(main_error == 0){
						Bitmap bitmap = BitmapFactory.decodeFile(savePath);
						postResult(1, null,bitmap);
					}else{
						if(context != null){
							// An absent entity or content stream is reported as 500 with the
							// server-error text.
							postResult(HttpStatus.SC_INTERNAL_SERVER_ERROR, context.getString(R.string.network_server_err),null);
						}
					}
				}break;
				case 404:{
					if(context != null) postResult(HttpStatus.SC_NOT_FOUND, "http Error:"+statusCode+context.getString(R.string.network_request_err_404),null);
				}break;
				case 503:{
					if(context != null) postResult(HttpStatus.SC_SERVICE_UNAVAILABLE, "http Error:"+statusCode+context.getString(R.string.network_server_err_503),null);
				}break;
				default:{
					// Other statuses: 400–499 post the client-error text, 500–599 post the
					// server-error text, and anything else (for example 302) posts the
					// unknown-error text, each with the raw status as the code.
					if(statusCode >= 400 && statusCode < HttpStatus.SC_INTERNAL_SERVER_ERROR){
						if(context != null) postResult(statusCode, "http Error:"+statusCode+context.getString(R.string.network_request_err),null);
					}else if(statusCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR && statusCode < 600){
						if(context != null) postResult(statusCode, "http Error:"+statusCode+context.getString(R.string.network_server_err),null);
					}else{
						//未知错误
			  			if(context != null)postResult(statusCode, context.getString(R.string.unknow_err), null);
					}
				}
			}
			
		}catch(Exception e){
			//未知错误
			if(context != null)postResult(400, context.getString(R.string.unknow_err), null);
			
		}finally{
			// Both streams are closed here on every path, even when an exception skipped the copy
			// loop.
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				
  	  		if(inputStream != null){
  	  			try {
  	  				inputStream.close();
  	  			} catch (IOException e) {
  	  				e.printStackTrace();
  	  			}
  	  		}
		}
		
	}
	
	
	/**
	 * Sends what 274 with the code in arg1. The msg text is not put in the message, and only code
	 * 1 gets an obj, which is a bitmap decoded from savePath.
	 */
	public void postResult(int code,String msg,Object object){
		
		if(handler != null){
			Message msgType = handler.obtainMessage();
			msgType.what = 274;
			msgType.arg1 = code;
			if(code == 1){
				msgType.obj  = BitmapFactory.decodeFile(savePath);
			}
			handler.sendMessage(msgType);
		}
		
	}

	
	public boolean isRunning()
	{
		return running;
	}
	
	/**
	 * With handler null, postResult drops any later result, and a null context stops the error
	 * posts. The NetClient is cancelled only when it has been set.
	 */
	public void cancel(){
		running = false;
		context = null;
		handler = null;
		
		if(client != null){
			client.cancel();
		}
	}

	
}
