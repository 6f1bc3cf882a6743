/*
 * Produces a LoadDataResult for a SmartHomeDataSource on an AsyncTask background thread. A
 * non-empty cached list from the source is used when there is one; otherwise the task checks the
 * network and POSTs the form parameters to the url, turning the outcome into a status code, where
 * status 1 hands the response body to dataSource.loadData for parsing. The filled result is posted
 * as a message to a ResultHandler2, which passes it to dataSource.saveData on the handler's
 * thread. Cancellation clears the handler and the source, and isExit is checked between steps so a
 * cancelled task stops early.
 */
package app.sh.iuiot.control.smarthome;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadDataTask extends AsyncTask<Object, Object, Object>{
	Context context;
	List<? extends NameValuePair> params;
	String url;
	/**
	 * Volatile because onCancelled writes it on the main thread while doInBackground and
	 * handleResponse read it on the worker thread.
	 */
	volatile private boolean isRunning = true;
	/**
	 * One result object for the whole run; setResult and the cached-list path fill it in place,
	 * and it is what gets posted.
	 */
	LoadDataResult result;
	Handler handler;
	public LoadDataTask(Context context, SmartHomeDataSource dataSource, String url, List<? extends NameValuePair> params){
		this.context = context;
		this.dataSource = dataSource;
		this.result = new LoadDataResult();
		this.url = url;
		this.params = params;
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// the task must be created on a thread that has one, and saveData later runs on that
		// thread.
		this.handler = new ResultHandler2(this);
	}

	public boolean isExit(){
		return !isRunning || isCancelled();
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	SmartHomeDataSource dataSource;

	@Override
	protected Object doInBackground(Object... args){
		// A task that has already exited neither loads nor posts anything.
		if (!isExit()){
			// With a null source the result is still posted, with only its initial values.
			if (dataSource != null){
				ArrayList<?> lists = dataSource.getList();
				// Cache hit: code 1 and success true, and no network request is made.
				if (lists != null && lists.size() > 0){
					Log.println("====lists.size()>0==========");
					result.code = 1;
					result.items = lists;
					result.success=true;
				}else{
					try{
						Log.println("==========doRequest()==");
						requestIfOnline();
						// On the network path success is left false even when the code ends as 1,
						// so receivers tell the outcomes apart by code.
						result.success = false;
						Log.println("===status2===" + result.code + "===msg===" + result.message);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			// Null once onCancelled has run; a task cancelled before that still posts, and
			// ResultHandler2 drops it because isExit is then true. Failures are posted with their code.
			if (handler != null){
				Message msg = handler.obtainMessage();
				// ResultHandler2 does not look at what, so this value only tags the message.
				msg.what = 0x110;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
		// onPostExecute is empty; the result reaches the source only through the handler message.
		return null;
	}

	@Override
	protected void onPostExecute(Object result){
	}

	@Override
	protected void onProgressUpdate(Object... values){
		super.onProgressUpdate(values);
	}

	/**
	 * Called when an {@link AsyncTask} is cancelled.
	 */
	@Override
	protected void onCancelled(){
		// Both overloads do the same work because the framework calls onCancelled(Object), and
		// that override here does not chain to this one.
		System.out.println("==onCancelled==()");
		isRunning = false;
		// With handler null, doInBackground skips posting if it has not yet reached its check;
		// with dataSource null, setResult skips parsing and ResultHandler2 skips saveData.
		handler = null;
		dataSource = null;
	}

	/**
	 * Called when an {@link AsyncTask} is cancelled.
	 */
	@Override
	protected void onCancelled(Object result){
		System.out.println("==onCancelled==(Object result)");
		isRunning = false;
		handler = null;
		dataSource = null;
	}

	/**
	 * Maps the HTTP reply onto setResult: 200 with a non-blank body gives status 1 with the
	 * trimmed body; 200 with no entity or a blank body gives 500; 404 and 503 keep their own
	 * codes; other 4xx and 5xx codes keep the status with a request or server message, e.g. 418 or
	 * 502; anything else, e.g. 302, gets the unknown-error message.
	 */
	public void handleResponse(HttpResponse response){
		BufferedReader reader = null;
		try{
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode){
				case 200:
					HttpEntity entity = response.getEntity();
					// This local shadows the result field; only setResult writes the field.
					String result = null;
					if (entity != null){
						reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
					}
					if (reader == null){
						result = null;
					}else{
						try{
							StringBuilder sb = new StringBuilder();
							String line;
							while ((line = reader.readLine()) != null){
								if (isExit()){
									// Returning here on exit leaves the field result as it was,
									// and finally still closes the reader.
									return;
								}
								sb.append(line);
							}
							if ((sb == null) || (sb.toString().trim().length() <= 0)){
								result = null;
							}else{
								result = sb.toString().trim();
							}
						}catch (Exception e){
							e.printStackTrace();
							setResult(400, context.getString(R.string.unknow_err));
							return;
						}
					}
					if (result == null){
						setResult(500, context.getString(R.string.network_server_err));
						return;
					}else{
						setResult(1, result);
						return;
					}
				case 404:
					setResult(404, "http Error:" + statusCode + context.getString(R.string.network_request_err_404));
					break;
				case 503:
					setResult(503, "http Error:" + statusCode + context.getString(R.string.network_server_err_503));
					break;
				default:
					if (statusCode >= 400 && statusCode < 500){
						setResult(statusCode, "http Error:" + statusCode + context.getString(R.string.network_request_err));
						return;
					}else if (statusCode >= 500 && statusCode < 600){
						setResult(statusCode, "http Error:" + statusCode + context.getString(R.string.network_server_err));
						return;
					}else{
						setResult(statusCode, context.getString(R.string.unknow_err));
						return;
					}
			}
		}catch (Exception e){
			e.printStackTrace();
			setResult(400, context.getString(R.string.unknow_err));
		}finally{
			if (reader != null){
				try{
					reader.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	public boolean checkNetwork(){
		boolean netWorkAvailable = NetUtils.isNetworkAvailable(context);
		if (!netWorkAvailable){
			// Status 100 marks no network; requestIfOnline then skips the request.
			setResult(100, context.getString(R.string.network_not_available));
			return false;
		}
		return true;
	}

	public void requestIfOnline(){
		if (!isExit()){
			if (checkNetwork()){
				// isExit is checked again after the network check, so a cancellation that arrives
				// in between avoids starting the request.
				if (!isExit()){
					doRequest();
				}
			}
		}
	}

	public void doRequest(){
		try{
			// A new client is made for each request and is not reused.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			if (params != null){
				httpPost.setEntity(new UrlEncodedFormEntity(params));
			}
			HttpResponse response = httpClient.execute(httpPost);
			handleResponse(response);
		}catch (UnknownHostException e){
			// Unknown host and refused connection both map to 102, a connect timeout to 101, and
			// any other failure, including from building the form entity, to 400.
			setResult(102, context.getString(R.string.network_not_so_good));
			e.printStackTrace();
		}catch (ConnectException e){
			setResult(102, context.getString(R.string.network_request_err_connect));
			e.printStackTrace();
		}catch (ConnectTimeoutException e){
			setResult(101,
					context.getString(R.string.network_request_err_timeout));
			e.printStackTrace();
		}catch (Exception e){
			setResult(400, context.getString(R.string.unknow_err));
			e.printStackTrace();
		}
	}

	// Status 1 means the message holds the response body, which the data source parses
	public void setResult(int status, String message){
		result.code = status;
		if (status == 1){
			// A null source means the task was cancelled or was never given one; the code stays 1,
			// and items and message are not set here.
			if (dataSource == null){
			}else{
				try{
					// The parsed result's code and message replace status 1, so the final code is
					// whatever loadData reports; if loadData throws, the code stays 1 and items
					// are left as they were.
					LoadDataResult tmpResult = dataSource.loadData(message);
					result.items = tmpResult.items;
					result.code = tmpResult.code;
					result.message = tmpResult.message;
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		}else{
			result.code = status;
			result.message = message;
		}
	}
}
