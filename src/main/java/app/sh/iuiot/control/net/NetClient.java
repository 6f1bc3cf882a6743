/*
 * Runs one HTTP request per instance and reports the outcome to a ResultCallback as an int code
 * and a string. Every constructor except the no-argument one calls execute at once. execute checks
 * connectivity, then starts a POST thread when async is true or a GET thread otherwise, and both
 * threads report back through handleResponse or notifyResult. cancel clears the running flag,
 * which stops reading the body and silences every later callback.
 */
package app.sh.iuiot.control.net;

import android.content.Context;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class NetClient {
    public ResultCallback callback;
    private boolean async;
    /**
     * Sent as a form body by the POST thread or as a query string by the GET thread; may be null.
     */
    List<? extends NameValuePair> params;
    String url;
    Context context;
    /**
     * Set by execute and cleared only by cancel; both notifyResult and the body-reading loop check
     * it.
     */
    private boolean running;
    private final int defaultTimeout = 10000;
    /**
     * Both timeouts are in milliseconds: 10000 to connect and 15000 to read.
     */
    int connectTimeout;
    int readTimeout;
    /**
     * Decodes the response body and, for POST, encodes the form.
     */
    String charset;

    public NetClient(Context context, String url, ResultCallback callback) {
        this(context, true, url, callback, (ArrayList) null);
    }

    public NetClient(Context context, boolean async, String url, ResultCallback callback) {
        this(context, async, url, callback, (ArrayList) null);
    }

    public NetClient(Context context, boolean async, String url, String charset,
            ResultCallback callback) {
        this(context, async, url, charset, callback, (ArrayList) null);
    }

    public NetClient(Context context, String url, String charset, ResultCallback callback) {
        this(context, true, url, charset, callback, (ArrayList) null);
    }

    public NetClient(Context context, String url, ResultCallback callback,
            List<? extends NameValuePair> params) {
        this(context, true, url, callback, params);
    }

    /**
     * The only constructor that does not execute; context stays null, and execute would pass that
     * null to the network check.
     */
    public NetClient() {
        this.async = true;
        this.params = null;
        this.url = "";
        this.running = false;
        this.connectTimeout = 10000;
        this.readTimeout = 15000;
        this.charset = "UTF-8";
        this.callback = null;
    }

    public NetClient(Context context, boolean async, String url, ResultCallback callback,
            List<? extends NameValuePair> params) {
        // Defaults are written first and then overwritten by the arguments, so a null url or
        // callback stays null.
        this.async = true;
        this.params = null;
        this.url = "";
        this.running = false;
        this.connectTimeout = 10000;
        this.readTimeout = 15000;
        this.charset = "UTF-8";
        this.callback = null;
        this.context = context;
        this.async = async;
        this.url = url;
        this.callback = callback;
        this.params = params;
        // If the network is down, the callback gets code 100 before this constructor returns;
        // otherwise the result arrives later from another thread.
        this.execute();
    }

    public NetClient(Context context, boolean async, String url, String charset,
            ResultCallback callback, List<? extends NameValuePair> params) {
        this.async = true;
        this.params = null;
        this.url = "";
        this.running = false;
        this.connectTimeout = 10000;
        this.readTimeout = 15000;
        this.charset = "UTF-8";
        this.callback = null;
        this.context = context;
        this.async = async;
        this.url = url;
        this.callback = callback;
        this.params = params;
        // A null or empty charset is stored as given. The POST thread replaces it with UTF-8, but
        // the GET path builds its reader with it, and that reader cannot be built, so 400 is
        // reported.
        this.charset = charset;
        this.execute();
    }

    public boolean checkNetwork() {
        boolean ok = false;
        // When offline, code 100 is reported at once on the calling thread and no request thread
        // starts.
        if (NetUtils.isNetworkAvailable(this.context)) {
            ok = true;
            Log.println("=======checkNetwork=======network is ok?===yes");
        } else {
            Log.println("=======checkNetwork=======network is ok?===no");
            this.notifyResult(100, this.context.getString(R.string.network_not_available));
        }

        return ok;
    }

    public void execute() {
        // running goes true before the check so the offline notice passes notifyResult's running
        // test.
        this.running = true;
        if (this.checkNetwork()) {
            this.running = true;
            if (this.async) {
                this.runAsync();
            } else {
                this.runSync();
            }

        }
    }

    /**
     * Turns a status and body into one notifyResult call; any exception here, such as a failed
     * read or a bad charset, is reported as 400, and the reader is closed in every case.
     */
    public void handleResponse(HttpResponse response) {
        BufferedReader reader = null;
        boolean return_error = false;

        try {
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                case 200:
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        reader = new BufferedReader(
                                new InputStreamReader(entity.getContent(), this.charset));
                    }

                    // A 200 response with no entity gives code 500.
                    if (reader == null) {
                        this.notifyResult(500,
                                this.context.getString(R.string.network_server_err));
                        break;
                    }

                    String s = "";
                    StringBuilder builder = new StringBuilder();

                    // Lines are joined with no separator, so a body of "ab" then "cd" gives
                    // "abcd". After cancel the loop stops and nothing is reported.
                    while ((s = reader.readLine()) != null && this.isRunning()) {
                        builder.append(s);
                    }

                    // A body that is blank after trimming counts as a server error, code 500.
                    if (builder != null && builder.toString().trim().length() > 0) {
                        String result = builder.toString().trim();
                        this.notifyResult(1, result);
                    } else {
                        return_error = true;
                    }

                    if (return_error) {
                        this.notifyResult(500,
                                this.context.getString(R.string.network_server_err));
                    }
                    break;
                case 404:
                    this.notifyResult(404,
                            "http Error:" + statusCode + this.context
                                    .getString(R.string.network_request_err_404));
                    break;
                case 503:
                    this.notifyResult(503,
                            "http Error:" + statusCode + this.context
                                    .getString(R.string.network_server_err_503));
                    break;
                default:
                    String error;
                    // Other statuses keep their own code: 403 gets the request-error text, 502 the
                    // server-error text, and 302 or 204 the unknown-error text.
                    if (statusCode >= 400 && statusCode < 500) {
                        error = "http Error:" + statusCode + this.context
                                .getString(R.string.network_request_err);
                        this.notifyResult(statusCode, error);
                    } else if (statusCode >= 500 && statusCode < 600) {
                        error = "http Error:" + statusCode + this.context
                                .getString(R.string.network_server_err);
                        this.notifyResult(statusCode, error);
                    } else {
                        this.notifyResult(statusCode, this.context.getString(R.string.unknow_err));
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyResult(400, this.context.getString(R.string.unknow_err));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void runAsync() {
        new PostRequestThread(this).start();
    }

    public void runSync() {
        new GetRequestThread(this).start();
    }

    public boolean isRunning() {
        return this.running;
    }

    public void cancel() {
        this.running = false;
    }

    public void notifyResult(int code, String msg) {
        // Nothing is reported without a callback or after cancel.
        if (this.callback != null && this.isRunning()) {
            // OnClick implementers also receive this client; every other callback gets onResult.
            if (this.callback instanceof OnClick) {
                ((OnClick) this.callback).onClick(this, code, msg);
            } else {
                this.callback.onResult(code, msg);
            }
        }

    }

    /**
     * Receives code 1 with the body; 100 when offline; 101 on a connect timeout; 102 for POST host
     * or connection failures; 404 and 503 as such; 500 for an empty answer; 400 for other
     * failures; and any other HTTP status unchanged.
     */
    public interface ResultCallback {
        void onResult(int code, String msg);
    }

    /** ResultCallback under the other names its implementers use; some name the method onResponse. */
    public interface ResponseCallback extends ResultCallback {
        /**
         * Forwards to onResponse, which does nothing unless overridden.
         */
        default void onResult(int code, String msg) {
            onResponse(code, msg);
        }

        default void onResponse(int code, String msg) {
        }
    }

    public interface ResponseListener extends ResultCallback {
    }

    public interface Callback extends ResultCallback {
    }

    public interface RequestCallback extends ResultCallback {
    }

    /** A ResultCallback that is also told which client answered. */
    public interface OnClick extends ResultCallback {
        void onClick(NetClient client, int state, String data);

        /**
         * Passes a null client; notifyResult never takes this path for an OnClick, since it calls
         * onClick directly.
         */
        default void onResult(int code, String msg) {
            onClick(null, code, msg);
        }
    }
}
