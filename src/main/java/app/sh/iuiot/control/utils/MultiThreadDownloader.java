/*
 * Splits an HTTP download into equal blocks, one DownloadThread per block, with every thread
 * writing into a single preallocated local file. Per-thread positions are persisted through
 * DownloadDao, keyed by URL, so a later instance can resume. The constructor probes the URL for
 * the file size and loads any saved positions. download() starts threads for unfinished blocks,
 * then polls every 100 ms, restarting failed threads, reporting the total to the listener and
 * deleting the saved record once the total reaches the file size. Threads report back through the
 * synchronized addProgress and onThreadProgress.
 */
package app.sh.iuiot.control.utils;

import android.content.Context;
import android.os.Environment;

import app.sh.iuiot.model.DownloadDao;
import app.sh.iuiot.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MultiThreadDownloader
{
	private DownloadDao cache;
	private DownloadThread[] threads;
	/**
	 * Total bytes written by all threads; updated under this object's lock and read by the polling
	 * loop.
	 */
	private volatile int downloadSize;
	private int fileSize;
	private File saveFile;
	private int perThreadSize;
	private String url;
	/**
	 * Maps 1-based thread id to bytes already written in that thread's block.
	 */
	private Map<Integer, Integer> threadPositions;
	private Context context;
	private boolean cancelled = false;

	public MultiThreadDownloader(Context context, String url,
			File savePath, int threadNum) throws IOException
	{

		this.context = context;
		this.url = url;
		threadPositions = new HashMap<Integer, Integer>();
		cache = new DownloadDao(context);
		// mkdir creates only the last element of the path.
		if (!savePath.exists())
			savePath.mkdir();
		URL u = new URL(url);
		threads = new DownloadThread[threadNum];
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setReadTimeout(5000);
		conn.setRequestProperty("GET", "/ZZGX.apk HTTP/1.1");
		conn.setConnectTimeout(5000);

		conn.setRequestProperty(
				"Accept",
				"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, * /*");
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Referer", this.url);
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("User-Agent", "NetFox");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.connect();
		// On any status other than 200, fileSize and perThreadSize stay 0 and saveFile stays null.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
		{
			this.fileSize = conn.getContentLength();
			Log.println("this.fileSize===" + fileSize);

			// A missing Content-Length yields -1 here, so the download is refused.
			if (this.fileSize <= 0)
				throw new RuntimeException("文件大小未知：unknown file size");

			String fileName = getFileName(conn);
			this.saveFile = new File(savePath, fileName);
			Map<Integer, Integer> map = cache.loadProgress(this.url);
			if (map.size() > 0)
			{
				for (Integer key : map.keySet())
				{
					threadPositions.put(key, map.get(key));
				}
			}
			// The saved total is trusted only when there is one saved entry per thread, read under
			// keys 1..n; otherwise downloadSize starts at 0.
			if (threadPositions != null
					&& threadPositions.size() == threads.length)
			{
				int count = threads.length;
				for (int i = 0; i < count; i++)
				{
					this.downloadSize += threadPositions.get(i + 1);
				}
			}
			Log.println("===init this.downloadSize====" + downloadSize);
			// 计算每个线程要下载的数据量
			this.perThreadSize = (this.fileSize % threadNum) == 0 ? this.fileSize
					/ threadNum : this.fileSize / threadNum + 1;
			Log.println("this.dataLength===" + perThreadSize);
		}
	}

	public String getFileName(HttpURLConnection conn)
	{

		// Takes the URL text after the last '/', query string included; conn is not read.
		return this.url.substring(this.url.lastIndexOf("/") + 1);
	}

	public int download(DownloadListener listener) throws Exception
	{
		try
		{
			Log.println("sdcard==" + Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
			// Returns -1 before touching the file when external storage isn't mounted.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{// 如果沒有SD卡
				return -1;
			}
			Log.println("this.saveFile==" + saveFile);
			// Sizing the file up front lets each thread seek to its block and write in any order.
			RandomAccessFile randOut = new RandomAccessFile(this.saveFile, "rwd");
			if (fileSize > 0)
				randOut.setLength(fileSize);// 设置本地文件大小
			randOut.close();

			URL url = new URL(this.url);
			// A saved record with a different thread count is discarded and every block restarts
			// from 0, matching the zero total left by the constructor in that case.
			if (this.threadPositions != null
					&& threadPositions.size() != this.threads.length)
			{
				this.threadPositions.clear();
				int count = threads.length;
				for (int i = 0; i < count; i++)
				{

					this.threadPositions.put(i + 1, 0);
				}// 初始化每条线程已经下载的数据长度
			}

			int count = this.threads.length;

			for (int i = 0; i < count; i++)
			{
				// Completed blocks get no thread, and any earlier thread in that slot is cancelled
				// and cleared; the polling loop skips null slots.
				if (threadPositions.get(i + 1) < perThreadSize
						&& downloadSize < fileSize)
				{// 判断线程是否已经完成下载,否则继续下载
					this.threads[i] = new DownloadThread(this, url,
							this.saveFile, perThreadSize,
							this.threadPositions.get(i + 1), i + 1);
					this.threads[i].setPriority(7);
					this.threads[i].start();
				}
				else
				{
					if (this.threads[i] != null)
					{
						this.threads[i].cancel();
						this.threads[i] = null;
					}
				}
			}// 启动线程开始下载
			// This is the only call to saveProgress in this method, so only the starting positions
			// are saved here.
			cache.saveProgress(this.url, this.threadPositions);
			boolean notFinished = true;
			while (notFinished && !cancelled)
			{// 循环判断所有线程是否完成下载
				Thread.sleep(100);
				if (cancelled)
					return -1;
				notFinished = false;// 假定全部线程下载完成
				for (int i = 0; i < this.threads.length; i++)
				{
					if (this.threads[i] != null && !this.threads[i].isFinished())
					{// 如果发现线程未完成下载
						notFinished = true;// 设置标志为下载没有完成
						// The replacement starts from the last position reported through
						// onThreadProgress, so it resumes instead of refetching the whole block.
						if (this.threads[i].getPosition() == -1)
						{// 如果下载失败,再重新下载
							this.threads[i] = new DownloadThread(this, url,
									this.saveFile, perThreadSize,
									this.threadPositions.get(i + 1), i + 1);
							this.threads[i].setPriority(7);
							this.threads[i].start();
						}
					}
				}

				if (listener != null)
					listener.onProgress(downloadSize);
				
				Log.println("===downloadSize==" + downloadSize + "===fileSize==" + fileSize);
				// On completion the saved record is deleted, all threads are flagged to stop, the
				// listener is notified once, and the total is returned.
				if (downloadSize >= fileSize)
				{
					cache.deleteByPath(this.url);
					for (int i = 0; i < this.threads.length; i++)
					{
						if (this.threads[i] != null)
							this.threads[i].cancel();
					}
					if (listener != null)
						listener.onFinished();
					return downloadSize;// 下载完成
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("file download fail");
		}
		// Reached when every thread reports finished before the total reaches fileSize, or when
		// cancel() lands after the check inside the loop.
		return downloadSize;
	}

	/**
	 * Synchronized so concurrent additions from several threads are not lost.
	 */
	public synchronized void addProgress(int add)
	{
		this.downloadSize += add;
	}

	public synchronized void onThreadProgress(int threadId, int position)
	{
		threadPositions.put(threadId, position);
	}

	public int getFileSize()
	{
		return this.fileSize;
	}

	public void stopThreads()
	{
		int count = threads.length;
		for (int i = 0; i < count; i++)
		{
			if (this.threads[i] != null)
				this.threads[i].cancel();
		}
	}

	/**
	 * Stops the polling loop, flags all threads and deletes the saved record, so the next download
	 * starts from zero.
	 */
	public void cancel()
	{
		cancelled = true;
		stopThreads();
		cache.deleteByPath(url);
	}

	/**
	 * Clears only the flags; threads whose run has returned do not start again.
	 */
	public void resumeThreads()
	{
		int count = threads.length;
		for (int i = 0; i < count; i++)
		{
			if (this.threads[i] != null)
				this.threads[i].resumeDownload();
		}
	}
}
