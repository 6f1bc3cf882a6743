/*
 * Loads images from an FTP server into views in the background. display answers from BitmapCache
 * when it can; otherwise it queues one LoadTask per url on a shared thread pool. The task
 * downloads the file into the app cache directory, and DownloadListener decodes it into the cache
 * and posts a status that LoadHandler turns into a callback. pendingTasks, guarded by the
 * LoadTask.class lock, keeps one live task per url until a terminal message or a cancellation
 * removes it.
 */
package app.sh.iuiot.performance;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import app.sh.iuiot.control.ThreadPoolManager;
import app.sh.iuiot.utils.FtpTransferManager;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.ViewUtil;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FtpImageLoader {
	private static FtpImageLoader instance;
	String cacheDir;
	BitmapCache memoryCache;
	ThreadPoolManager executor;
	FtpTransferManager ftpManager;
	HashMap<String, LoadTask> pendingTasks;
	int screenWidth;
	int screenHeight;
	Handler handler; 
	final int loadWhat = 100;

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static FtpImageLoader getInstance(Context context) {
		synchronized (FtpImageLoader.class) {
			if (instance == null) {
				instance = new FtpImageLoader(context);
			}
			return instance;
		}
	}

	/**
	 * 显示图片
	 * @param url
	 * @param imageView
	 * @param callback
	 */
	public void display(final String url, final ImageView imageView, final LoadCallback callback) {
		// On a cache hit, the success callback runs at once on the calling thread.
		Bitmap bmp = memoryCache.get(url);
		if (bmp != null) {
			if (instance != null) {
				callback.onLoadSuccess(url, imageView, bmp);
			}
		} else {
			synchronized (LoadTask.class) {
				// A url that is already pending is not queued again, and this call's imageView and
				// callback are dropped; the earlier request's pair gets the result.
				if (!pendingTasks.containsKey(url)) {
					LoadTask loadTask = new LoadTask(url, imageView,
							callback);
					pendingTasks.put(url, loadTask);
					executor.execute(loadTask);
				}
			}
		}
	}

	/**
	 * 取消任务
	 * @param url
	 */
	public void removeTask(String url) {
		// Once the entry is gone, LoadHandler drops later messages for this url and display can
		// queue it again.
		synchronized (LoadTask.class) {
			if (pendingTasks != null) {
				pendingTasks.remove(url);
			}
		}
	}

	/**
	 * 构造函数，进行初始化
	 * @param context
	 */
	private FtpImageLoader(Context context) {
		cacheDir = context.getCacheDir().getAbsolutePath() + File.separator + "zhj"
				+ File.separator + "ftpCache";
		memoryCache = BitmapCache.getInstance(context);;
		executor = ThreadPoolManager.getDefault();
		ftpManager = FtpTransferManager.getInstance();
		pendingTasks = new HashMap<String, FtpImageLoader.LoadTask>();
		screenWidth = ViewUtil.getDisplayWidth(context);
		screenHeight = ViewUtil.getDisplayHeight(context);
		// Handler() binds to the Looper of the constructing thread, so callbacks run on the thread
		// that first called getInstance.
		handler = new LoadHandler(this);
	}

	/**
	 * 图片处理接口
	 *
	 */
	public interface LoadCallback {
		public void onLoadStart(String url, View view);

		public void onLoadProgress(String url, View view, int progress);

		public void onLoadSuccess(String url, View view, Bitmap bitmap);

		public void onLoadFailed(String url, View view);

		public void onLoadCancelled(String url, View view);
	}
	/**
	 * 异步加载图片任务类
	 *
	 */
	class LoadTask implements Runnable {
		LoadCallback callback;
		String url;
		ImageView imageView;
		long startedAt;
		boolean cancelled;
		long finishedAt;
		// enclosing loader, reached from the transfer listener
		final FtpImageLoader loader = FtpImageLoader.this;

		public LoadTask(String url, ImageView imageView,
				LoadCallback callback) {
			this.callback = callback;
			this.url = url;
			this.imageView = imageView;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * Called before the work starts and on every transfer event. After setCancelled(true), it
		 * aborts any active data transfer, removes the task, and returns true so the caller stops.
		 */
		public boolean cancelTransfer(FTPClient client) {
			if (isCancelled()) {
				if (client != null) {
					try {
						client.abortCurrentDataTransfer(false);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (FTPIllegalReplyException e) {
						e.printStackTrace();
					}
				}
				removeTask(url);
				return true;
			}
			return false;
		}

		public void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		public void run() {
			if (cancelTransfer(null))
				return;
			FTPClient client = null;
			synchronized (this) {
				String folder = "";
				try {
					if (!cancelTransfer(null)) {
						// Without a known server root folder the path cannot be mapped, so the
						// task is dropped without any callback.
						if (FtpTransferManager.currentDir == null) {
							removeTask(url);
							return;
						}
						// indexOf finds the storage's root folder (null until connected), and folder
						// is the url after its first character. With the root "/", "/img/a.jpg"
						// gives "img/a.jpg"; with no root in the url the whole url is used.
						int lastIndex = url.indexOf(FtpTransferManager.currentDir);
						if ((lastIndex + 1) < url.length()) {
							folder = url.substring((lastIndex + 1));
						}
						String newUrl = cacheDir + File.separator + folder;
						String localPath = newUrl.replaceAll("//", "/");
						Log.println("url===" + url + "=folder===" + folder + "==localPath==" + localPath);
						// Example: folder "img/a.jpg" gives localPath "cacheDir/img/a.jpg". Once
						// the extension is cut, mkdirs runs on "cacheDir/img/a", which also
						// creates "cacheDir/img", the parent of localPath. Because index must be
						// above 0, a name starting with a dot stays whole.
						int index = folder.lastIndexOf(".");
						if (index > 0) {
							folder = folder.substring(0, index);
						}
						client = ftpManager.createClient();
						ftpManager.connect(client);
						client.setCharset("cp936");
						// Binary mode keeps the image bytes unaltered in transit.
						client.setType(FTPClient.TYPE_BINARY);
						newUrl = cacheDir + File.separator + folder;
						folder = newUrl.replaceAll("//", "/");
						Log.println("folder=====" + folder);
						File f = new File(folder);
						if (!f.exists()) {
							f.mkdirs();
						}
						File downloadedFile = new File(localPath);
						client.download(url, downloadedFile,
								new DownloadListener(this, client, downloadedFile));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (cancelTransfer(null)) {
						return;
					}
					// Any exception, including a failed connect, is reported as a failure (arg1 3)
					// unless the task was cancelled in the meantime.
					Message msg = handler.obtainMessage();
					msg.what = loadWhat;
					msg.arg1 = 3;
					msg.obj = url;
					handler.sendMessage(msg);
				} finally {
					// The disconnect runs on every exit from the try block; its own errors are
					// only printed, so they cannot replace a result already posted.
					try {
						ftpManager.disconnect(client);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
