/*
 * Downloads one fixed-size block of a remote file with an HTTP Range request and writes it into
 * that block's slot in a local file shared with the other block threads. Thread n covers bytes
 * blockSize*(n-1) to blockSize*n-1, and position counts the bytes of that block already written,
 * so a thread can resume partway. Each chunk read is reported to the owning MultiThreadDownloader
 * as a new block position and as bytes added to the total. A failure sets position to -1, which
 * the downloader's polling loop treats as a signal to start a replacement thread.
 */
package app.sh.iuiot.control.utils;

import app.sh.iuiot.utils.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadThread extends Thread
{
	private MultiThreadDownloader downloader;
	private File file;
	private URL url;
	private int blockSize;
	private boolean finished = false;
	private int threadId;
	/**
	 * Bytes of this block already on disk, starting at the resume point passed in; -1 after a
	 * failed attempt.
	 */
	private int position;
	/**
	 * Set by cancel() and read by the read loop after each read; resumeDownload clears it.
	 */
	private boolean cancelled;

	public DownloadThread(MultiThreadDownloader downloader, URL url, File file,
			int blockSize, int position, int threadId)
	{

		this.downloader = downloader;
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.position = position;
		this.threadId = threadId;
		Log.println("DownloadThread======threadid====" + threadId);
	}

	@Override
	public void run()
	{

		// A block already fully written makes run return without connecting.
		if (position < blockSize)
		{// 未下载完成
			try
			{
				HttpURLConnection conn = (HttpURLConnection) this.url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);

				// threadId is 1-based; with blockSize 100, threadId 2 and position 30, offset is
				// 100, startPos 130, endPos 199, giving Range bytes=130-199.
				int offset = blockSize * (threadId - 1);
				int startPos = offset + position;
				int endPos = blockSize * threadId - 1;
				conn.setRequestProperty("User-Agent", "NetFox");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Range", "bytes=" + startPos + "-"
						+ endPos);
				// 打印http请求中的请求参数
				Map<String, List<String>> listResp = conn.getRequestProperties();
				Log.println("==============http=============request params======start");
				for (String k : listResp.keySet())
				{
					Log.println(k + " " + conn.getRequestProperty(k));
				}
				Log.println("==============http=============request params======end");

				InputStream in = conn.getInputStream();

				byte[] buf = new byte[1024];
				int len = 0;
				RandomAccessFile threadfile = new RandomAccessFile(
						this.file, "rwd");
				// Seeking to startPos places writes at the resume point inside this block; "rwd"
				// mode writes content to storage synchronously on each write.
				threadfile.seek(startPos);
				Log.println("threadid====" + threadId + "===init startPos==="
						+ startPos);
				logHeaders(conn);
				// The read happens before the cancel check, so a chunk read after cancel() is
				// dropped without being written or counted.
				while ((len = in.read(buf)) != -1 && !cancelled)
				{
					startPos = startPos + len;
					threadfile.write(buf, 0, len);

					Log.println("=threadid==" + threadId + "===len2==="
						+ startPos + "====endPos===" + endPos);
					// position is advanced before reporting so the downloader records the true
					// resume point, while addProgress adds only this chunk's length to the running
					// total.
					this.position += len;
					downloader.onThreadProgress(threadId, position);
					downloader.addProgress(len);
				}

				threadfile.close();
				in.close();
				Log.println("====exit ===thread===" + threadId + "====len==="
						+ len + "===isExit===" + cancelled);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// 下载失败：position 为 -1 时下载器重新开启本线程
				this.position = -1;
			}
			finally
			{
				// Only an exception leaves position at -1, so a thread that stops because it was
				// cancelled also counts as finished.
				this.finished = this.position != -1;
			}
		}

	}

	/**
	 * Logs every response header name with its value, as returned by getHeaderField for that name.
	 */
	public void logHeaders(HttpURLConnection conn)
	{
		Map<String, List<String>> headerFields = conn.getHeaderFields();
		Set<String> headerFieldsSet = headerFields.keySet();
		Iterator<String> hearerFieldsIter = headerFieldsSet.iterator();
		while (hearerFieldsIter.hasNext())
		{
			String headerFieldKey = hearerFieldsIter.next();
			String headerFieldValue = conn.getHeaderField(headerFieldKey);
			Log.println(headerFieldKey + "    " + headerFieldValue);
		}
	}

	public boolean isFinished()
	{
		return finished;
	}

	public int getPosition()
	{
		return position;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Only clears the flag; a thread whose run has already returned does not start again.
	 */
	public void resumeDownload()
	{
		cancelled = false;
	}
}
