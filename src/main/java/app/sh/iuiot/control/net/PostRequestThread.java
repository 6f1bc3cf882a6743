/*
 * Performs a POST for a NetClient on its own thread. When the client has pairs, it sends them as a
 * URL-encoded form body, using the client's timeouts, and hands the response to handleResponse.
 * Failures become notifyResult codes: 102 for an unknown host or a refused connection, 101 for a
 * connect timeout and 400 otherwise.
 */
package app.sh.iuiot.control.net;

import android.text.TextUtils;

import app.sh.iuiot.R;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class PostRequestThread extends Thread {
    final NetClient client;

    PostRequestThread(NetClient client) {
        this.client = client;
    }

    public void run() {
        DefaultHttpClient httpClient = null;

        try {
            // Requests run one at a time
            synchronized (NetClient.class) {
                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, this.client.connectTimeout);
                HttpConnectionParams.setSoTimeout(httpParameters, this.client.readTimeout);
                httpClient = new DefaultHttpClient(httpParameters);

                HttpPost httpost = new HttpPost(this.client.url);
                // Without params the request is sent with no body.
                if (this.client.params != null) {
                    // A null or empty charset becomes UTF-8 and is written back to the client, and
                    // handleResponse then decodes with it.
                    if (TextUtils.isEmpty(this.client.charset)) {
                        this.client.charset = "UTF-8";
                    }

                    httpost.setEntity(
                            new UrlEncodedFormEntity(this.client.params, this.client.charset));
                }

                // The lock is held through handleResponse, so a slow body keeps every other POST
                // thread waiting.
                HttpResponse response = httpClient.execute(httpost);
                this.client.handleResponse(response);
            }
        } catch (UnknownHostException uhe) {
            this.client.notifyResult(102, this.client.context.getString(R.string.network_not_so_good));
            uhe.printStackTrace();
        } catch (ConnectException ex) {
            this.client.notifyResult(102, this.client.context.getString(R.string.network_request_err_connect));
            ex.printStackTrace();
        } catch (ConnectTimeoutException cte) {
            this.client.notifyResult(101, this.client.context.getString(R.string.network_request_err_timeout));
            cte.printStackTrace();
        } catch (Exception e) {
            this.client.notifyResult(400, this.client.context.getString(R.string.unknow_err));
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

    }
}
