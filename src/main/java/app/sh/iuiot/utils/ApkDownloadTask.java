/*
 * Downloads the upgrade package named by the upgrader's downloadUrl into the app's Download folder
 * on a background thread, reporting each stage to the upgrader's handler. It shares the upgrader's
 * fileSize and downloadedSize fields with the UI thread, which reads them to draw progress.
 * Clearing the upgrader's checking flag stops the loop at the next chunk. The finally block
 * decides between an install message and a failure message by comparing downloadedSize with
 * fileSize.
 */
package app.sh.iuiot.utils;

import android.os.Message;

import app.sh.iuiot.model.DownloadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Keeps no state of its own; every read and write goes through the upgrader reference.
 */
class ApkDownloadTask implements Runnable {
    final AppUpgrader upgrader;

    ApkDownloadTask(AppUpgrader upgrader) {
        super();
        this.upgrader = upgrader;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        HttpURLConnection conn;
        int read = 0;
        FileOutputStream fos = null;
        try {
            // Returning here still runs the finally block, so the size check there decides which
            // message is sent.
            if (!upgrader.isChecking())
                return;
            // installApk later looks the file up with getFilePath(context, "Download/" + same
            // name), so both lookups must resolve to the same file.
            String localPath = Utils.getFilePath(upgrader.context, "Download/");
            URL url = new URL(upgrader.downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            //设置超时时间
            conn.setReadTimeout(5000);
            conn.setRequestProperty("GET", "/ZZGX.apk HTTP/1.1");
            //设置连接超时时间
            conn.setConnectTimeout(5000);
            //设置请求的头
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            Log.println("conn.getResponseCode()==" + conn.getResponseCode());
            // Both full 200 and partial 206 replies are accepted; any other status skips the body
            // and goes straight to the size check in finally.
            if ((conn.getResponseCode() == 200) || (conn.getResponseCode() == 206)) { 			//206：请求部分资源成功码
                // getContentLength gives -1 when the server sends no length; the final check then
                // passes for any nonzero download.
                upgrader.fileSize = conn.getContentLength();
                // The start message is posted before the body is read, so the progress dialog is
                // built with fileSize as its maximum; progress messages carry no data and the UI
                // reads downloadedSize directly.
                Message msg = upgrader.handler.obtainMessage();
                msg.what = upgrader.msgDownloadStart;
                upgrader.handler.sendMessage(msg);

                Log.println("this.fileSize===" + upgrader.fileSize);

                inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024];

                File fp = new File(localPath);
                if (!fp.exists()) {
                    fp.mkdirs();
                }
                // The name is the last path segment of the URL, e.g. ".../files/app.apk" gives
                // "app.apk".
                String filePathName = upgrader.getFileName(conn, upgrader.downloadUrl);
                File file = new File(localPath + filePathName);
                fos = new FileOutputStream(file);

                Log.println("===downSize===" + upgrader.downloadedSize);
                while ((read = inputStream.read(buffer)) > 0) {
                    // Checked once per chunk, so a cancel takes effect after at most one more
                    // 1024-byte write.
                    if (!upgrader.isChecking())
                        return;
                    fos.write(buffer, 0, read);
                    // Accumulates bytes across chunks, e.g. three full reads add 3072.
                    upgrader.downloadedSize += read;
                    // One message per chunk, so a 2 MB package posts about two thousand progress
                    // messages.
                    Message msgProgress = upgrader.handler.obtainMessage();
                    msgProgress.what = upgrader.msgProgress;
                    upgrader.handler.sendMessage(msgProgress);
                }
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Success needs at least one byte and a count reaching the reported length: with
            // fileSize 5000, a downloadedSize of 5000 installs while 4096 reports failure.
            if (upgrader.downloadedSize > 0 && upgrader.downloadedSize >= upgrader.fileSize) {
                // The record is created and written only while downloadRecord is still null.
                if (upgrader.downloadRecord == null) {
                    upgrader.downloadRecord = new DownloadDao(upgrader.context);
                    upgrader.downloadRecord.delete(upgrader.downloadUrl);
                }
                Message msgInstall = upgrader.handler.obtainMessage();
                msgInstall.what = upgrader.msgInstall;
                upgrader.handler.sendMessage(msgInstall);
            } else {
                if (upgrader.downloadRecord == null) {
                    upgrader.downloadRecord = new DownloadDao(upgrader.context);
                    // Slot 0 maps to the number of bytes received so far.
                    HashMap<Integer, Integer> data = new HashMap<Integer, Integer>(1);
                    data.put(0, upgrader.downloadedSize);
                    upgrader.downloadRecord.save(upgrader.downloadUrl, data);
                }
                Message msgFaild = upgrader.handler.obtainMessage();
                msgFaild.what = upgrader.msgDownloadFailed;
                upgrader.handler.sendMessage(msgFaild);
            }
        }
    }
}
