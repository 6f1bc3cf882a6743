/*
 * Performs a GET for a NetClient on its own thread. It builds a query string from the client's
 * name/value pairs, appends it to the client's url, runs the request with the client's connect and
 * read timeouts, and hands the response to handleResponse. Failures reach notifyResult as code
 * 400, or as 101 for a connect timeout.
 */
package app.sh.iuiot.control.net;

import app.sh.iuiot.R;
import app.sh.iuiot.utils.Log;

import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class GetRequestThread extends Thread {
    final NetClient client;

    GetRequestThread(NetClient client) {
        this.client = client;
    }

    public void run() {
        DefaultHttpClient httpClient = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, this.client.connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParameters, this.client.readTimeout);
            httpClient = new DefaultHttpClient(httpParameters);
            StringBuilder url = new StringBuilder();
            // With null params the url is used as it is; an empty list builds nothing, so no "?"
            // is added.
            if (this.client.params != null) {
                Iterator iterator = this.client.params.iterator();

                while (iterator.hasNext()) {
                    NameValuePair param = (NameValuePair) iterator.next();
                    // Uses each pair's name=value form plus "&". With BasicNameValuePair, a=1 and b=2
                    // give "a=1&b=2&". Names and values are URL-encoded as UTF-8.
                    url.append(URLEncoder.encode(param.getName(), "UTF-8"));
                    // A null value writes the name alone, so a pair named flag gives "flag&".
                    // Spaces become "+" and reserved characters are escaped, so name "a b" with
                    // value "x&y" gives "a+b=x%26y&".
                    if (param.getValue() != null) {
                        url.append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    url.append("&");
                }

                String urlStr;
                if (url != null) {
                    urlStr = url.toString().trim();
                    if (urlStr != null && urlStr.length() > 0) {
                        // Every pair ends with "&", so a non-empty query always loses exactly its
                        // final character here.
                        if (urlStr.lastIndexOf("&") > -1) {
                            urlStr = urlStr.substring(0, urlStr.length() - 1);
                        }

                        // This rewrites the client's own url field, which the log line and the
                        // request below then use.
                        this.client.url = this.client.url + "?" + urlStr;
                    }
                }
            }

            Log.println("url===" + this.client.url);

            HttpGet request = new HttpGet(this.client.url);
            // A read timeout is neither a ConnectException nor a ConnectTimeoutException, so it
            // falls to the generic 400 branch.
            HttpResponse response = httpClient.execute(request);
            this.client.handleResponse(response);
        } catch (ConnectException ex) {
            this.client.notifyResult(400, this.client.context.getString(R.string.network_request_err_connect));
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
