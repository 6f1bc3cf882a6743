/*
 * Runs a load or update of remote-controller data over an HTTP POST and hands the outcome to an
 * ObjectStore. execute starts a RequestThread, which calls startRequest, postRequest and
 * handleResponse on that worker thread. Every outcome lands in the shared LoadKeyResult through
 * applyStatus. The thread then posts that result to a ResponseHandler, so deliverResult runs on
 * the thread that built this object. After deactivate, execute returns null and deliverResult does
 * nothing.
 */
package app.sh.iuiot.control.smarthome;

import android.content.Context;
import android.os.Handler;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.NetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class ControllerCallback {
	
	/**
	 * Codes written to result: 1 marks a usable body and 400 an unexpected failure. Elsewhere 100
	 * means no network, 101 a timeout and 102 an unreachable host, and other HTTP codes pass
	 * through unchanged.
	 */
	final static int ERROR_REQUEST = 400;
	final static int ERROR_404 = 404;
	final static int ERROR_SERVER = 503;
	final static int STATUS_SUCCESS = 1;
	
	boolean active = true;
	Context context;
	int mode = 0;
	String url;
	ArrayList<NameValuePair> params;
	ObjectStore listener;
	LoadKeyResult result;
	Handler handler;
	
	public ControllerCallback(Context context, String url, ArrayList<NameValuePair> params, ObjectStore listener, int mode){
		this.context = context;
		this.url = url;
		this.params = params;
		this.listener = listener;
		this.mode = mode;
		// The result is filled in place on the worker thread, and execute returns it before the
		// request has finished.
		this.result = new LoadKeyResult();
		// The handler is built here so it binds to the constructing thread's Looper. That thread
		// needs a Looper, and deliverResult later runs on it.
		this.handler = new ResponseHandler(this);
		
	}
	
	public ControllerCallback(Context context, String url, ArrayList<NameValuePair> params, ObjectStore listener){
		this(context, url, params, listener, 0);
	}
	
	public boolean isInactive() {
		return !active;
	}

	public Object execute(Object... args) {
		if(isInactive()) return null;
		new RequestThread(this).start();
		return result;
	}
	
	/**
	 * Only 200 leads to reading the body. 404 and 503 get their own messages, and other 4xx or 5xx
	 * codes get a generic request or server message. Any other code, such as 204 or 302, gets the
	 * unknown-error message; each case keeps the HTTP code as the status.
	 */
	public void handleResponse(HttpResponse response){
		BufferedReader reader = null;
		try{
			int responseCode = response.getStatusLine().getStatusCode();
			switch(responseCode){
			case HttpStatus.SC_OK:
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					reader = new BufferedReader(new InputStreamReader(
							resEntity.getContent(), "UTF-8"));
				}
				break;
			case ERROR_404: applyStatus(responseCode, "http Error:"+responseCode+context.getString(R.string.network_request_err_404));return;
			case ERROR_SERVER: applyStatus(responseCode, "http Error:"+responseCode+context.getString(R.string.network_server_err_503));return;
			default: 
				if ( responseCode >= 400 && responseCode < 500) applyStatus(responseCode, "http Error:"+responseCode+context.getString(R.string.network_request_err));
				else if ( responseCode >= 500 && responseCode < 600) applyStatus(responseCode, "http Error:"+responseCode+context.getString(R.string.network_server_err));
				else applyStatus(responseCode, context.getString(R.string.unknow_err));
				return;
			}
			StringBuilder resultBuilder = null;
			String txtline = null;
			boolean isBad = false;
			
			if(reader != null) {
				resultBuilder = new StringBuilder();
				// Lines are joined with no separator. If the callback is deactivated mid-read, the
				// method returns without recording any status.
				while ((txtline = reader.readLine()) != null) {
					if(isInactive()) return;
					resultBuilder.append(txtline);
				}
				// A missing entity, or a body that trims to empty, is reported as status 500.
				isBad = resultBuilder == null ||  resultBuilder.toString().trim().length() <= 0;
			}else{
				isBad = true;
			}
			
			if(!isBad){
				applyStatus(STATUS_SUCCESS, resultBuilder.toString().trim());
			}else{
				applyStatus(500, context.getString(R.string.network_server_err));
			}
		}catch(Exception e){
			applyStatus(ERROR_REQUEST, context.getString(R.string.unknow_err));
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean checkNetwork(){
		boolean isOk = false;
		if(NetUtils.isNetworkAvailable(context)){
			isOk = true;
		}else{
			applyStatus(100, context.getString(R.string.network_not_available));
		}
		return isOk;
	}
	
	public void startRequest(){
		// Runs synchronously on the calling thread. With no network it records status 100 and
		// skips the POST.
		if(isInactive() || !checkNetwork() || isInactive()) return;
		postRequest();
	}
	
	public void postRequest(){
		int status = STATUS_SUCCESS;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			HttpResponse res;
			res = client.execute(post);
			handleResponse(res);
		} catch (UnknownHostException e) {
			status = 102;
			applyStatus(status, context.getString(R.string.network_not_so_good));
			e.printStackTrace();
		} catch (ConnectException e) {
			status = 102;
			applyStatus(status, context.getString(R.string.network_request_err_connect));
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			status = 101;
			applyStatus(status, context.getString(R.string.network_request_err_timeout));
			e.printStackTrace();
		} catch (Exception e) {
			status = ERROR_REQUEST;
			applyStatus(status, context.getString(R.string.network_unknow_err));
			e.printStackTrace();
		}
	}
	
	/**
	 * On success the body text is parsed by listener.loadByKey, and its key, code and message are
	 * copied over, so the final code is the parser's, not 1. With no listener only code 1 is
	 * stored. On failure the status and message are stored as given.
	 */
	public void applyStatus(int status, String msg){
		result.code = status;
		if(status == STATUS_SUCCESS){
			if(listener != null){
				LoadKeyResult temp = (LoadKeyResult)listener.loadByKey(msg);
				result.key = temp.key;
				result.code = temp.code;
				result.message = temp.message;
			}
		}else{
			result.code = status;
			result.message = msg;
		}
	}
	
	public void deactivate(boolean arg0) {
		active = false;
	}

	public void deliverResult(Object token) {
		if(isInactive() || listener == null) return;
		if(mode == 0){
			listener.remove(token);
		}else{
			listener.update(result);
		}
	}
}
