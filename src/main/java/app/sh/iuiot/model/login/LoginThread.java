/*
 * Runs one login request off the calling thread and reports the result to a Handler. run posts
 * username and password as a UTF-8 form to url, reads the whole reply and parses it as a JSON
 * object. It then sends a message with what 274, arg1 set to the reply's success value, and a
 * bundle holding msg and user_id. Every failure path goes through sendFailure, which sends the
 * same shape with arg1 0 and a localized text in msg. Failures are a non-200 status, an empty
 * body, a refused connection, or any other exception, including bad JSON.
 */
package app.sh.iuiot.model.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginThread extends Thread {

     String url,username,password;
	 Context context;
	 Handler handler;
	
	/**
	 * Only stores its arguments. Nothing is sent until the thread is started.
	 */
	public LoginThread(Handler handler,Context context,String url, String username,
			String password) {
		super();
		this.username = username;
		this.url = url;
		this.password = password;
		this.handler=handler;
		this.context=context;
	}
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();				
		HttpPost request = new HttpPost(url);
		InputStream inputStream = null;
		List<BasicNameValuePair> postParameter = new ArrayList<BasicNameValuePair>();
		postParameter.add(new BasicNameValuePair("username", username));
		postParameter.add(new BasicNameValuePair("password", password));
		BufferedReader reader=null;
		try {     
	            HttpEntity entity = new UrlEncodedFormEntity(postParameter,"UTF-8");
	            request.setEntity(entity);
	            HttpResponse response = httpClient.execute(request);
	            // Any status other than 200 skips the body and reports unknow_err.
	            if (response.getStatusLine().getStatusCode() == 200) {
	                HttpEntity responseEntity = response.getEntity();
	                inputStream = responseEntity.getContent();
	                reader = new BufferedReader(new InputStreamReader(inputStream));
	                StringBuilder builder = new StringBuilder();
	                // readLine drops line breaks, so a reply split over several lines is joined
	                // into one string before parsing.
	                for (String line = null; (line = reader.readLine()) != null;) {
	                				        
	                    builder.append(line);
	                }
	                Log.println("login json str=="+builder.toString());
	                //-----------parse json-------------
	                if (builder != null && builder.length() != 0) {
	                	// If the reply is not a JSON object, the cast throws. If success is
	                	// missing, getInt throws. Both reach the generic catch and report
	                	// unknow_err.
	                	JSONObject jsonObject = (JSONObject) new JSONTokener(builder.toString()).nextValue();
		                int type=jsonObject.getInt("success");
		                String msg="";
		                String userid="";
		                // For 0 only message is read, and for 1 only user_id. Any other value
		                // still reaches arg1, with both strings empty.
		                if(type==0){
		                	msg=jsonObject.getString("message");
		                }else if(type==1){
		                	userid=jsonObject.getString("user_id");
		                }
		                Message m = handler.obtainMessage(); 
		                m.what=274;
		                m.arg1=type;
		                Bundle bundle = new Bundle();
		                System.out.print("msg==="+msg);
		                bundle.putString("msg", msg);
		                bundle.putString("user_id",userid);
		                m.setData(bundle);
		                handler.sendMessage(m);
	                }else{	                	
	                	sendFailure(R.string.server_upgrade);
	                }
	            }
	            
	            else {
	            	sendFailure(R.string.unknow_err);
	            }
		} catch (ConnectException e) {
					e.printStackTrace();					
		            
		            sendFailure(R.string.network_unreachable);
		} catch (Exception e) {
					e.printStackTrace();					
		            
		            sendFailure(R.string.unknow_err);
		} finally{
			// Each is closed in its own try, so a failure closing one still closes the other.
			// Either is null if the failure came before the body was read.
			if(inputStream != null){
        		try {
        			inputStream.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        	
        	if(reader != null){
        		try {
        			reader.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
		}
	}

	/** Tells the handler that the login failed (274, arg1 0), with the given message. */
	private void sendFailure(int msgId) {
		Message m = handler.obtainMessage();
		m.what=274;
		m.arg1=0;
		Bundle bundle = new Bundle();
		bundle.putString("msg", context.getString(msgId));
		bundle.putString("user_id","");
		m.setData(bundle);
		handler.sendMessage(m);
	}

}
