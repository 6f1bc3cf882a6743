package app.sh.iuiot.control.smarthome;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Brings a cached list up to date with the server: POSTs the url, hands the reply body to the data
 * source's fetchServerData, stores the parsed result with applySyncResult, and once back on the
 * creating thread calls clearCache so the source reloads its cache and tells its screen. The
 * outcome is kept in resultObj.status: 1 synced, 2 failed (no network, HTTP error, empty body or
 * a reply whose status is not 1); ConnectResultHandler reports status 2 to callback.
 */
public class ConnectState extends AsyncTask<Object, Object, Object> {

    /** Told when a sync fails. */
    public interface Callback {
        void onFailure();
    }

    public static class Result {
        public int status;
        public String message;
    }

    Context context;
    String url;
    ArrayList<? extends NameValuePair> params;
    SmartHomeDataSource dataSource;
    Callback callback;
    Result resultObj = new Result();
    Handler handler;

    public ConnectState(Context context, String url, ArrayList<? extends NameValuePair> params, SmartHomeDataSource dataSource) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.dataSource = dataSource;
        // Bound to the creating thread's Looper, like the other loaders' handlers.
        this.handler = new ConnectResultHandler(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... args) {
        if (isCancelled() || dataSource == null) {
            return null;
        }
        resultObj.status = 2;
        if (!NetUtils.isNetworkAvailable(context)) {
            resultObj.message = "network not available";
        } else {
            String body = request();
            if (body != null && !isCancelled() && dataSource != null) {
                SyncServerDataResult result = dataSource.fetchServerData(body);
                if (result != null && result.resultCode == 1) {
                    dataSource.applySyncResult(result);
                    resultObj.status = 1;
                }
                if (result != null) {
                    resultObj.message = result.message;
                }
            }
        }
        Log.println("==ConnectState==status==" + resultObj.status);
        if (handler != null && !isCancelled()) {
            Message msg = handler.obtainMessage();
            msg.obj = resultObj;
            handler.sendMessage(msg);
        }
        return resultObj;
    }

    /** The trimmed reply body of a 200 answer, or null. */
    String request() {
        BufferedReader reader = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            if (params != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() != 200) {
                resultObj.message = "http Error:" + response.getStatusLine().getStatusCode();
                return null;
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (isCancelled()) {
                    return null;
                }
                sb.append(line);
            }
            String body = sb.toString().trim();
            return body.length() > 0 ? body : null;
        } catch (Exception e) {
            e.printStackTrace();
            resultObj.message = e.toString();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (resultObj.status == 1 && dataSource != null) {
            dataSource.clearCache();
        }
    }

    @Override
    protected void onCancelled() {
        handler = null;
        dataSource = null;
    }
}
