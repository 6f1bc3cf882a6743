/*
 * Callback for a download: a running byte total, then one completion call.
 */
package app.sh.iuiot.control.utils;

public interface DownloadListener
{

	public void onProgress(int size);

	public void onFinished();

}
