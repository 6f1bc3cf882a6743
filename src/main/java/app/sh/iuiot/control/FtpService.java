/*
 * Runs an FTP session inside a bound foreground service, using the ftp4j library. Public methods
 * queue Runnable tasks built by TaskFactory on a five-thread pool, or start AsyncTasks for
 * downloads and uploads. Every outcome returns as a Message whose what is one of the MSG_ codes,
 * sent to the Handler given through setConnectionInfo or setHandler. All tasks share one
 * FTPClient, the listing in files and currentPath, so rename and download pick entries by their
 * index in the last listing. Callers set the handler and connection info first, call connect, and
 * wait for MSG_CONNECTED before other operations.
 */
package app.sh.iuiot.control;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.sh.iuiot.ZZGX2;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FtpService extends Service {

    /**
     * Values used as Message.what; the tasks below send MSG_CONNECTED, MSG_CONNECT_RETRY and one
     * DONE/FAILED pair per file operation.
     */
    public static final int MSG_INIT = 0;
    public static final int MSG_CONNECTED = 1;
    public static final int MSG_CONNECT_RETRY = 2;
    public static final int MSG_LIST_DONE = 3;
    public static final int MSG_LIST_FAILED = 4;
    public static final int MSG_CHDIR_DONE = 5;
    public static final int MSG_CHDIR_FAILED = 6;
    public static final int MSG_RENAME_DONE = 7;
    public static final int MSG_RENAME_FAILED = 8;
    public static final int MSG_DELETE_DONE = 9;
    public static final int MSG_DELETE_FAILED = 10;
    public static final int STATUS_IDLE = 30;
    public static final int STATUS_DOWNLOADING = 31;
    public static final int STATUS_UPLOADING = 32;
    public static final int STATUS_PAUSED = 33;
    public static final int STATUS_STOPPED = 34;
    public static final int MSG_TIMEOUT = 40;
    public static final int TYPE_DIRECTORY = 41;
    public static final int TYPE_FILE = 42;
    public static final int TYPE_LINK = 43;
    public static final int TYPE_OTHER = 44;
    public static final int MSG_NOT_CONNECTED = 100;
    /**
     * Download codes are the 200s and upload codes the 220s; listeners send PROGRESS with arg1 1
     * and a Float fraction in obj, or arg1 -1 and 0.0 on failure, while the tasks send DONE with
     * arg1 1 or 0.
     */
    public static final int MSG_DOWNLOAD_PROGRESS = 200;
    public static final int MSG_DOWNLOAD_CANCELLED = 201;
    public static final int MSG_DOWNLOAD_DONE = 202;
    public static final int MSG_DOWNLOAD_ERROR = 203;
    public static final int MSG_UPLOAD_PROGRESS = 220;
    public static final int MSG_UPLOAD_CANCELLED = 221;
    public static final int MSG_UPLOAD_DONE = 222;
    public static final int MSG_UPLOAD_ERROR = 223;

    TaskFactory taskFactory;

    /**
     * One FTPClient shared by all tasks and transfers; the remote working directory set by
     * ChangeDirTask applies to the relative names used later by list, rename, delete, download and
     * upload.
     */
    FTPClient client;
    /**
     * Used until setConnectionInfo replaces them; 21 is the standard FTP control port.
     */
    String host = "ftp.example";
    int port = 21;
    String username = "ftpuser";
    String password = "YOUR_PASSWORD";
    /**
     * Set only by ListTask from the server's working directory; null until a listing has run.
     */
    String currentPath;
    /**
     * Contents of the last listing; RenameTask and DownloadTask take entries by index, so an index
     * is only meaningful against the listing the caller displayed.
     */
    private List<FTPFile> files = new ArrayList<FTPFile>();
    /**
     * Five worker threads, so queued tasks can run at the same time and finish in any order on the
     * shared client.
     */
    ExecutorService executor;
    /**
     * Every task and listener calls it without a null check, so it must be set before connect or
     * any other operation.
     */
    Handler handler;


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs the service in the foreground so the system is less likely to stop it during a
        // session; the notification id must be non-zero.
        this.startForeground(10000000, new Notification());
        client = new FTPClient();
        executor = Executors.newFixedThreadPool(5);
        taskFactory = new TaskFactory();
    }

    /**
     * Only stores the values; they take effect at the next connect, and an open session is left as
     * it is.
     */
    public void setConnectionInfo(String host, int port, String username, String password, Handler hdl) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.handler = hdl;
    }

    public void setHandler(Handler hdl) {
        this.handler = hdl;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Each bind gets a new LocalBinder, but all of them return this same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public List<FTPFile> getFiles() {
        return files;
    }

    /**
     * Returns at once; success arrives as MSG_CONNECTED, any failure as MSG_CONNECT_RETRY two
     * seconds later, and the handler must call connect again itself.
     */
    public void connect() {
        executor.execute(taskFactory.newConnectTask());
    }

    public void disconnect() {
        executor.execute(taskFactory.newDisconnectTask());
    }

    public void changeDirectory(String path) {
        executor.execute(taskFactory.newChangeDirTask(path));
    }

    /**
     * index refers to the files list, and the old name is taken from that entry.
     */
    public void rename(String newName, int index) {
        executor.execute(taskFactory.newRenameTask(newName, index));
    }

    /**
     * path goes to the server as given, so a relative path resolves against the remote working
     * directory; isDirectory chooses between removing a directory and removing a file.
     */
    public void delete(String path, boolean isDirectory) {
        executor.execute(taskFactory.newDeleteTask(path, isDirectory));
    }

    /**
     * Runs as an AsyncTask rather than on the pool, so a transfer can overlap queued tasks that
     * use the same client.
     */
    public void download(int index) {
        (new DownloadTask(index)).execute();
    }

    public void upload(File file) {
        (new UploadTask(file)).execute();
    }

    /**
     * Network calls are not allowed on the main thread, where onDestroy runs, so disconnect gets
     * its own thread; join waits at most two seconds before shutdownNow interrupts the pool, so a
     * slow server cannot hold up destruction for long.
     */
    @Override
    public void onDestroy() {
        this.stopForeground(true);
        Thread client_thread = new Thread(taskFactory.newDisconnectTask());
        client_thread.start();
        try {
            client_thread.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Common base so TaskFactory can return one type that the executor accepts as a Runnable.
     */
    public abstract class FtpTask implements Runnable {

        @Override
        public abstract void run();

    }

    public class ConnectTask extends FtpTask {

        @Override
        public void run() {
            // 0 means connect and login both succeeded, 1 means one of them threw.
            int type = 0;
            if (client != null) {
                try {
                    client.connect(host, port);
                    client.login(username, password);
                    // Sent only after login as well, so MSG_CONNECTED means the session can take
                    // commands.
                    handler.sendEmptyMessage(MSG_CONNECTED);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    type = 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    type = 1;
                } catch (FTPIllegalReplyException e) {
                    e.printStackTrace();
                    type = 1;
                } catch (FTPException e) {
                    e.printStackTrace();
                    type = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    type = 1;
                }
                if (type != 0) {
                    // The delay spaces attempts two seconds apart when the handler answers
                    // MSG_CONNECT_RETRY by reconnecting.
                    handler.sendEmptyMessageDelayed(MSG_CONNECT_RETRY, 2000);
                }
            }
        }

    }

    public class ListTask extends FtpTask {

        @Override
        public void run() {
            try {
                // currentPath is updated before listing, so it can change even when the list call
                // then fails and files keeps the old entries.
                currentPath = client.currentDirectory();
                System.out.println("===currPath===" + currentPath);
                FTPFile[] fList = client.list();
                // Clearing, refilling and the MSG_LIST_DONE signal happen under the ZZGX2 class
                // lock, so code that reads files while holding that lock sees the old or the new
                // listing, never a half-filled one.
                synchronized (ZZGX2.class) {
                    files.clear();
                    files.addAll(Arrays.asList(fList));
                    handler.sendEmptyMessage(MSG_LIST_DONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_LIST_FAILED);
            }
        }

    }

    public class ChangeDirTask extends FtpTask {

        String path;

        public ChangeDirTask(String path) {
            this.path = path;
        }


        @Override
        public void run() {
            try {
                client.changeDirectory(this.path);
                handler.sendEmptyMessage(MSG_CHDIR_DONE);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_CHDIR_FAILED);
            }
        }

    }

    public class RenameTask extends FtpTask {

        String newName;
        int index;

        public RenameTask(String newName, int index) {
            this.newName = newName;
            this.index = index;
        }

        @Override
        public void run() {
            try {
                // An index outside the current list throws, which is caught and reported as
                // MSG_RENAME_FAILED.
                client.rename(files.get(index).getName(), this.newName);
                handler.sendEmptyMessage(MSG_RENAME_DONE);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_RENAME_FAILED);
            }

        }

    }

    public class DeleteTask extends FtpTask {

        String path;
        boolean isDirectory;

        public DeleteTask(String path,Boolean isDirectory) {
            this.path = path;
            this.isDirectory = isDirectory;
        }

        @Override
        public void run() {
            try {
                if (isDirectory) {
                    client.deleteDirectory(path);
                } else {
                    client.deleteFile(path);
                }
                handler.sendEmptyMessage(MSG_DELETE_DONE);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_DELETE_FAILED);
            }

        }

    }

    public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        int index;
        boolean cancelled;

        public DownloadTask(int index) {
            this.index = index;
        }

        /**
         * Saves into a folder named FTP at the root of external storage, creating it if missing.
         */
        protected Boolean doInBackground(
                Void... params) {
            try {
                String filePath = Environment
                        .getExternalStorageDirectory()
                        + File.separator + "FTP";
                File path = new File(filePath);
                if (!path.exists()) {
                    path.mkdir();
                }
                File toFile = new File(path.getAbsolutePath() + File.separator + files.get(index).getName());
                if (!toFile.getCanonicalPath().startsWith(path.getCanonicalPath() + File.separator)) {
                    return false;
                }
                // Takes the size from the listing entry so the listener can turn a byte count into
                // a fraction.
                client.download(files.get(index).getName(), toFile, new DownloadListener(files.get(index).getSize()));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onCancelled() {
            // Once cancelled is set, onResult sends no MSG_DOWNLOAD_DONE.
            synchronized (DownloadTask.class) {
                cancelled = true;
            }
            super.onCancelled();
        }

        protected void onProgress(Integer... values) {

        }

        /**
         * Sends MSG_DOWNLOAD_DONE with arg1 1 for success or 0 for failure, unless the task was
         * cancelled.
         */
        protected void onResult(Boolean result) {
            super.onPostExecute(result);
            if (!this.cancelled) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_DOWNLOAD_DONE;
                msg.arg1 = result ? 1 : 0;
                handler.sendMessage(msg);
            }
        }

    }

    public class UploadTask extends AsyncTask<Void, Integer, Boolean> {

        File file;
        boolean cancelled;

        public UploadTask(File file) {
            this.file = file;
        }

        protected Boolean doInBackground(
                Void... params) {
            try {
                // Uploads into the remote working directory; the size passed to the listener is
                // the local file length.
                client.upload(file, new UploadListener(file.length()));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onCancelled() {
            cancelled = true;
            super.onCancelled();
        }

        protected void onProgress(Integer... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Same reporting as DownloadTask.onResult, with MSG_UPLOAD_DONE.
         */
        protected void onResult(Boolean result) {
            if (!this.cancelled) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_UPLOAD_DONE;
                msg.arg1 = result ? 1 : 0;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Turns ftp4j transfer callbacks for one download into MSG_DOWNLOAD_PROGRESS messages; each
     * download builds its own listener, so byte counts from different transfers never mix.
     */
    public class DownloadListener implements FTPDataTransferListener {
        long totalSize;

        private int transferredBytes = 0;

        public DownloadListener(long fileSize) {
            System.out.println("==_fileSize===" + fileSize);
            if (fileSize <= 0) {
                new RuntimeException("the size of file muset be larger than zero.");
            }
            totalSize = fileSize;
        }

        @Override
        public void aborted() {
            System.out.println("=====download==aborted==");

        }

        /**
         * Completion is reported as progress 1.0 with arg1 1; the final result still arrives
         * separately as MSG_DOWNLOAD_DONE.
         */
        @Override
        public void completed() {
            System.out.println("=====download==completed==");
            Message msg = handler.obtainMessage();
            msg.what = MSG_DOWNLOAD_PROGRESS;
            msg.arg1 = 1;
            msg.obj = (float) 1.0;
            handler.sendMessage(msg);
        }

        /**
         * Failure is reported as arg1 -1 with a fraction of 0.0.
         */
        @Override
        public void failed() {
            System.out.println("=====download==failed==");
            Message msg = handler.obtainMessage();
            msg.what = MSG_DOWNLOAD_PROGRESS;
            msg.arg1 = -1;
            msg.obj = (float) 0.0;
            handler.sendMessage(msg);
        }

        @Override
        public void started() {
            System.out.println("=====download==started==");
        }

        @Override
        public void transferred(int length) {
            this.transferredBytes += length;
            // For 512 of 2048 bytes the fraction is 0.25, sent in obj with arg1 1; with totalSize
            // 0 the float division yields Infinity instead of a fraction.
            float precent = ((float) this.transferredBytes) / ((float) this.totalSize);
            System.out.println("=====download==transferred===totalTransfered===" + this.transferredBytes + "==arg0===" + length + "=precent=" + precent);
            Message msg = handler.obtainMessage();
            msg.what = FtpService.MSG_DOWNLOAD_PROGRESS;
            msg.arg1 = 1;
            msg.obj = precent;
            handler.sendMessage(msg);
        }

    }

    /**
     * Same conversion as DownloadListener for one upload, sending MSG_UPLOAD_PROGRESS; the log
     * text matches the download version.
     */
    public class UploadListener implements FTPDataTransferListener {
        long totalSize;

        private int transferredBytes = 0;

        public UploadListener(long fileSize) {
            System.out.println("==_fileSize===" + fileSize);
            if (fileSize <= 0) {
                new RuntimeException("the size of file muset be larger than zero.");
            }
            totalSize = fileSize;
        }

        @Override
        public void aborted() {
            System.out.println("=====download==aborted==");

        }

        @Override
        public void completed() {
            System.out.println("=====download==completed==");
            Message msg = handler.obtainMessage();
            msg.what = FtpService.MSG_UPLOAD_PROGRESS;
            msg.arg1 = 1;
            msg.obj = (float) 1.0;
            handler.sendMessage(msg);
        }

        @Override
        public void failed() {
            System.out.println("=====download==failed==");
            Message msg = handler.obtainMessage();
            msg.what = FtpService.MSG_UPLOAD_PROGRESS;
            msg.arg1 = -1;
            msg.obj = (float) 0.0;
            handler.sendMessage(msg);
        }

        @Override
        public void started() {
            System.out.println("=====download==started==");
        }

        @Override
        public void transferred(int length) {
            this.transferredBytes += length;
            float precent = ((float) this.transferredBytes) / ((float) this.totalSize);
            System.out.println("=====download==transferred===totalTransfered===" + this.transferredBytes + "==arg0===" + length + "=precent=" + precent);
            Message msg = handler.obtainMessage();
            msg.what = FtpService.MSG_UPLOAD_PROGRESS;
            msg.arg1 = 1;
            msg.obj = precent;
            handler.sendMessage(msg);
        }

    }

    /**
     * Lets a client in the same process reach the service object directly after binding.
     */
    public class LocalBinder extends Binder {

        public FtpService getService() {

            return FtpService.this;
        }
    }

    /**
     * Single place where tasks are created; connect, disconnect and the file operations each ask
     * it for a fresh task per call.
     */
    public class TaskFactory {
        public FtpTask newConnectTask() {
            return new ConnectTask();
        }

        public FtpTask newListTask() {
            return new ListTask();
        }

        public FtpTask newChangeDirTask(String path) {
            return new ChangeDirTask(path);
        }

        public FtpTask newRenameTask(String newName, int index) {
            return new RenameTask(newName, index);
        }

        public FtpTask newDeleteTask(String path, boolean isDirectory) {
            return new DeleteTask(path, isDirectory);
        }

        public FtpTask newDisconnectTask() {
            return new DisconnectTask();
        }

    }

    /**
     * Errors, such as not being connected, are printed and ignored, which lets onDestroy run it
     * whatever state the session is in.
     */
    public class DisconnectTask extends FtpTask {

        @Override
        public void run() {
            if (client != null) {
                try {
                    // true asks ftp4j to send a quit command before closing, instead of just
                    // dropping the connection.
                    client.disconnect(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
