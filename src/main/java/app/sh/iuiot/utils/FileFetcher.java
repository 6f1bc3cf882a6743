/*
 * Holds a target URL and a result callback reporting a code, message and file. Each fetch starts a
 * new UploadThread with this fetcher, the context, formData and pathMap; cancel only sets the
 * cancelled flag.
 */
package app.sh.iuiot.utils;

import android.content.Context;

import java.io.File;
import java.util.Map;

public class FileFetcher {
    String url;
    public interface Callback{
        public void onResult(Context context, int code, String msg, File file);
    }
    boolean cancelled;

    Callback callback;
    public FileFetcher(String url, Callback callback){
        this.url = url;
        this.callback = callback;
    }

    public void fetch(Context context, Map<String, String> formData, Map<String, String> pathMap){
        final UploadThread thread = new UploadThread(this, context, formData, pathMap);
        thread.start();
    }

    public void cancel(){
        cancelled = true;
    }
}
