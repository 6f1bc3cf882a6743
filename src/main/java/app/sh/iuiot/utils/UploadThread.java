/*
 * Sends one multipart/form-data POST to the fetcher's URL on a background thread. The string form
 * fields go first, then each file field streamed from disk, then the closing boundary; the
 * response body is read only on HTTP 200. The fetcher's cancelled flag is checked between stages.
 * A cancel ends the upload early, but the finally block still disconnects and reports. The
 * fetcher's callback, if set, receives the status code, the body or null, and the last file
 * opened.
 */
package app.sh.iuiot.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

class UploadThread extends Thread{
	private final Context context;
	private final Map formFields;
	private final Map fileFields;
	final FileFetcher request;
	UploadThread(FileFetcher request,Context context,Map formFields,Map fileFields) {
		this.request = request;
	    this.context = context;
	    this.formFields = formFields;
	    this.fileFields = fileFields;
	}
	@Override
	public void run(){
	    // 1 on success or cancel, else the HTTP response code or an error code
	    int status_code = 1;
	    File file = null;
	    String res = null;
	    HttpURLConnection conn = null;
	    Log.println("path=====0000000000000000====");
	    try {
	    	// Cancelling before connecting keeps status 1 with a null body, and conn stays null,
	    	// so nothing is disconnected.
	    	if(request.cancelled){
			   return;
		    }
		    Log.println("path=====11111111111====");
	    	conn = (HttpURLConnection) (new URL(request.url)).openConnection();
		    /**
		     * 建立url连接
		     */
		    conn.setConnectTimeout(5*1000);  
	        /// 读取超时
	        conn.setReadTimeout(30*1000); 
	        // Output must be enabled before getOutputStream so the request can carry a body.
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        conn.setUseCaches(false);
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        conn.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
	        // This boundary must match the one written before each part and in the closing line.
	        // Each part starts with "--" plus the boundary, and the end adds a trailing "--".
	        conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+"---------------------------123821742118716");
	        Log.println("path=====222222222222222====");
	        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream()); 
	        /**
	         * 写文件
	         * 
	         */
	        if(null!=formFields){
	        	StringBuffer strBuf = new StringBuffer();
	        	// Each non-null value becomes a part: CRLF, the delimiter line, a
	        	// Content-Disposition with the field name, a blank line, then the value. Keys and
	        	// values are cast to String, so values of other types throw and end with status
	        	// 400.
	        	for (Iterator iter = formFields.entrySet().iterator(); iter.hasNext(); ){
						Map.Entry entry = (Map.Entry) iter.next();
						String inputName = (String) entry.getKey();
						String inputValue = (String) entry.getValue();
						if (inputValue == null) {
							continue;
						}
						strBuf.append("\r\n").append("--").append("---------------------------123821742118716").append("\r\n");
						strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
						strBuf.append(inputValue);
			    }
	        	// getBytes uses the platform default charset.
	        	outStream.write(strBuf.toString().getBytes());
	        }
	        Log.println("path=====3333333333333333====");
	        if(request.cancelled){
				   return;
			}
	        if(null!=fileFields){
	        	for (Iterator iterFile = fileFields.entrySet().iterator(); iterFile.hasNext(); ){
					Map.Entry entry = (Map.Entry) iterFile.next();
					String inputName = (String) entry.getKey();
					String inputValue = (String) entry.getValue();
					if (inputValue == null) {
						continue;
					}
					// file keeps the last path opened, and that file is what the callback
					// receives; it stays null if no file field was processed.
					file = new File(inputValue);
					String filename = file.getName();	
					// The content type is chosen by suffix: a name ending in ".png" gets
					// image/png, and anything else gets image/jpeg.
					String contentType = "image/jpeg";
					if (filename.endsWith(".png")) 
					   contentType = "image/png";
					if (contentType == null || contentType.equals(""))
					   contentType = "application/octet-stream";
					StringBuffer sb = new StringBuffer();
					sb.append("\r\n").append("--").append("---------------------------123821742118716").append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"" + inputName + "\"" + "; filename=\"" + filename + "\"\r\n");
					sb.append("Content-Type:" + contentType+"\r\n\r\n");
					outStream.write(sb.toString().getBytes());
	            	// The file is copied into the body in 1024-byte chunks. A missing file throws
	            	// here and is reported as 400.
	            	DataInputStream in = new DataInputStream(new FileInputStream(file));
		            int bytes = 0;
		            byte[] bufferOut = new byte[1024];
		            while ((bytes = in.read(bufferOut)) != -1) {
		                outStream.write(bufferOut, 0, bytes);
		            }
		            in.close();
		        }
	        }
	    	
           if(request.cancelled){
			   return;
		   }
           Log.println("path=====44444444444444====");
           // The closing delimiter, "--" plus the boundary plus "--", ends the multipart body.
           outStream.write(("\r\n--" + "---------------------------123821742118716" + "--\r\n").getBytes());
           if(request.cancelled){
			   return;
		   }
           outStream.flush();
           outStream.close();
           
           Log.println("path=====55555555555====");
           // getResponseCode blocks until the status line arrives, bounded by the 30-second read
           // timeout.
           int state = conn.getResponseCode();
           if (state == 200) {
        	   	StringBuffer sb = new StringBuffer();
			    BufferedReader br;
				br = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
			    String line = null;
				// Lines are joined again with "\n", so the body always ends with a newline, and
				// the original line endings are lost.
				while((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}
				res = sb.toString();
				br.close();
				Log.println("path=====666666666666==res=="+res);
				if(null==res){
					status_code = 500;
				    res = null;
				}
			}else{
				// Any non-200 status is reported as itself, for example 404, with a null body.
				status_code = state;
				res = null;
			}
		    
		} catch(UnknownHostException e) {
             // An unknown host or a refused connection maps to 102 and a connect timeout to 101.
             // Any other exception, such as a file read error, maps to 400.
             status_code = 102;
             res = null;
             e.printStackTrace();
        }catch(ConnectException e){
        	 status_code = 102;
             res = null;
             e.printStackTrace();
        }catch(ConnectTimeoutException e){
        	 status_code = 101;
             res = null;
             e.printStackTrace();
        }catch(Exception e) {
             status_code = 400;
             res = null;
             e.printStackTrace();
        }finally {
			// Disconnect runs on every path, including the early returns for cancel.
			if(null!=conn){
				conn.disconnect();
			}
			if(request.callback!=null){
				request.callback.onResult(context,status_code,res,file);
			}
			Log.println("path=====777777777777777====");
        }
	}


}
