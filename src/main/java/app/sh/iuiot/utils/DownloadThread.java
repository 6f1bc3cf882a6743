/*
 * Runs one HttpDownloader request off the calling thread. It builds an Apache HttpClient with a 15
 * s connect timeout and the owner's socket timeout, sends a GET to the owner's url and passes the
 * response to handleResponse. A refused connection posts 400, a connect timeout posts 101 and any
 * other exception posts 400, each only while the owner still holds a context.
 */
package app.sh.iuiot.utils;

import app.sh.iuiot.R;

import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class DownloadThread extends Thread
{

	final   HttpDownloader owner;
	DownloadThread(HttpDownloader owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run(){

		HttpClient client = null;
	
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			
			// soTimeout defaults to 0, which these HttpClient parameters treat as no read timeout.
			HttpConnectionParams.setSoTimeout(httpParams, owner.soTimeout);
			
			client = new DefaultHttpClient(httpParams);

			StringBuilder builder = new StringBuilder();
			HttpGet myget = new HttpGet(owner.url);
			HttpResponse response = client.execute(myget);
	        
			owner.handleResponse(response);
			
		} catch (ConnectException e) {
			
			if(owner.context != null){
				owner.postResult(400, owner.context.getString(R.string.network_request_err_connect), null);
				
				e.printStackTrace();
			}
		} catch (ConnectTimeoutException e) {

			if(owner.context != null){
				owner.postResult(101, owner.context.getString(R.string.network_request_err_timeout), null);
				
				e.printStackTrace();
			}
		} catch (Exception e) {
			
			if(owner.context != null){
				owner.postResult(400, owner.context.getString(R.string.unknow_err), null);
				e.printStackTrace();
			}
		}finally{
			
			client.getConnectionManager().shutdown();
			
		}
	}
	
}
