/*
 * Fetches data by posting form parameters to a URL on a background thread and hands the outcome to
 * a data source. startLoad starts a LoadThread. Unless local items are used, that thread calls
 * load, which checks connectivity and then runs request, and handleResponse turns the HTTP status
 * into a code and message through setResult. Code 1 means a body was read and passed to
 * dataSource.loadData for parsing. Every step writes into the one shared result object, which the
 * thread then posts to ResultHandler so that deliverResult runs on the thread that built the
 * loader. The active flag is checked between steps so that cancel stops further work.
 */
package app.sh.iuiot.control.smarthome;

import android.content.Context;
import android.os.Handler;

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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/***
 *  http数据加载器
 *
 */
public class HttpDataLoader<E> {
    /**
     * Volatile so that a cancel made on another thread is seen by the load thread, which polls it
     * while reading the body.
     */
    private volatile boolean active = true; //标记是否运行
    /**
     * Milliseconds, applied only as the connection timeout in request.
     */
    int timeout = 10000; //连接超时时间
    List<? extends NameValuePair> postParams;
    //列表数据源
    GenericDataSource dataSource;
    //上下文
    Context context;
    //请求用的url
    String url;
    /**
     * Also decides whether setResult appends or replaces items, and whether deliverResult removes
     * or stores the result.
     */
    boolean loadLocal; //true时先加载本地数据
    /**
     * One object reused by every load: written on the load thread and read on the handler thread.
     */
    LoadDataResult result;
    int noContent = 0;
    Handler handler;

    /**
     * Same as the full constructor with local loading turned on.
     */
    public HttpDataLoader(Context context, GenericDataSource<E> listDataSource,
                          String url, List<? extends NameValuePair> postParams) {
        this(context, listDataSource, url, true, postParams);
    }

    public HttpDataLoader(Context context, GenericDataSource<E> listDataSource,
                          String url, boolean is_load,
                          List<? extends NameValuePair> postParams) {
        this.context = context;
        this.dataSource = listDataSource;
        this.result = new LoadDataResult();
        this.url = url;
        this.loadLocal = is_load;
        this.postParams = postParams;
        // The handler binds to the Looper of the thread running this constructor, so results are
        // delivered there.
        this.handler = new ResultHandler(this);
    }

    public boolean isCancelled() {
        return !active;
    }

    /**
     * The params are not read and the return value is always null; once cancelled, no thread is
     * started.
     */
    public Object startLoad(Object... params) {
        if (!isCancelled()) {
            Thread t = new LoadThread(this);
            t.start();
        }
        return null;
    }

    /**
     * 处理请求返回参数
     *
     * @param response
     */
    public void handleResponse(HttpResponse response) {
        BufferedReader reader = null;
        try {
            // Example: status 418 misses 200, 404 and 503, falls into the 400–499 range, and is
            // reported as "http Error:418" plus the request-error text.
            int status_code=response.getStatusLine().getStatusCode();
            switch (status_code) {
            case 200:
                HttpEntity entity = response.getEntity();
                boolean noContent=false;
                StringBuilder builder=null;

                if (entity != null) {
                    reader = new BufferedReader( new InputStreamReader(entity.getContent(), "UTF-8"));
                    if (reader!=null) {
                        String str;
                        builder = new StringBuilder();
                        while ((str = reader.readLine()) != null) {
                            // Returning here skips setResult, so result keeps whatever it held
                            // before this response.
                            if (isCancelled()) {
                                return;
                            }
                            builder.append(str);
                        }
                        // Trimming means a body of only whitespace counts as empty and is reported
                        // as code 500.
                        if (builder==null||builder.toString().trim().length()<=0) {
                            noContent=true;
                        }
                    }else{
                        noContent=true;
                    }
                }else{
                    noContent=true;
                }

                if (noContent) {
                    setResult(500, context.getString(R.string.network_server_err));
                } else {
                    // Code 1 makes setResult hand this trimmed body to the data source's parser.
                    setResult(1, builder.toString().trim());
                }

                break;
            case 404: //网络请求出错
                setResult( status_code, "http Error:"
                                                +status_code+ context.
                                                getString(R.string.network_request_err_404));
                break;
            case 503:
                setResult( status_code, "http Error:" +status_code
                                                +context.getString(R.string.network_server_err_503));
                break;
            default:
                if (status_code>=400&&status_code<500) {
                    setResult( status_code,"http Error:"
                                                    +status_code + context.getString(R.string.network_request_err));
                }else if (status_code>=500&&status_code<600) {
                    setResult( status_code, "http Error:"+status_code
                                                    + context.getString(R.string.network_server_err));
                }else {
                    setResult(status_code,context.getString(R.string.unknow_err));
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(400,context.getString(R.string.unknow_err));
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

    /**
     * 判断网络是否可用
     *
     * @return
     */
    public boolean checkNetwork() {
        // A cancelled loader returns false without touching result; code 100 is written only when
        // there is no network.
        if (isCancelled())
            return false;
        if (!NetUtils.isNetworkAvailable(context)) {
            setResult( 100, context.getString(R.string.network_not_available));
            return false;
        }
        return true;
    }
    public void load() {
        if (isCancelled())
            return;
        // On failure, checkNetwork has already written the result.
        if (!checkNetwork()) {
            return;
        }
        if (isCancelled())
            return;
        request();
    }

    //http请求
    public void request() {
        // A new client is built for each call and shut down in finally, so no connection is reused
        // between loads.
        HttpClient httpClient = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            httpClient = new DefaultHttpClient(httpParams);
            HttpPost httpPost = new HttpPost(url);
            // With null params the POST is sent without a body.
            if (postParams != null) {
                UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity( postParams);
                httpPost.setEntity(postEntity);
            }
            // The response is read and parsed on this same load thread.
            handleResponse(httpClient.execute(httpPost));
        } catch (UnknownHostException e) {
            setResult( 100, context.
                                          getString(R.string.network_not_so_good));
            e.printStackTrace();
        } catch (ConnectException e) {
            setResult(100, context.
                                          getString(R.string.network_request_err_connect));
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            setResult(101, context.
                                          getString(R.string.network_request_err_timeout));
            e.printStackTrace();
        } catch (Exception e) {
            setResult(400,context.getString(R.string.
                                                    unknow_err));
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    //设置load结果
    public void setResult( int status, String msg) {
        // Set first so that every path records a code; on success the parser's own code replaces
        // it.
        result.code=status;
        Log.println("==setResult===status==="+status+"===onLoadData=="+dataSource);
        if (status == 1) {
            if (dataSource != null) {
                // The parser returns its own LoadDataResult, whose code overwrites 1, so the
                // parser can report a failure even after HTTP 200.
                LoadDataResult resultObj = dataSource.loadData(msg);
                result.items = resultObj.items;
                result.code=resultObj.code;
                Log.println("==setResult===resultObj.isLocal==" + result.success
                                        + "==is_load===" + loadLocal
                                        + "==status==" + result.code);
                // In local mode LoadThread reaches the network only after finding no local items,
                // and it sets success to false first, so fetched items are appended whatever code
                // the parser gave. Otherwise they replace the current items, and only when the
                // parser's code is 1.
                if (loadLocal) {
                    if (!result.success) {
                        dataSource.addItems(result.items);
                    }
                } else {
                    if (result.code == 1) {
                        dataSource.replaceItems(result.items);
                    }
                }
                result.message=resultObj.message;
            }
        } else {
            // Failures set only code and message; items keep their value from any earlier load.
            result.code = status;
            result.message = msg;
        }
    }

    /**
     * The argument is not read, and nothing sets active back to true, so a cancelled loader stays
     * cancelled.
     */
    public void cancel(boolean cancel) {
        active = false;
    }

    /**
     * Called by ResultHandler on the handler's thread. The result is dropped if the loader was
     * cancelled meanwhile.
     */
    protected void deliverResult(Object result) {
        if (isCancelled())
            return;
        if (dataSource != null) {
            if (loadLocal) {
                LoadDataResult resultobj = (LoadDataResult) result;
                dataSource.remove(result);
            } else {
                dataSource.store(result);
            }
        }
    }
}
