/*
 * Queues, runs and records FTP uploads and downloads through ftp4j, and also lists, sizes, renames
 * and deletes remote entries, all from one shared instance. Each queued item becomes a batch, an
 * UploadBatch in uploadTasks or a DownloadBatch in downloadTasks, keyed by its path and holding
 * one runnable per file; the runnables run on the ThreadPoolManager pool and each opens its own
 * FTPClient. An integer action on every batch drives scheduling: runNextUpload and runNextDownload
 * start one batch at a time, a started batch submits its pieces and stops once four are counted,
 * and each piece's progress callback updates totals, writes the SQLite progress record, notifies
 * the listener and starts the next piece or batch. cancelUploads and cancelDownloads set action 4
 * and, while uploadAll or downloadAll run, flag paths that the enqueue code rechecks between its
 * steps. Losing the network moves running batches to 5, which the schedulers pick first once it
 * returns.
 */
package app.sh.iuiot.utils;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import app.sh.iuiot.app.FileSharingSetting;
import app.sh.iuiot.control.ThreadPoolManager;
import app.sh.iuiot.control.ZZGXApplication;
import app.sh.iuiot.model.FileInfo;
import app.sh.iuiot.model.TaskState;
import app.sh.iuiot.smarthome.model.db.SmartHomeDbHelper;
import app.sh.iuiot.smarthome.model.table.DownloadRecordDao;
import app.sh.iuiot.smarthome.model.table.UploadRecord;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

public class FtpTransferManager
{
	public static final String pathSeparator = ".";
	private String host;
	private int port;
	private String user, password;	
	private DownloadProgressListener downloadListener;
	private UploadProgressListener uploadListener;
	private Handler handler;
	/**
	 * Cache of the server's working directory, shared across instances; once getCurrentDirectory
	 * stores a non-empty value, later calls return it without connecting.
	 */
	public static String currentDir;
	private static FtpTransferManager instance;	
	/**
	 * Keyed by batch path; as a TreeMap it makes the schedulers and bulk updates walk uploads in
	 * key order, so the first matching key wins.
	 */
	public TreeMap<String, UploadBatch> uploadTasks;	
	/**
	 * Keyed by batch path; HashMap iteration order is unspecified, so which waiting download
	 * runNextDownload starts first does not follow the order of enqueueing.
	 */
	public HashMap<String, DownloadBatch> downloadTasks;	
	private ThreadPoolManager transferService;
	
	/**
	 * True while updateUploadAction reorders states; uploadAll and UploadBatch.onProgress skip
	 * runNextUpload meanwhile, so the change in progress is not raced by an automatic start.
	 */
	boolean uploadActionBusy;
	/**
	 * Download counterpart, set by updateDownloadAction and read by downloadAll and
	 * DownloadBatch.onProgress.
	 */
	boolean downloadActionBusy;
	/**
	 * Number of uploadAll runs in progress, guarded by uploadLock and left at the int default 0 by
	 * the constructor; endUploadAll clears deletedUploads only when it drops back to 0.
	 */
	int uploadCount;
	Object uploadLock;
	/**
	 * Download counterpart of uploadCount, guarded by downloadLock.
	 */
	private int downloadCount;
	Object downloadLock;
	Object deleteDownloadsLock;
	/**
	 * Paths cancelled while a downloadAll run was active; only the presence of a key is tested.
	 */
	HashMap<String, Boolean> deletedDownloads;
	/**
	 * True for the duration of a downloadAll run, guarded by downloadStateLock; cancelDownloads
	 * adds to deletedDownloads only while it is true, so flags are taken only while an enqueueing
	 * run can read them.
	 */
	boolean downloading;
	Object downloadStateLock;
	Object deleteUploadsLock;
	/**
	 * Upload counterparts of deletedDownloads and downloading, guarded by deleteUploadsLock and
	 * uploadStateLock.
	 */
	HashMap<String, Boolean> deletedUploads;
	boolean uploading;
	Object uploadStateLock;

	private FtpTransferManager()
	{
		uploadTasks=new TreeMap<String, FtpTransferManager.UploadBatch>();
        downloadTasks=new HashMap<String, FtpTransferManager.DownloadBatch>();        
		transferService=ThreadPoolManager.getDefault();
		uploadLock=new Object();
		downloadCount=0;
		downloadLock=new Object();
		deleteDownloadsLock=new Object();
		deletedDownloads=new HashMap<String, Boolean>();
		downloading=false;
		downloadStateLock=new Object();
		deleteUploadsLock=new Object();
		deletedUploads=new HashMap<String, Boolean>();
		uploading=false;
		uploadStateLock=new Object();
	}

	/**
	 * Lazily creates the single instance under the class lock; every caller shares its task maps,
	 * listeners and server settings.
	 */
	public static FtpTransferManager getInstance()
	{
	    synchronized (FtpTransferManager.class) {
            if(instance==null)
                instance=new FtpTransferManager();
        }
	    return instance;
	}
	
    /**
     * Read by every connect and, for host, by toRemoteUrl; must be set before the first transfer
     * or listing.
     */
    public void setServer(String host,int port,String user,String password)
    {
        this.host=host;
        this.port=port;
        this.user=user;
        this.password=password;
    }
	
    public void setHandler(Handler handler)
    {
        this.handler=handler;
    }

    /**
     * The listener receives download progress events and the result 100 signals from downloadAll
     * and startDownloads; clearing it makes those calls silent.
     */
    public void setDownloadListener(DownloadProgressListener listener)
    {
        this.downloadListener=listener;
    }
    
    public void clearDownloadListener()
    {
        downloadListener=null;
    }
    
    public void setUploadListener(UploadProgressListener listener)
    {
        uploadListener=listener;
    }
    
    public void clearUploadListener()
    {
        uploadListener=null;
    }
    
    /**
     * A new client per operation, so concurrent runnables and listing calls each hold a separate
     * control connection.
     */
    public FTPClient createClient()
    {
        return new FTPClient();
    }
	
	/**
	 * Connects to the configured host and port, logs in, then sets the charset ftp4j uses to
	 * encode paths and decode listings; a refusal throws and leaves closing the client to the
	 * caller's disconnect.
	 */
	public void connect(FTPClient ftpClient) throws FTPException, FTPIllegalReplyException, IOException
	{
	    ftpClient.connect(host,port);
	    ftpClient.login(user,password);
	    ftpClient.setCharset("cp936");
	    
	}
	
	/**
	 * Tolerates null so finally blocks can call it after createClient or connect failed. A refused
	 * logout (FTPException) is ignored; any other error is rethrown unchecked, but the finally
	 * block still closes the socket before it propagates.
	 */
	public void disconnect(FTPClient ftpClient)
	{
		if (ftpClient!=null) {
			try
			{
				ftpClient.logout();
			}
			catch (FTPException e)
			{
			}
			catch (Exception e)
			{
				throw FtpTransferManager.<RuntimeException>sneakyThrow(e);
			}
			finally
				{
				if (ftpClient.isConnected())
				{
					try
					{
						// The true argument asks ftp4j to send QUIT before closing the connection.
						ftpClient.disconnect(true);
					}
					catch (Exception e)
					{
						throw FtpTransferManager.<RuntimeException>sneakyThrow(e);
					}
				}
			}

		}
		
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at each call site, so callers need no throws clause;
		// the cast is erased at run time and the original checked exception propagates unchanged.
		// The declared return type only lets callers write throw in front of the call.
		throw (T) thrown;
	}
	
	// A listed entry name must denote a direct child of the listed folder
	private static boolean isChildEntryName(String name)
	{
		// Example: "a.txt" passes, while "", ".", "..", "x/y" and "x\\y" fail. downloadFolder and
		// downloadDirectory skip failing names, so each joined local path stays one level inside
		// the folder being filled.
		return name!=null && name.length()>0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/')<0 && name.indexOf('\\')<0 && name.indexOf(File.separatorChar)<0;
	}
	
	/**
	 * Lists a directory on a fresh connection and returns its entries in FileComparator order. A
	 * 550 reply, matched by the text "code=550" in the exception, yields the empty list instead of
	 * an exception; any other failure propagates, and the finally block closes the connection.
	 */
	public ArrayList<FTPFile> listRemote(String dir) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException, IOException
	{
		ArrayList<FTPFile> folders=new ArrayList<FTPFile>(0);
		FTPClient ftpClient=null;
		try
		{
			ftpClient=createClient();
			connect(ftpClient);		
			Log.println("===list()=dir====="+dir);
			ftpClient.changeDirectory(dir);
			FTPFile[] folder=ftpClient.list();
			Log.println("files===="+folder);
			if(folder!=null)
			{
				Log.println("files===.length="+folder.length);
				Arrays.sort(folder,new FileComparator(this));
				folders.addAll(Arrays.asList(folder));				
			}			
		}
		catch(FTPException e)
		{
			// 550 is the FTP reply for an unavailable file or directory, so a missing folder lists
			// as empty.
			if(e.toString().indexOf("code=550")>-1)
			{
				e.printStackTrace();
				return folders;
			}
			else
				throw e;
		}
		finally
		{
			disconnect(ftpClient);
		}		
		return folders;
	}
	
	/**
	 * Returns the static cache when set; otherwise connects and asks the server. On failure the
	 * exception is printed and the previous value, null or empty, is returned.
	 */
	public String getCurrentDirectory()
	{
	    if(!TextUtils.isEmpty(currentDir))
	        return currentDir;
	    FTPClient ftpClient=null;
		try
		{
			ftpClient=createClient();
			connect(ftpClient);
			currentDir=ftpClient.currentDirectory();
			Log.println("=curr_list==folder====="+currentDir);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			disconnect(ftpClient);
		}
		return currentDir;
	}
		
	/**
	 * Null yields 0 without connecting; any failure is printed and also yields 0, so a caller
	 * cannot tell an error from an empty tree.
	 */
	public long getRemoteSize(String dir)
	{
	    long len=0;
	    if(dir==null)
	        return len;
		FTPClient ftpClient=null;
		try
		{
			ftpClient=createClient();
			connect(ftpClient);
			return computeRemoteSize(ftpClient, dir);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			disconnect(ftpClient);
		}
		return len;
	}
	
	/**
	 * Sums file sizes depth-first on the caller's connection; example: a folder with a 10-byte
	 * file and a subfolder holding a 5-byte file gives 10 + 5 = 15. Directory entries add nothing
	 * themselves, and each level collapses doubled slashes before listing.
	 */
	public long computeRemoteSize(FTPClient ftpClient,String dir) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException, IOException
	{
	    long size=0;
	    dir=dir.replace("//", "/");
	    FTPFile[] files=ftpClient.list(dir);
	    for(FTPFile file:files)
	    {	        
	        if(file.getType()==FTPFile.TYPE_DIRECTORY)
	            size+=computeRemoteSize(ftpClient,dir+File.separator+file.getName());
	        else
	            size+=file.getSize();
	    }
	    return size;
	}
	
	/**
	 * Walks remoteDir segment by segment from the client's current directory, creating each
	 * missing folder and changing into it, so on return the client sits in the last segment.
	 * Example: "/a//b/" becomes "/a/b/" and splits into "", "a", "b"; the empty segment is
	 * skipped, so "a" and then "b" inside it are created relative to where the client stood, not
	 * from the root.
	 */
	public void createRemoteDirs(FTPClient ftpClient,String remoteDir) throws FTPException, FTPIllegalReplyException, IOException
    {
        if(remoteDir!=null)
        {
            remoteDir=remoteDir.replace("//", "/");
            String[] names=remoteDir.split("/");
            String next="";
            for(int i = 0; i < names.length; i++)
            {
                next=names[i];
                if(TextUtils.isEmpty(next))
                    continue;
                boolean exists_dir=remoteExists(ftpClient, next);
                if(!exists_dir)
                    ftpClient.createDirectory(next);
                ftpClient.changeDirectory(next);
            }
        }
    }	
	
	/**
	 * Changes into the parent of oldName and renames its last segment there, so newName is taken
	 * relative to that parent. Example: "/x//y/old.txt" becomes "/x/y/old.txt", the client moves
	 * to "/x/y" and renames "old.txt" to newName.
	 */
	public void renameRemote(String oldName,String newName) throws FTPException, FTPIllegalReplyException, IOException
	{
		FTPClient ftpClient=null;
		try
		{
			ftpClient=createClient();
			connect(ftpClient);
			oldName=oldName.replace("//", "/");
			Log.println("===oldName==="+oldName+"==newPath=="+newName+"====="+oldName.substring(0, oldName.lastIndexOf("/")));		
			Log.println("rename==folder=="+oldName.substring(0, oldName.lastIndexOf("/")));
			ftpClient.changeDirectory(oldName.substring(0, oldName.lastIndexOf("/")));
			ftpClient.rename(oldName.indexOf("/")>-1?oldName.substring(oldName.lastIndexOf("/")+1):oldName, newName);
		}
		finally
		{
			disconnect(ftpClient);
		}		
		
	}
	
	/**
	 * Folders go through toRemoteUrl, whose path deleteRemoteFolder walks; files are deleted by
	 * the path exactly as given. The connection is closed even when a delete fails.
	 */
	public void deleteRemote(String remote,boolean isFolder) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException, IOException
	{
		FTPClient ftpClient=null;
		try
		{
			ftpClient=createClient();
			connect(ftpClient);
			if(isFolder)
			{
				deleteRemoteFolder(ftpClient, toRemoteUrl(remote));
				Log.println("=====delete_folder===="+"isFolder======="+isFolder);
			}
			else
			{
				Log.println("=====delete_file====");
				deleteRemoteFile(ftpClient, remote);
			}
		}		
		finally
		{
			disconnect(ftpClient);
		}
		
	}
	
	public void deleteRemoteFile(FTPClient ftpClient,String file) throws FTPException, FTPIllegalReplyException, IOException
	{
	    ftpClient.deleteFile(file);
	}
	
	/**
	 * Depth-first removal: change into the folder, delete its files by bare name, recurse into
	 * subfolders, then step up and remove the folder by its full path. Each recursive call changes
	 * into its child by full path and steps back up before returning, which restores the parent as
	 * working directory for the parent's remaining bare-name deletes.
	 */
	public void deleteRemoteFolder(FTPClient ftpClient,URL url) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException, IOException
	{		
		String path=url.getPath();
		Log.println("==delete_folder=path=="+path);	
	    ftpClient.changeDirectory(path);		
		FTPFile[] files=ftpClient.list();
		Log.println("============files=="+files);	
	    for(FTPFile file:files)
	    {
	        String name=file.getName();
	        Log.println("==========name1=="+name);
	        // Skipping the self and parent entries keeps the recursion inside the folder being
	        // removed.
	        if(".".equals(name) || "..".equals(name))
	        {
	        	Log.println("==========name2=="+name);
	        	continue;
	        }
	        if(file.getType()==FTPFile.TYPE_FILE)
	        {
	        	deleteRemoteFile(ftpClient, name);
	        }
	        else if(file.getType()==FTPFile.TYPE_DIRECTORY)
	        {
	        	Log.println("==========file.getType()=="+file.getType());
	        	deleteRemoteFolder(ftpClient, resolveUrl(url, name));
	        }
	    }	    
		Log.println("=======ftpClient.changeDirectoryUp======");
	    // Steps out first so the folder is no longer the working directory when it is removed.
	    ftpClient.changeDirectoryUp();
	    ftpClient.deleteDirectory(path);
		Log.println("=======ftpClient.deleteDirectory======");
	}
	
	/**
	 * Sums regular file lengths below path recursively; a missing path gives 0 and a plain file
	 * gives its own length.
	 */
	public long getLocalSize(String path)
	{
		long size=0;
		File file=new File(path);
		if(file.exists())
		{
			if(file.isDirectory())
			{
				for(File f:file.listFiles())
				{
					if(f.isDirectory())
						size+=getLocalSize(f.getAbsolutePath());
					else
						size+=f.length();
				}
			}
			else
			{
				size=file.length();
			}
		}
		return size;
	}
	
	/**
	 * Builds an UploadBatch keyed by sourcePath, with the hash in the batch's localPath field and
	 * action -1. A folder is registered first and then walked by uploadFolder under the remote
	 * folder hash/name, which adds one piece per non-empty file and fixes the total; a file gets
	 * one piece at offset 0. isUploadDeleted is rechecked before each step, so a cancellation from
	 * another thread during uploadAll drops the batch instead of queuing it.
	 */
	public void addUploadTask(String sourcePath,FileInfo fileInfo) throws FTPException, FTPIllegalReplyException, IOException
	{
		if(fileInfo!=null)
		{
			UploadBatch uBatch=new UploadBatch(sourcePath,fileInfo.getHash(), fileInfo.getSize(), 0L, fileInfo.isFolder(),-1);
			if(fileInfo.isFolder())
			{
				if(isUploadDeleted(sourcePath))
				{
					uploadTasks.remove(sourcePath);
				}
				else
				{
					// Registered before connecting because uploadFolder looks the batch up in
					// uploadTasks to attach each piece.
					uploadTasks.put(sourcePath, uBatch);
					if(isUploadDeleted(sourcePath))
					{
						uploadTasks.remove(sourcePath);
					}
					else
					{
						FTPClient ftpClient=createClient();
						try
						{
							connect(ftpClient);
							if(isUploadDeleted(sourcePath))
							{
								uploadTasks.remove(sourcePath);
							}
							else
							{
								uploadFolder(ftpClient, sourcePath,fileInfo.getHash()+File.separator+new File(sourcePath).getName(), new File(sourcePath));
							}
						}
						finally
						{
							disconnect(ftpClient);
						}
					}
				}	
			}
			else
			{
				// The total comes from the length of the target path's file, while the piece
				// uploads the file at sourcePath.
				File f=new File(fileInfo.getTargetPath());
				uBatch.setTotalSize(f.length());
				UploadRunnable uRunnable=new UploadRunnable(sourcePath, fileInfo.getHash(), new File(sourcePath), 0L, -1);
				if(isUploadDeleted(sourcePath))
				{
					uploadTasks.remove(sourcePath);
				}
				else
				{
					uBatch.addSubTask(sourcePath, uRunnable);
					uploadTasks.put(sourcePath, uBatch);
				}			
			}
		}
		
	}

	/**
	 * Rebuilds a batch from a stored record. A folder stored with size below 0, as
	 * saveUploadRecords writes it, or one without link records is rescanned through addUploadTask,
	 * and only then is true returned; a folder with link records gets one piece per record and a
	 * file gets one piece, both resuming at the recorded getModified value as offset. False covers
	 * rebuilt, dropped and failed cases; uploadAll writes fresh records only on true.
	 */
	public boolean restoreUploadTask(SQLiteDatabase sdb,UploadRecord uploadRecord,FileInfo fileInfo)
	{
		if (fileInfo == null)
			return false;
		String sourcePath = fileInfo.getSourcePath();		
		// The record's kind becomes the batch action, so a restored batch keeps its stored state.
		UploadBatch uBatch = new UploadBatch(sourcePath,fileInfo.getHash(), fileInfo.getSize(), fileInfo.getModified(), fileInfo.isFolder(),fileInfo.getKind());
		if(isUploadDeleted(sourcePath))
		{
			uploadTasks.remove(sourcePath);
			return false;
		}
		if (fileInfo.isFolder())
		{
			if(fileInfo.getSize()<0L)
			{
				try
				{
					if(isUploadDeleted(sourcePath))
					{
						uploadTasks.remove(sourcePath);
						return false;
					}
					addUploadTask(sourcePath, fileInfo);
					return true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				HashMap<String, FileInfo> lookup = uploadRecord.getUploadLinkRecords(ZZGXApplication.getDatabase(), sourcePath);
				if(lookup!=null && lookup.size()>0)
				{
					for (String key : lookup.keySet())
					{
						FileInfo fInfo = lookup.get(key);
						// Each piece uploads the link's target path into the remote directory
						// stored as its hash, resuming at its getModified value.
						UploadRunnable uRunnable = new UploadRunnable(sourcePath, fInfo.getHash(), new File(fInfo.getTargetPath()), fInfo.getModified(), fInfo.getKind());
						if(isUploadDeleted(sourcePath))
						{
							uploadTasks.remove(sourcePath);
							return false;
						}
						uBatch.addSubTask(fInfo.getTargetPath(), uRunnable);
					}
					if(isUploadDeleted(sourcePath))
					{
						uploadTasks.remove(sourcePath);
						return false;
					}
					uploadTasks.put(sourcePath, uBatch);
				}
				else
				{
					try
					{
						if(isUploadDeleted(sourcePath))
						{
							uploadTasks.remove(sourcePath);
							return false;
						}
						addUploadTask(sourcePath, fileInfo);
						return true;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			UploadRunnable uRunnable = new UploadRunnable(sourcePath, fileInfo.getHash(), new File(fileInfo.getSourcePath()), fileInfo.getModified(), fileInfo.getKind());
			if(isUploadDeleted(sourcePath))
			{
				uploadTasks.remove(sourcePath);
				return false;
			}
			uBatch.addSubTask(sourcePath, uRunnable);
			uploadTasks.put(sourcePath, uBatch);			
		}
		return false;
	}

	/**
	 * Persists one upload batch and, for folders, each piece as a link record, in a single
	 * transaction. Nothing is written when the batch is at 4 or its path is flagged deleted; both
	 * are rechecked before every write because cancelUploads can run on another thread. Returning
	 * inside the try skips setTransactionSuccessful, so endTransaction rolls back any partial
	 * writes.
	 */
	public void updateUploadRecord(String path)
	{
		UploadBatch uTransfer=uploadTasks.get(path);
		UploadRecord record=new UploadRecord();
		if(uTransfer!=null)
		{
			if(uTransfer.getAction()==4)
				return;
			if(isUploadDeleted(path))
			{
				uploadTasks.remove(path);
				return;
			}
			// A sized folder whose transferred bytes reached its total is stored as 2; example:
			// total 500 and transferred 500 give action 2, and the batch leaves uploadTasks once
			// the record is saved.
			if(uTransfer.isFolder && uTransfer.totalSize>-1L && uTransfer.transferredSize>=uTransfer.totalSize)
				uTransfer.setAction(2);
			if(uTransfer.getAction()==4)
				return;
			if(isUploadDeleted(path))
			{
				uploadTasks.remove(path);
				return;
			}
			SQLiteDatabase sdb=ZZGXApplication.getDatabase();
			if(sdb==null)
				return;
			// The lock is held for the whole transaction: readers take it before they query.
			synchronized(SmartHomeDbHelper.lock)
			{
				sdb.beginTransaction();
			try
			{
				if(uTransfer.getAction()==4)
					return;
				if(isUploadDeleted(path))
				{
					uploadTasks.remove(path);
					return;
				}
				// Java monitors are reentrant, so taking SmartHomeDbHelper.lock again inside the
				// outer block does not block.
				synchronized(SmartHomeDbHelper.lock)
				{
					record.saveUploadRecord(ZZGXApplication.getDatabase(),new FileInfo(uTransfer.remotePath, uTransfer.remotePath, uTransfer.localPath, uTransfer.isFolder, uTransfer.totalSize, uTransfer.transferredSize, "", uTransfer.action));
				}
				if(uTransfer.isFolder && uTransfer.pieces!=null && uTransfer.pieces.size()>0)
				{
					for(String key:uTransfer.pieces.keySet())
					{
						UploadRunnable uRunnable=uTransfer.pieces.get(key);
						if(uTransfer.getAction()==4)
							return;
						if(isUploadDeleted(path))
						{
							uploadTasks.remove(path);
							return;
						}
						synchronized(SmartHomeDbHelper.lock)
						{
							// Each link record stores the batch path, the piece's absolute local
							// file, its remote directory, done flag, transferred bytes, offset and
							// action.
							record.saveUploadLinkRecord(sdb, new FileInfo(path, uRunnable.localFile.getAbsolutePath(), uRunnable.remoteDir, uRunnable.done, uRunnable.transferredBytes, uRunnable.offset, "", uRunnable.action));
						}
					}
				}
				synchronized(SmartHomeDbHelper.lock)
				{
					sdb.setTransactionSuccessful();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				synchronized(SmartHomeDbHelper.lock)
				{
					sdb.endTransaction();
				}
			}
			}
		}
		// Done after the transaction so a finished folder stays in uploadTasks until its final
		// state is stored.
		if(uTransfer!=null && uTransfer.isFolder && uTransfer.getAction()==2)
			uploadTasks.remove(path);
	}

	/**
	 * Download counterpart of addUploadTask: the record's target path is used as the remote
	 * location and its hash as the local one. A folder batch is registered, then downloadFolder
	 * walks the remote tree on a fresh connection and attaches a piece per file; errors there are
	 * printed, not thrown. A file gets one piece that keeps the record's size and takes
	 * getModified as bytes already transferred.
	 */
	public void addDownloadTask(FileInfo fileInfo)
	{
		DownloadBatch dBatch = new DownloadBatch(fileInfo.getSourcePath(),fileInfo.getHash(), fileInfo.isFolder(), fileInfo.getSize(), 0L, -1);
		if (fileInfo.isFolder())
		{
			if(isDownloadDeleted(fileInfo.getSourcePath()))
			{
				downloadTasks.remove(fileInfo.getSourcePath());
			}
			else
			{
				downloadTasks.put(fileInfo.getSourcePath(), dBatch);
				FTPClient ftpClient=null;
				try
				{
					if(isDownloadDeleted(fileInfo.getSourcePath()))
					{
						downloadTasks.remove(fileInfo.getSourcePath());
						return;
					}
					ftpClient=createClient();
					connect(ftpClient);
					if(isDownloadDeleted(fileInfo.getSourcePath()))
					{
						downloadTasks.remove(fileInfo.getSourcePath());
						return;
					}
					downloadFolder(ftpClient, fileInfo.getSourcePath(), fileInfo.getTargetPath(), fileInfo.getHash());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					disconnect(ftpClient);
				}
			}
		}
		else
		{
			DownloadRunnable dRunnable = new DownloadRunnable(fileInfo.getSourcePath(), fileInfo.getTargetPath(), fileInfo.getHash(), fileInfo.getSize(), fileInfo.getModified(), -1);
			if(isDownloadDeleted(fileInfo.getSourcePath()))
			{
				downloadTasks.remove(fileInfo.getSourcePath());
			}
			else
			{
				dBatch.addSubTask(fileInfo.getSourcePath(), dRunnable);
				downloadTasks.put(fileInfo.getSourcePath(), dBatch);
			}			
		}
	}

	/**
	 * Download counterpart of restoreUploadTask with the same return rule: true only after a
	 * rescan through addDownloadTask, for folders stored with size below 0 or without link
	 * records; otherwise the batch is rebuilt from the record and its link records, keyed by each
	 * link's target path, or dropped when flagged deleted.
	 */
	public boolean restoreDownloadTask(SQLiteDatabase sdb,DownloadRecordDao downloadRecord,FileInfo fileInfo)
	{
		if (fileInfo == null)
			return false;
		String sourcePath = fileInfo.getSourcePath();		
		DownloadBatch dBatch = new DownloadBatch(sourcePath,fileInfo.getHash(), fileInfo.isFolder(), fileInfo.getSize(), fileInfo.getModified(), fileInfo.getKind());
		if(isDownloadDeleted(sourcePath))
		{
			downloadTasks.remove(sourcePath);
			return false;
		}
		if (fileInfo.isFolder())
		{
			if(fileInfo.getSize()<0L)
			{
				if(isDownloadDeleted(sourcePath))
				{
					downloadTasks.remove(sourcePath);
					return false;
				}
				addDownloadTask(fileInfo);
				return true;
			}
			else
			{
				HashMap<String, FileInfo> lookup = downloadRecord.queryLinkRecordsByKey(sdb, sourcePath);
				if(lookup!=null && lookup.size()>0)
				{
					if(!isDownloadDeleted(sourcePath))
					{
						for (String key : lookup.keySet())
						{
							FileInfo fInfo = lookup.get(key);
							DownloadRunnable dRunnable = new DownloadRunnable(fInfo.getSourcePath(), fInfo.getTargetPath(), fInfo.getHash(), fInfo.getSize(), fInfo.getModified(), fInfo.getKind());
							if(isDownloadDeleted(sourcePath))
							{
								downloadTasks.remove(sourcePath);
								return false;
							}
							dBatch.addSubTask(fInfo.getTargetPath(), dRunnable);
						}
						if(isDownloadDeleted(sourcePath))
						{
							downloadTasks.remove(sourcePath);
							return false;
						}
						downloadTasks.put(sourcePath, dBatch);
					}
					else
					{
						downloadTasks.remove(sourcePath);
						return false;	
					}
				}
				else
				{
					if(isDownloadDeleted(sourcePath))
					{
						downloadTasks.remove(sourcePath);
						return false;
					}
					addDownloadTask(fileInfo);
					return true;
				}
			}
		}
		else
		{
			DownloadRunnable dRunnable = new DownloadRunnable(sourcePath, fileInfo.getTargetPath(), fileInfo.getHash(), fileInfo.getSize(), fileInfo.getModified(), fileInfo.getKind());
			dBatch.addSubTask(sourcePath, dRunnable);
			if(isDownloadDeleted(sourcePath))
			{
				downloadTasks.remove(sourcePath);
				return false;
			}
			downloadTasks.put(sourcePath, dBatch);
		}
		return false;
	}

    /**
     * Writes a new upload record unless the live batch for the source path is at 4; the record is
     * built from the target path, hash, folder flag, size, getModified and kind.
     */
    public void saveUploadRecord(UploadRecord record,FileInfo fInfo)
    {
        synchronized(SmartHomeDbHelper.lock)
        {
            if(uploadTasks!=null && uploadTasks.get(fInfo.getSourcePath())!=null && uploadTasks.get(fInfo.getSourcePath()).getAction()==4)
            {
                return;
            }
            record.saveUploadRecord(ZZGXApplication.getDatabase(),new FileInfo(fInfo.getTargetPath(), fInfo.getTargetPath(), fInfo.getHash(), fInfo.isFolder(), fInfo.getSize(),fInfo.getModified(),"",fInfo.getKind()));
            
        }
    }
    
    /**
     * A null database makes this a no-op, and a live batch at 4 gets no new record.
     */
    public void saveDownloadRecord(DownloadRecordDao download,SQLiteDatabase sdb,FileInfo fInfo)
    {
    	if(sdb!=null)
    	{
            synchronized(SmartHomeDbHelper.lock)
            {
                if(downloadTasks!=null && downloadTasks.get(fInfo.getSourcePath())!=null && downloadTasks.get(fInfo.getSourcePath()).getAction()==4)
                {
                    return;
                }
                System.out.println("==save_download===55====");
                System.out.println("===key==="+fInfo.getSourcePath());
                download.saveRecord(sdb,fInfo);
            }
    	}
        
    }
	
	/**
	 * Stores an upload record for each new entry in one transaction. An entry is skipped when its
	 * target path is already queued or its key already has a record; folders are stored with size
	 * -1, which restoreUploadTask treats as unscanned and rescans. Exceptions are not caught here:
	 * the transaction rolls back and the error propagates.
	 */
	public void saveUploadRecords(SQLiteDatabase sdb,UploadRecord record,TreeMap<String, FileInfo> files)
	{
		if(sdb!=null)
		{
            // The lock is held for the whole transaction: readers take it before they query.
            synchronized(SmartHomeDbHelper.lock)
            {
                sdb.beginTransaction();
			try
			{
				for(String key:files.keySet())
				{					
					String path=files.get(key).getTargetPath();		
					FileInfo fInfo=files.get(key);
					if(fInfo!=null && uploadTasks.get(path)==null && !record.hasUploadRecord(sdb, key))
					{
					    if(fInfo.isFolder())
					        fInfo.setSize(-1L);
						saveUploadRecord(record,fInfo);
					}				
				}
                synchronized(SmartHomeDbHelper.lock)
                {
                    sdb.setTransactionSuccessful();
                }
				
			}
			finally
			{
                synchronized(SmartHomeDbHelper.lock)
                {
                    sdb.endTransaction();
                }
				
			}
            }
		}
	}

	/**
	 * Deletes under the shared database lock so it cannot interleave with a transaction held by
	 * another thread.
	 */
	public void deleteUploadRecord(SQLiteDatabase sdb,UploadRecord record,String path)
	{
        synchronized(SmartHomeDbHelper.lock)
        {
            record.deleteUploadRecord(sdb,path);
        }
	}
	
	/**
	 * Download counterpart of saveUploadRecords, using the map key for both the queue check and
	 * the record check; folders get size -1, and any exception is printed, which rolls back every
	 * insert of the call because setTransactionSuccessful is skipped.
	 */
	public void saveDownloadRecords(SQLiteDatabase sdb, DownloadRecordDao download,TreeMap<String, FileInfo> files)
	{
		if(sdb!=null && download!=null && files!=null && files.size()!=0)
		{
            // The lock is held for the whole transaction: readers take it before they query.
            synchronized(SmartHomeDbHelper.lock)
            {
                sdb.beginTransaction();
			try
			{
			    System.out.println("==save_download===00====");
				for(String key:files.keySet())
				{					
					FileInfo fInfo=files.get(key);
					if(fInfo!=null)
					{
					    System.out.println("==save_download===11====");
					    if(downloadTasks!=null && downloadTasks.get(key)!=null)
					        continue;
					    System.out.println("==save_download===22====");
						if(!download.hasRecord(sdb, key))
						{
						    if(fInfo.isFolder())
		                        fInfo.setSize(-1L);
						    System.out.println("==save_download===333====");
							saveDownloadRecord(download,sdb,fInfo);
						}
					}
				}
				System.out.println("==save_download===444====");
                synchronized(SmartHomeDbHelper.lock)
                {
                    sdb.setTransactionSuccessful();
                }
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
                synchronized(SmartHomeDbHelper.lock)
                {
                    sdb.endTransaction();
                }				
			}
            }
		}
	}
	
	/**
	 * Writes the live download batch and, for folders, each sub-task as a link record in one
	 * transaction, skipping the writes when the path is flagged deleted; a sized folder whose
	 * transferred bytes reached its total is stored as 2 first.
	 */
	public void deleteDownloadRecord(SQLiteDatabase sdb,DownloadRecordDao download,String path)
	{
		DownloadBatch dTransfer=downloadTasks.get(path);
		if (dTransfer!=null)
		{
		    if(isDownloadDeleted(path))
		    {
		    	downloadTasks.remove(path);
		    }
		    else
		    {
				if(dTransfer.isFolder && dTransfer.totalSize>-1L && dTransfer.transferredSize>=dTransfer.totalSize)
					dTransfer.setAction(2);
				if(sdb!=null)
				{
				    if(isDownloadDeleted(path))
				    	downloadTasks.remove(path);
				    else
				    {
		                synchronized(SmartHomeDbHelper.lock)
		                {
		                	sdb.beginTransaction();
				    	    try
							{
				    	    	if(isDownloadDeleted(path))
							    {
				    	    		downloadTasks.remove(path);
				    	    		return;
							    }
								download.saveRecord(ZZGXApplication.getDatabase(),new FileInfo(dTransfer.remotePath, dTransfer.remotePath, dTransfer.localPath, dTransfer.isFolder, dTransfer.totalSize,dTransfer.transferredSize,"",dTransfer.action));
								if(dTransfer.isFolder && dTransfer.subTasks!=null && dTransfer.subTasks.size()>0)
								{
									for(String rPath:dTransfer.subTasks.keySet())
									{
										DownloadRunnable dRunnable=dTransfer.subTasks.get(rPath);
										if(isDownloadDeleted(path))
									    {
											downloadTasks.remove(path);
											return;
									    }
										// Link records hold the batch path, remote file, local
										// file, size, transferred bytes and action, with the
										// folder flag false.
										download.saveLinkRecord(sdb, new FileInfo(path, dRunnable.remoteDir, dRunnable.localPath, false, dRunnable.size, dRunnable.transferred,"",dRunnable.action));
									}
								}
								if(isDownloadDeleted(path))
							    {
									downloadTasks.remove(path);
									return;
							    }
			                    sdb.setTransactionSuccessful();
							}
							catch(Exception e)
							{
							    e.printStackTrace();
							}
							finally
							{
								sdb.endTransaction();
							}
		                }
				    	
					    if(isDownloadDeleted(path))
					    	downloadTasks.remove(path);
					    else
					    {
					    	 if(dTransfer.isFolder && dTransfer.getAction()==2)
							    	uploadTasks.remove(path);
					    }
				    }
				}
				
		    }
		}
	}	
	
	/**
	 * Queues each entry and starts uploading. Per entry: skip it when a batch for its target path
	 * already exists, skip records whose kind is 2 or 4, restore a sized record, otherwise build a
	 * new batch, then write records for the batches built or rescanned. uploading and uploadCount
	 * bracket the run so cancelUploads flags paths for the isUploadDeleted checks, and
	 * endUploadAll undoes both, also on the early no-network return.
	 */
	public void uploadAll(TreeMap<String, FileInfo> files,int stype)
	{
		if(files==null || files.size()==0)
			return;
		synchronized(uploadStateLock)
		{
			uploading=true;
		}
		synchronized(uploadLock)
		{
			uploadCount++;
		}
		System.out.println("===upload===begin======");
		// The whole enqueue holds UploadBatch.class, which serializes it with startAllUploads,
		// pauseAllUploads, clearTasks and applyNetworkState's pause loops.
		synchronized(UploadBatch.class)
		{
			if(!isNetworkAvailable())
			{
				endUploadAll();
				return;
			}
			SQLiteDatabase sdb=ZZGXApplication.getDatabase();
			UploadRecord record=new UploadRecord();
			for(String key:files.keySet())
			{
				boolean is_update_upload=false;
				if(files.get(key)==null)
					continue;
				String path=files.get(key).getTargetPath();
				if(uploadTasks.get(path)!=null)
				{
					if(isUploadDeleted(path))
				    {
						uploadTasks.remove(path);
						
				    }
					continue;
				}				
				if(record.hasUploadRecord(ZZGXApplication.getDatabase(), path))
				{
					if(isUploadDeleted(path))
				    {
						uploadTasks.remove(path);
						continue;
				    }
					FileInfo fInfo=record.getUploadRecord(ZZGXApplication.getDatabase(), path);
					if(fInfo!=null && (fInfo.getKind()==2 || fInfo.getKind()==4))
						continue;
					if(isUploadDeleted(path))
				    {
						uploadTasks.remove(path);
						continue;
				    }
					if(fInfo!=null && fInfo.getSize()>=0L)
					{	
						if(isUploadDeleted(path))
					    {
							uploadTasks.remove(path);
							continue;
					    }
						// restoreUploadTask returns true only after a rescan, so only rescanned
						// batches get their records rewritten below.
						is_update_upload=restoreUploadTask(sdb, record, fInfo);
					}
					else
					{
						try
						{	
							if(isUploadDeleted(path))
						    {
								uploadTasks.remove(path);
								continue;
						    }
							addUploadTask(path, files.get(key));
							is_update_upload=true;
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					try
					{
						if(isUploadDeleted(path))
						{
							uploadTasks.remove(path);
							continue;
						}
						addUploadTask(path, files.get(key));
						is_update_upload=true;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				if(is_update_upload && uploadTasks.get(path)!=null)
				{
					if(isUploadDeleted(path))
					{
						uploadTasks.remove(path);
						continue;
					}
					else
					{
						updateUploadRecord(path);
						if(isUploadDeleted(path))
						{
							uploadTasks.remove(path);
						}
					}
				}
				else
				{
					if(isUploadDeleted(path))
					{
						uploadTasks.remove(path);
					}
				}				
			}
			// Sends result 100 with no path or sizes once the queue has been processed; stype 10
			// suppresses it.
			if(stype!=10)
			{
				if(uploadListener!=null)
				{
				    uploadListener.onProgress(100, null, null, 0, 0, 0, 0);
				}
			}
			// Skipped while updateUploadAction is reordering, since that method schedules on its
			// own.
			if(!uploadActionBusy)
				runNextUpload();
		}		
		endUploadAll();
	}

	/**
	 * Ends an uploadAll run, also one that returned early: clears uploading and counts the run out.
	 */
	private void endUploadAll()
	{
		synchronized(uploadStateLock)
		{
			uploading=false;
		}
		synchronized(uploadLock)
		{
			uploadCount--;
			// Only the last overlapping run clears the flags; example: two runs take the count to
			// 2, the first to finish leaves 1 and keeps the flags the other still checks, the
			// second reaches 0 and clears them.
			if(uploadCount<=0)
			{
				synchronized(deleteUploadsLock)
	            {
					System.out.println("=====clear===delete_uploads_obj==");
					deletedUploads.clear();
	            }
			}
				
		}
	}
	
	/**
	 * -1 means no batch is queued for the path.
	 */
	public int getUploadState(String remotePath)
	{
		return (uploadTasks!=null && uploadTasks.get(remotePath)!=null)?uploadTasks.get(remotePath).getAction():-1;
	}
	
	/**
	 * Changes one batch's action and reorders the rest: every other batch at 0 or 5 drops to -1, a
	 * target set to 0 starts directly, and any other action lets runNextUpload pick. Example: A at
	 * 0, B at -1, call (B, 0): A becomes -1, so its pieces see -1 at their next abortIfNeeded
	 * check, and B is set to 0 and started. Unknown batches and ones with totalSize below 0 are
	 * ignored.
	 */
	public void updateUploadAction(String remotePath,int action)
	{
		Log.println("===action==="+action);
		synchronized(UploadBatch.class)
		{
			uploadActionBusy=true;
		}		
		if(uploadTasks==null || uploadTasks.size()==0)
		{
			synchronized(UploadBatch.class)
			{
				uploadActionBusy=false;
			}
			return;
		}
		UploadBatch lasTask=null;
		synchronized(UploadBatch.class)
		{
			lasTask=uploadTasks.get(remotePath);
		}
		if(lasTask==null || lasTask.totalSize<0)
		{
			synchronized(UploadBatch.class)
			{
				uploadActionBusy=false;
			}
			return;
		}
		for(String key:uploadTasks.keySet())
		{
			Log.println("===k.equals(key)==="+key.equals(remotePath)+"======"+(uploadTasks.get(key).getAction()==action));
			// Skips the target when it already has the requested action, and every batch that is
			// neither at 0 nor at 5.
			if((key.equals(remotePath) && uploadTasks.get(key).getAction()==action) || (uploadTasks.get(key).getAction()!=0 && uploadTasks.get(key).getAction()!=5))
				continue;
			uploadTasks.get(key).setAction(-1);
		}
		if(lasTask!=null)
		{
			lasTask.setAction(action);
			if(action==0)
			{
				lasTask.start();
				Log.println("============start");
			}
			else
			{
				Log.println("============run_next_upload()1");
				runNextUpload();
			}
		}
		else
		{
			Log.println("============run_next_upload()2");
			runNextUpload();
		}
		synchronized(UploadBatch.class)
		{
			uploadActionBusy=false;
		}
	}

	/**
	 * Starts at most one batch, and only when none is at 0: the first sized batch at 5, else the
	 * first sized batch at -1, in key order. Does nothing without a usable network, and batches
	 * with totalSize below 0 are not picked.
	 */
	public void runNextUpload()
	{
		if(!isNetworkAvailable())
			return;
		synchronized(UploadRunnable.class)
		{
			// an upload is already running
			for(String key:uploadTasks.keySet())
			{
				Log.println("run_next_upload===action=0="+uploadTasks.get(key).getAction());
				if(uploadTasks.get(key).getAction()==0)
				{
					return;
				}
			}
			for(String key:uploadTasks.keySet())
			{
				Log.println("run_next_upload===action=0="+uploadTasks.get(key).getAction());
				if(uploadTasks.get(key).totalSize>=0 && uploadTasks.get(key).getAction()==5)
				{
					UploadBatch transfer=uploadTasks.get(key);
					transfer.setAction(0);
					transfer.start();
					return;
				}
			}
			for(String key:uploadTasks.keySet())
			{
				Log.println("run_next_upload===action=0="+uploadTasks.get(key).getAction());
				if(uploadTasks.get(key).totalSize>=0 && uploadTasks.get(key).getAction()==-1)
				{
					Log.println("run_next_upload===action=-1=");
					UploadBatch transfer=uploadTasks.get(key);
					transfer.setAction(0);
					transfer.start();
					return;
				}
			}
		}
	}
	
	/**
	 * Mirrors the local folder under targetPath, which may be relative to the client's working
	 * directory: creates the remote folder if missing, changes into it and, per entry, recurses
	 * for folders, appends zero-length files at once and attaches a piece for other files with
	 * targetPath as its remote directory. Returns the byte total of the attached pieces.
	 */
	public long uploadFolder(FTPClient ftpClient,String base,String targetPath,File local) throws FTPException, FTPIllegalReplyException, IOException
	{
	    long size=0;
	    if(isUploadDeleted(base))
    	{
		    size=0;
    		uploadTasks.remove(base);
    	}
	    else
	    {
		    targetPath=targetPath.replaceAll("//", "/");
		    boolean exists_path=remoteExists(ftpClient, targetPath);
		    if(!exists_path)
		        ftpClient.createDirectory(targetPath);
		    Log.println("=====path=="+targetPath);
		    ftpClient.changeDirectory(targetPath);
		    File[] files=local.listFiles();
		    if(isUploadDeleted(base))
		    {
		    	uploadTasks.remove(base);
		    	return 0;
		    }
		    else
		    {
			    for(File file:files)
			    {
			        if(file.isDirectory())
			        {
			            size+=uploadFolder(ftpClient, base,targetPath+File.separator+file.getName(),file);
			        }
			        else
			        {
			            // Zero-length files are created remotely right away instead of being
			            // queued; a failure there is only printed.
			            if(file.length()==0L)
			            {
			                try
			                {
			                	ftpClient.append(file);
			                }
			                catch(Exception e)
			                {
			                    e.printStackTrace();
			                }
			            }
			            else
			            {
			                size+=file.length();
		                    UploadRunnable uRunnable=new UploadRunnable(base, targetPath, file, 0L, -1);
		                    UploadBatch uTransfer=uploadTasks.get(base);
		                    if(isUploadDeleted(base))
					    	{
					    		uploadTasks.remove(base);
					    		return 0;
					    	}
		                    Log.println("=key===="+base+"==pathh==="+file.getAbsolutePath()+"===uTransfer=="+uTransfer);
		                    if(uTransfer!=null)
		                    {
		                    	if(isUploadDeleted(base))
						    	{
		                    		uploadTasks.remove(base);
		                    		return 0;
						    	}
		                    	uTransfer.addSubTask(file.getAbsolutePath(), uRunnable);
		                    }
			            }
			        }
			    }
			    
			    // Recursive calls pass the same base with a nested folder, so only the outermost
			    // call matches. A folder without bytes is recorded as 2, removed from uploadTasks
			    // and reported complete at 1.0; otherwise the batch total becomes the summed size.
			    if(base.equals(local.getAbsolutePath()))
			    {
			        if(size==0L)
			        {
			        	UploadRecord record=new UploadRecord();
			        	  synchronized(SmartHomeDbHelper.lock)
						    {
			        		  if(isUploadDeleted(base))
							    {
			        			  	uploadTasks.remove(base);
			        			  	return 0;
							    }
			        		  	record.updateUploadProgress(ZZGXApplication.getDatabase(), base, targetPath, true, 2, 0L, 0L, 0L, 0L, 2);
						    }
					    	if(isUploadDeleted(base))
						    {
					    		uploadTasks.remove(base);
					    		return 0;
						    }
			        		uploadTasks.remove(base);
			        		if(uploadListener!=null)
			        		{
			        			uploadListener.onProgress(2, base, targetPath, 1.0f, 0, 0, 0);
			        		}
			        }
			        else
			        {
			        	UploadBatch uTransfer=uploadTasks.get(base);
		        		if(isUploadDeleted(base))
					    	{
		        			uploadTasks.remove(base);
		        			return 0;
					    	}
			        	uTransfer.setTotalSize(size);
			        }
			    }
			    return size;
		    }
	    }
	    return size;
	}
	
    /**
     * Download counterpart of uploadFolder: ensures the local folder, changes into remoteDir, and
     * per listed entry recurses into folders or attaches a piece keyed by its remote path for
     * files; zero-length files are also created locally right away. Returns the byte total; the
     * outermost call, where remoteDir equals base, records an empty folder as 2 or sets the batch
     * total, and every call steps up to the parent of remoteDir before returning.
     */
    public long downloadFolder(FTPClient ftpClient,String base,String remoteDir,String localDir) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException, IOException
    {
        long size=0;
        base=base.replaceAll("//", "/");
        String localPath=localDir.replace("//", "/");
	    File file=new File(localPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
		if(isDownloadDeleted(base))
		{
			downloadTasks.remove(base);
			return 0;
		}
        ftpClient.changeDirectory(remoteDir);
        FTPFile[] ftpFiles=ftpClient.list();
        base=base.replaceAll("//", "/");
        if(isDownloadDeleted(base))
		{
			downloadTasks.remove(base);
			return 0;
		}
        if(ftpFiles!=null && ftpFiles.length!=0)
        {
            for(FTPFile ftpFile:ftpFiles)
            {
            	String name=ftpFile.getName();
                if(!isChildEntryName(name))
                    continue;
                String remoteFile=remoteDir+File.separator+name;
                if(isDownloadDeleted(base))
                {
                	downloadTasks.remove(base);
                	return 0;
                }
                String localFile=localPath+File.separator+name;                
                localFile=localFile.replace("//", "/");
                Log.println("==localPath===="+localFile);
                if(ftpFile.getType()==FTPFile.TYPE_DIRECTORY)
                {
                    size+=downloadFolder(ftpClient, base, remoteFile, localFile);                   
                    
                }
                else if(ftpFile.getType()==FTPFile.TYPE_FILE)
                {
                	int len=(int) ftpFile.getSize();
                	Log.println("===file===="+"==path=="+localFile);
                	if(len==0)
                	{
                		File f=new File(localFile);
                		if(!f.exists())
                			f.createNewFile();
                	}
                	if(isDownloadDeleted(base))
                    {
                    	downloadTasks.remove(base);
                    	return 0;
                    }
                    size+=len;
                    DownloadBatch dTransfer=downloadTasks.get(base);
                    DownloadRunnable dRunnable=new DownloadRunnable(base, remoteFile, localFile, len, 0L, -1);
                    if(isDownloadDeleted(base))
                    {
                    	downloadTasks.remove(base);
                    	return 0;
                    }
                    dTransfer.addSubTask(remoteFile, dRunnable);
                    
                }
    
            }
        }
        if(base.equals(remoteDir))
        {
            if(size==0L)
            {
            	DownloadRecordDao download=DownloadRecordDao.getInstance();
            	 synchronized(SmartHomeDbHelper.lock)
				    {
            		 if(isDownloadDeleted(base))
					    {
            		 	downloadTasks.remove(base);
            		 	return 0;
					    }
            		 download.updateProgress(ZZGXApplication.getDatabase(), base, localPath, true, 2, 0L, 0L, 0L, 0L, 2);
				    }
            	downloadTasks.remove(base);
            	if(downloadListener!=null)
            	{
            		downloadListener.onProgress(2, base, remoteDir, 1.0f, 0, 0, 0);
            	}
            }
            else
            {
            	if(isDownloadDeleted(base))
				{
					downloadTasks.remove(base);
					return 0;
				}
            	DownloadBatch dTransfer=downloadTasks.get(base);
                dTransfer.setTotalSize(size);
            }
        }
        ftpClient.changeDirectoryUp();
		if(isDownloadDeleted(base))
		{
			downloadTasks.remove(base);
			return 0;
		}
        return size;        
    }
	
	/**
	 * Starts downloads described by TaskState entries into localPath: an entry whose isDone is
	 * false becomes a one-file batch whose piece is submitted straight to the pool, and an entry
	 * whose isDone is true is walked as a folder by downloadDirectory, which submits each file as
	 * it is found. These batches bypass runNextDownload and the record tables; the connection
	 * serves only the folder walks.
	 */
	public void downloadBatch(String localPath,HashMap<String, TaskState> downloads) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException, IOException
	{
		if(downloads==null || downloads.size()==0)
            return;
        FTPClient ftpClient=null;
        try
        {
            ftpClient=createClient();
            connect(ftpClient);
            File file = new File(localPath);
            if (!file.exists())
            {
                file.mkdirs();
            }
            for(String key:downloads.keySet())
            {
                TaskState task=downloads.get(key);
                String path=task.getPath();
                if(!task.isDone())
                {
                    String local=localPath+File.separator+path.substring(path.lastIndexOf("/")+1);
                    DownloadBatch dControl=new DownloadBatch(path, false);
                    // The task's offset serves as both the batch total and the piece size.
                    dControl.setTotalSize(task.getOffset());
                    DownloadRunnable dRunnable=new DownloadRunnable(path, path, task.getOffset(), local);
                    dControl.addSubTask(path, dRunnable);
                    downloadTasks.put(path,dControl);
                    transferService.execute(dRunnable);                    
                }
                else
                {
                    DownloadBatch dBatch=new DownloadBatch(path, true);
                    downloadTasks.put(path, dBatch);
                    this.downloadDirectory(path,ftpClient, toRemoteUrl(path),localPath+File.separator+task.getPath().substring(task.getPath().lastIndexOf("/")+1),0);
                }
            }
        }
        finally
        {
            disconnect(ftpClient);
        }
	}
	
    /**
     * Walks ftpUrl's path, attaching and submitting a piece per file into localPath and recursing
     * into subfolders, and returns its running count. When the outer call, for base itself, ends
     * with a count of 0, the listener gets result 1 at 1.0.
     */
    public int downloadDirectory(String base,FTPClient ftpClient,URL ftpUrl,String localPath,int count) throws FTPAbortedException, FTPDataTransferException, FTPException, FTPIllegalReplyException, FTPListParseException, IOException
    {
        String ftpPath = ftpUrl.getPath();
        ftpClient.changeDirectory(ftpPath);
        File localFile=new File(localPath);
        if (!localFile.exists())
        {
            localFile.mkdirs();
        }
        localPath=localFile.getAbsolutePath();
        FTPFile[] ftpFiles=ftpClient.list();
        for(FTPFile ftpFile:ftpFiles)
        {
        	String name=ftpFile.getName();
            if(!isChildEntryName(name))
                continue;
            
            if(ftpFile.getType()==FTPFile.TYPE_FILE)
            {
                DownloadBatch dTransfer=downloadTasks.get(base);
                DownloadRunnable dRunnable=new DownloadRunnable(base,ftpPath+File.separator+name,ftpFile.getSize(),localPath+File.separator+name);
                dTransfer.addSubTask(ftpPath+File.separator+name, dRunnable);
                downloadTasks.put(base, dTransfer);
                transferService.execute(dRunnable);
                count++;           
                
            }
            else if(ftpFile.getType()==FTPFile.TYPE_DIRECTORY)
            {
                count+=downloadDirectory(base,ftpClient, resolveUrl(ftpUrl, name),localPath+File.separator+name,count);                   
                
            }
        }
        if(ftpPath.equals(base) && count==0)
        {
        	if(downloadListener!=null)
        	{
        		downloadListener.onProgress(1, base, ftpPath, 1.0f, 0, 0, 0);
        	}
        }            
        ftpClient.changeDirectoryUp();
        return count;
    }
    
    /**
     * Uploads directly, bypassing the record tables and runNextUpload: folders along remotePath
     * are created first, then each argument becomes a batch keyed by its absolute path whose
     * pieces go straight to the pool. UploadBatch(String) leaves action at the int default 0, so
     * abortIfNeeded lets these pieces run at once. With deleteAfter, each local file is removed
     * after its upload returns normally.
     */
    public void uploadFiles(String remotePath,boolean deleteAfter,File... files) throws FTPException, FTPIllegalReplyException, IOException
    {
        if(TextUtils.isEmpty(remotePath) || files==null || files.length==0)
            return;
        FTPClient ftpClient=null;
        try
        {            
            ftpClient=createClient();
            connect(ftpClient);
            createRemoteDirs(ftpClient, remotePath);
            UploadBatch uTransfer=null;
            UploadRunnable uRunnable=null;
            for(File file:files)
            {
                if(file.isDirectory())
                {
                    uTransfer=new UploadBatch(file.getAbsolutePath());
                    uTransfer.setTotalSize(file.length());
                    // Registered before uploadDirectory runs because that walk fetches the batch
                    // from uploadTasks to attach pieces.
                    uploadTasks.put(file.getAbsolutePath(), uTransfer);
                    
                    this.uploadDirectory(ftpClient,file.getAbsolutePath(),toRemoteUrl(remotePath),file,deleteAfter);
                }
                else
                {
                    uTransfer=new UploadBatch(file.getAbsolutePath());
                    uTransfer.setTotalSize(file.length());
                    uRunnable=new UploadRunnable(file.getAbsolutePath(), remotePath, file);
                    uTransfer.addSubTask(file.getAbsolutePath(), uRunnable);
                    uploadTasks.put(file.getAbsolutePath(), uTransfer);
                    uRunnable.deleteAfter=deleteAfter;
                    transferService.execute(uRunnable);
                }
            }
            
        }
        finally
        {
            disconnect(ftpClient);
        }
        
    }
    
    /**
     * Wraps each path in a File and delegates; a null array is a no-op, and an empty one returns
     * inside uploadFiles.
     */
    public void uploadPaths(String remotePath,boolean deleteAfter,String... paths) throws FTPException, FTPIllegalReplyException, IOException
    {
        if(paths==null)
            return;
        File[] files=new File[paths.length];
        int len=paths.length;
        for(int i = 0; i < len; i++)
            files[i]=new File(paths[i]);
        this.uploadFiles(remotePath, deleteAfter, files);
    }
    
    /**
     * Creates, under ftpFolder, a remote folder named after file if it is missing, then submits a
     * piece per file with that folder's path as remote directory and recurses with it as the new
     * parent. Example: ftpFolder path "/up" and local folder "pics" holding "a.jpg" give a piece
     * uploading a.jpg into "/up/pics".
     */
    public void uploadDirectory(FTPClient ftpClient,String base,URL ftpFolder,File file,boolean deleteAfter) throws FTPException, FTPIllegalReplyException, IOException
    {
        ftpClient.changeDirectory(ftpFolder.getPath());
        String name=file.getName();
        URL dir=resolveUrl(ftpFolder, name);
        boolean exists_path=remoteExists(ftpClient, dir.getPath());
        if(!exists_path)
            ftpClient.createDirectory(name);
        ftpClient.changeDirectory(name);
        File[] files=file.listFiles();
        for(File f:files)
        {
            if(f.isDirectory())
                uploadDirectory(ftpClient,base,dir,f,deleteAfter);
            else
            {
                ftpClient.changeDirectory(dir.getPath());
                UploadBatch uTransfer=uploadTasks.get(base);
                UploadRunnable uRunnable=new UploadRunnable(base, dir.getPath(), f);
                uTransfer.addSubTask(f.getAbsolutePath(), uRunnable);
                uRunnable.deleteAfter=deleteAfter;
                transferService.execute(uRunnable);
            }
        }
    }
	
    /**
     * Only stores records; nothing is queued or started until uploadAll runs. Returns false,
     * storing nothing, when isNetworkAvailable fails; otherwise sends result 100 and returns true.
     */
    public boolean startUploads(TreeMap<String,FileInfo> files)
    {
    	if (!isNetworkAvailable())
		{
			return false;
		}
    	SQLiteDatabase sdb=ZZGXApplication.getDatabase();
    	UploadRecord record=new UploadRecord();
    	saveUploadRecords(sdb, record, files);
    	if(uploadListener!=null)
        {        	
    		uploadListener.onProgress(100, null, null, 0, 0, 0, 0);
        }
    	return true;
    }

    /**
     * Same as startUploads for downloads, but without the network check, so it returns true after
     * storing.
     */
    public boolean startDownloads(TreeMap<String, FileInfo> files)
	{
	    DownloadRecordDao download=DownloadRecordDao.getInstance();
	    SQLiteDatabase sdb=ZZGXApplication.getDatabase();
	    saveDownloadRecords(sdb, download, files);
	    if(downloadListener!=null)
        {
	    	downloadListener.onProgress(100, null, null, 0, 0, 0, 0);
        }
	    return true;
	}

    /**
     * Download counterpart of uploadAll, with the map key used for the queue, the records and the
     * deleted flags alike. Records of kind 2 or 4 are dropped, sized records restored and others
     * rebuilt, and batches built or rescanned here are persisted through deleteDownloadRecord,
     * which saves the batch and its link records. downloading and downloadCount bracket the run as
     * the upload flags do.
     */
    public void downloadAll(TreeMap<String, FileInfo> files,int stype)
	{
		DownloadRecordDao download=DownloadRecordDao.getInstance();
		SQLiteDatabase sdb=ZZGXApplication.getDatabase();
		if(files==null || files.size()==0)
			return;
		synchronized(downloadStateLock)
		{
			downloading=true;
		}
		synchronized(downloadLock)
		{
			downloadCount++;
		}
		synchronized(DownloadBatch.class)
		{
			if(!isNetworkAvailable())
			{
				endDownloadAll();
				return;
			}
			boolean is_update_download=false;
			for(String key:files.keySet())
			{
				FileInfo fInfo=files.get(key);
				if(fInfo==null)
					continue;
				if(downloadTasks.get(key)!=null)
				{	
					if(isDownloadDeleted(key))
				    {
						downloadTasks.remove(key);
						continue;
				    }
					continue;
				}
				if(download.hasRecord(sdb, key))
				{	
					if(isDownloadDeleted(key))
				    {
						downloadTasks.remove(key);
						continue;
				    }
					FileInfo record=download.findRecordByKey(sdb, key);
					if(record!=null && (record.getKind()==2 || record.getKind()==4))
					{
						downloadTasks.remove(key);
						continue;
					}
					if(isDownloadDeleted(key))
					{
						downloadTasks.remove(key);
						continue;
				    }
					if(record!=null && record.getSize()>=0L)
					{
						try
						{	
							if(isDownloadDeleted(key))
							{
								downloadTasks.remove(key);
								continue;
							}
							is_update_download=restoreDownloadTask(sdb,download,record);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							is_update_download=false;
						}
					}
					else
					{
						try
						{
							if(isDownloadDeleted(key))
							{
								downloadTasks.remove(key);
								continue;
							}
							addDownloadTask(files.get(key));
							is_update_download=true;
						}
						catch(Exception e)
						{
							e.printStackTrace();
							is_update_download=false;
						}
					}
				}
				else
				{
					try
					{
						if(isDownloadDeleted(key))
						{
							downloadTasks.remove(key);
							continue;
						}
						addDownloadTask(files.get(key));
						is_update_download=true;
					}
					catch(Exception e)
					{
						e.printStackTrace();
						is_update_download=false;
					}
				}
				Log.println("===key=="+fInfo.getSourcePath()+"===toPath=="+fInfo.getHash()+"==is_update_download=="+is_update_download);
				if(is_update_download && downloadTasks.get(key)!=null)
				{	
					if(isDownloadDeleted(key))
				    {
						downloadTasks.remove(key);
						continue;
				    }
					deleteDownloadRecord(sdb,download,key);
				}
				if(isDownloadDeleted(key))
				{
					downloadTasks.remove(key);
					continue;
				}
			}
			if(stype!=10)
			{
				if(downloadListener!=null)
				{
					downloadListener.onProgress(100, null, null, 0, 0, 0, 0);
				}
			}
	        if (!downloadActionBusy)
	        {
	        	runNextDownload();
	        }
		}
		
		endDownloadAll();
	}

	/**
	 * Ends a downloadAll run, also one that returned early: clears downloading and counts the run
	 * out.
	 */
	private void endDownloadAll()
	{
		synchronized(downloadStateLock)
		{
			downloading=false;
		}
		synchronized(downloadLock)
		{
			downloadCount--;
			if(downloadCount<=0)
			{
				synchronized(deleteDownloadsLock)
	            {
					System.out.println("=====clear===delete_downloads_obj==");
					deletedDownloads.clear();
	            }
			}				
		}
	}
	
	/**
	 * 4 is returned when no batch is queued, the same value a cancelled batch carries; uploads
	 * report -1 instead.
	 */
	public int getDownloadState(String path)
	{
		return (downloadTasks!=null && downloadTasks.get(path)!=null)?downloadTasks.get(path).getAction():4;
	}
	
	/**
	 * Download counterpart of updateUploadAction. The whole change holds DownloadRunnable.class,
	 * the lock runNextDownload also takes; as monitors are reentrant, the nested runNextDownload
	 * call proceeds, while one from another thread waits.
	 */
	public void updateDownloadAction(String remotePath,int action)
	{
		synchronized(DownloadRunnable.class)
		{
			synchronized(DownloadBatch.class)
			{
				downloadActionBusy=true;
			}
			DownloadBatch lasTask=downloadTasks.get(remotePath);
			if(lasTask==null || lasTask.totalSize<0)
			{
				synchronized(DownloadBatch.class)
				{
					downloadActionBusy=false;
				}
				return;
			}
			for(String key:downloadTasks.keySet())
			{
				Log.println("===k.equals(key)==="+key.equals(remotePath)+"======"+(downloadTasks.get(key).getAction()==action));
				if((key.equals(remotePath) && downloadTasks.get(key).getAction()==action) || (downloadTasks.get(key).getAction()!=0 && downloadTasks.get(key).getAction()!=5))
					continue;
				downloadTasks.get(key).setAction(-1);
			}
			if(lasTask!=null)
			{
				lasTask.setAction(action);
				if(action==0)
				{
					lasTask.start();
				}
				else
				{
					runNextDownload();
				}
			}
			else
			{
				runNextDownload();
			}
			synchronized(DownloadBatch.class)
			{
				downloadActionBusy=false;
			}
		}
	}
	
	/**
	 * Same three passes as runNextUpload: nothing when a batch is at 0, else the first sized batch
	 * at 5, else the first at -1, where first follows HashMap order.
	 */
	public void runNextDownload()
	{
		if(!isNetworkAvailable())
			return;
		System.out.println("==run_next_download==00===");
		synchronized(DownloadRunnable.class)
		{
			// a download is already running
			for(String key:downloadTasks.keySet())
			{
				DownloadBatch dTransfer=downloadTasks.get(key);
				if(dTransfer.getAction()==0)
				{
					System.out.println("==run_next_download==111==dTransfer.getAction()="+dTransfer.getAction());
					return;
				}
			}
			for(String key:downloadTasks.keySet())
			{	
				DownloadBatch dTransfer=downloadTasks.get(key);
				if(dTransfer.totalSize>=0 && dTransfer.getAction()==5)
				{
					System.out.println("==run_next_download==222==dTransfer.getAction()="+dTransfer.getAction());
					dTransfer.setAction(0);
					dTransfer.start();
					return;
				}
			}
			for(String key:downloadTasks.keySet())
			{	
				DownloadBatch dTransfer=downloadTasks.get(key);
				if(dTransfer.totalSize>=0 && dTransfer.getAction()==-1)
				{
					System.out.println("==run_next_download==333==dTransfer.getAction()="+dTransfer.getAction());
					dTransfer.setAction(0);
					dTransfer.start();
					return;
				}
			}
		}
	}
	
	/**
	 * Runs a TaskStartThread for path on its own thread; restartThreads passes null.
	 */
	public void startUploadThread(String path)
	{
	    TaskStartThread taskStart=new TaskStartThread(this,path);
	    taskStart.start();	    
	}
	
	/**
	 * Runs a TaskStopThread for path on its own thread.
	 */
	public void startDownloadThread(String path)
	{
		TaskStopThread taskStop=new TaskStopThread(this,path);
	    taskStop.start();	    
	}
	
	/**
	 * Routes a piece event to its batch; an event for a path no longer queued is dropped.
	 */
	public void onUploadProgress(int result,String path,String remotePath,long totalSize,long transferredSize,long finalSize)
    {
        UploadBatch uTask=uploadTasks.get(path);
        if(uTask!=null)
            uTask.onProgress(result, remotePath,totalSize,transferredSize,finalSize);
    }
	
	public void onDownloadProgress(int result,String path,String remotePath,long totalSize,long transferredSize,long finalSize)
    {
        DownloadBatch dTask=downloadTasks.get(path);
        if(dTask!=null)
            dTask.onProgress(result, remotePath, totalSize,transferredSize,finalSize);
    }
	
	public void restartThreads()
    {
		startUploadThread(null);
		startDownloadThread(null);
    }
	
	/**
	 * Drops every batch from memory only; stored records and actions keep their values.
	 */
	public void clearTasks()
	{
		synchronized(DownloadBatch.class)
		{
			downloadTasks.clear();
		}
		
		synchronized(UploadBatch.class)
		{
			uploadTasks.clear();
		}
	}
	
	/**
	 * Sets every batch not at 0, 2 or 4 to -1 and stores that action in one transaction, then lets
	 * runNextDownload pick. Example: batches at 1 or 5 become -1 and can be chosen; one running at
	 * 0 is left alone.
	 */
	public void pauseDownloads()
	{
		synchronized(DownloadBatch.class)
		{
			if(downloadTasks!=null)
            {
				SQLiteDatabase sdb=ZZGXApplication.getDatabase();
				DownloadRecordDao download=DownloadRecordDao.getInstance();
				synchronized(SmartHomeDbHelper.lock)
				{
					sdb.beginTransaction();
					try
					{
						for(String key:downloadTasks.keySet())
						{
							DownloadBatch dtask=downloadTasks.get(key);
							if(dtask!=null && dtask.getAction()!=0 && dtask.getAction()!=2 && dtask.getAction()!=4)
							{
								dtask.setAction(-1);
								download.updateAction(sdb, key, dtask.getAction());
							}
						}
						sdb.setTransactionSuccessful();
					}
					finally
					{
						sdb.endTransaction();
					}
				}
               
                runNextDownload();
            }
		}
		
	}
	
	/**
	 * Sets every batch not already at 1, 2 or 4 to 1 and stores it; a batch running at 0 is
	 * included, and its pieces then see 1 at their next abortIfNeeded check. Nothing is started
	 * afterwards.
	 */
	public void resumeDownloads()
	{
		synchronized(DownloadBatch.class)
		{
			if(downloadTasks!=null)
			{
				SQLiteDatabase sdb=ZZGXApplication.getDatabase();
				DownloadRecordDao download=DownloadRecordDao.getInstance();
				synchronized(SmartHomeDbHelper.lock)
				{
					sdb.beginTransaction();
					try
					{
						for(String key:downloadTasks.keySet())
						{
							DownloadBatch dtask=downloadTasks.get(key);							
							if(dtask!=null && dtask.getAction()!=1 && dtask.getAction()!=2 && dtask.getAction()!=4)
							{
								dtask.setAction(1);
								download.updateAction(sdb, key, dtask.getAction());
							}
						}
						
						sdb.setTransactionSuccessful();
					}
					finally
					{
						sdb.endTransaction();
					}
				}
			}
		}
	}
	
	public boolean isDownloading()
	{
	    synchronized(downloadStateLock)
        {
	    	return downloading;
        }
		
	}
	
	/**
	 * Tests for the flag only; flags exist from a cancel made during downloadAll until the last
	 * overlapping run ends.
	 */
	public boolean isDownloadDeleted(String key)
	{
		synchronized(deleteDownloadsLock)
        {
			System.out.println("==downloading==="+downloadCount+"=key==="+key+"=is_deleted_downloads=delete_downloads.get(key)="+String.valueOf(deletedDownloads.get(key)));
			return deletedDownloads.get(key)!=null;
        }
	}
	
	public void removeDeletedDownload(String key)
	{
		synchronized(deleteDownloadsLock)
        {
			System.out.println("======remove_delete_downloads=====");
			deletedDownloads.remove(key);
        }
	}
	
	/**
	 * Sets each listed live batch to 4, persists 4 for every listed path, and flags paths in
	 * deletedDownloads only while downloadAll is running. Afterwards the listed batches are removed
	 * from downloadTasks; their runnables still in flight then find no batch and abort.
	 */
	public boolean cancelDownloads(String[] paths)
	{
		if (paths==null || paths.length==0)
		{
			return true;
		}
		if(downloadTasks!=null)
        {
			SQLiteDatabase sdb=ZZGXApplication.getDatabase();
	    	DownloadRecordDao download=DownloadRecordDao.getInstance();
            synchronized(SmartHomeDbHelper.lock)
            {
            	sdb.beginTransaction();
                try
                {
                    for(String path:paths)
                    {
                    	DownloadBatch dTransfer=downloadTasks.get(path);
                    	if(dTransfer!=null)
                        {
                    		// The live batch goes to 4 before the database write, so any piece
                    		// calling abortIfNeeded from now on returns true.
                    		dTransfer.setAction(4);
                        }
                    	synchronized(downloadStateLock)
                        {
                    		if(downloading)
                    		{
                    			deletedDownloads.put(path, true);
                    		}
                        }
                    	download.updateAction(sdb, path, 4);
                    }
                    sdb.setTransactionSuccessful();
                    // Removal follows setTransactionSuccessful; if a write threw earlier, the
                    // transaction rolls back and the listed batches stay queued at 4.
                    downloadTasks.keySet().removeAll(Arrays.asList(paths));
                }
                finally
                {
                    sdb.endTransaction();
                }
            }
            return true;
        }
		return false;
	}
	
	/**
	 * Requeues every batch not at 0, 2 or 4 by setting -1 and storing it in one transaction, then
	 * lets runNextUpload pick. Example: a batch at 1 and one at 5 both become -1.
	 */
	public void startAllUploads()
	{
		Log.println("===start_all_upload====000===");
		synchronized(UploadBatch.class)
		{
			if(uploadTasks!=null)
				{
					SQLiteDatabase sdb=ZZGXApplication.getDatabase();
			    	UploadRecord record=new UploadRecord();
	                Log.println("===start_all_upload====11111===");
	                synchronized(SmartHomeDbHelper.lock)
	                {
	                	sdb.beginTransaction();
		                Log.println("===start_all_upload====22222===");
		                try
		                {
		                    Log.println("===start_all_upload====upload_runnables.size==="+uploadTasks.size());
		                    
		                    for(String key:uploadTasks.keySet())
		                    {
		                    	UploadBatch utask=uploadTasks.get(key);
		                    	Log.println("=====start all===key==="+key+"====action=="+utask.getAction());
		                    	if(utask!=null && utask.getAction()!=0 && utask.getAction()!=2 && utask.getAction()!=4)
		                    	{
		                    		utask.setAction(-1);
		                    		record.updateUploadAction(sdb, key, utask.getAction());
		                    	}
		                        
		                    }
		                    sdb.setTransactionSuccessful();
		                }
		                finally
		                {
		                	sdb.endTransaction();
		                }
	                }
	               
	                runNextUpload();
				}
		}
	}
	
	/**
	 * Sets every batch not already at 1, 2 or 4 to 1 and stores it; running batches are included,
	 * and their pieces abort at their next abortIfNeeded check because only 0 lets them continue.
	 */
	public void pauseAllUploads()
	{		
		synchronized(UploadBatch.class)
		{
			if(uploadTasks!=null)
            {
				SQLiteDatabase sdb=ZZGXApplication.getDatabase();
		    	UploadRecord record=new UploadRecord();
                synchronized(SmartHomeDbHelper.lock)
                {
		    	sdb.beginTransaction();
                	try
	                {
                		for(String key:uploadTasks.keySet())
	                    {
	    					UploadBatch utask=uploadTasks.get(key);
	                    	if(utask!=null && utask.getAction()!=1 && utask.getAction()!=2 && utask.getAction()!=4)
	                    	{
	                    		utask.setAction(1);
	                    		record.updateUploadAction(sdb, key, utask.getAction());
	                    	}
	                    }
	                    sdb.setTransactionSuccessful();
	                }
	                finally
	                {
	                	sdb.endTransaction();
	                }
                }
	            
            }
		}
	}
	
	public boolean isUploading()
	{
	    synchronized(uploadStateLock)
        {
	    	return uploading;
        }
		
	}
	
	/**
	 * Tests for the flag only; flags exist from a cancel made during uploadAll until the last
	 * overlapping run ends.
	 */
	public boolean isUploadDeleted(String key)
	{
		synchronized(deleteUploadsLock)
        {
			System.out.println("===key==="+key+"=is_deleted_uploads=delete_uploads.get(key)="+String.valueOf(deletedUploads.get(key)));
			return deletedUploads.get(key)!=null;
        }
	}
	
	public void removeDeletedUpload(String key)
	{
		synchronized(deleteUploadsLock)
        {
			System.out.println("======remove_delete_uploads=====");
			deletedUploads.remove(key);
        }
	}
	
	/**
	 * Upload counterpart of cancelDownloads: the listed batches leave uploadTasks.
	 */
	public boolean cancelUploads(String[] paths)
	{
		if (paths==null || paths.length==0)
		{
			return true;
		}
		if(uploadTasks!=null)
	    {
			SQLiteDatabase sdb=ZZGXApplication.getDatabase();
	    	UploadRecord record=new UploadRecord();
            synchronized(SmartHomeDbHelper.lock)
            {
            	sdb.beginTransaction();
                try
                {
                    for(String path:paths)
                    {
                    	UploadBatch uTransfer=uploadTasks.get(path);
                    	if(uTransfer!=null)
                        {
                    		uTransfer.setAction(4);
                        }
                    	synchronized(uploadStateLock)
                        {
                    		System.out.println("==is_uploading==="+uploading+"===str==="+path);
                    		// Flags are taken only during an uploadAll run, and endUploadAll
                    		// clears them when the last overlapping run ends.
                    		if(uploading)
                    		{
                    			deletedUploads.put(path, true);
                    			System.out.println("=====isis_uploading==="+isUploadDeleted(path));
                    		}
                        }
                    	record.updateUploadAction(sdb,path,4);
                    }
                    sdb.setTransactionSuccessful();
                    uploadTasks.keySet().removeAll(Arrays.asList(paths));
                }
                finally
                {
                    sdb.endTransaction();
                }
            }
            return true;
	    }
		return false;
	}
	
	/**
	 * The Wi-Fi rule itself is read from tb_ftp_setting on every check (isNetworkAvailable); a
	 * changed rule is applied to the queued batches at once: they pause when sharing is no longer
	 * allowed and go on when it is.
	 */
	public void setWifiOnly(boolean wifiOnly)
	{
		// Availability is recomputed from connectivity and the file-sharing setting, and the
		// queues react to that value.
		applyNetworkState(isNetworkAvailable());
	}
	
	/**
	 * Loss parks running batches at 5; regained connectivity tries both schedulers, which recheck
	 * isNetworkAvailable themselves.
	 */
	public void onNetworkChanged(boolean networkReady)
	{
	    if(!networkReady)
	    {
	        applyNetworkState(false);
	    }
	    else
	    {
	        if(uploadTasks!=null && uploadTasks.size()>0)
	        {
	            runNextUpload();
	        }
	        if(downloadTasks!=null && downloadTasks.size()>0)
	        {
	            runNextDownload();
	        }
	    }
	}
	
	/**
	 * With network, schedules only when file sharing is ready. Without it, every batch at 0 moves
	 * to 5 and the change is stored in one transaction, so the schedulers prefer those batches
	 * once the network returns; pieces still transferring see 5 at their next abortIfNeeded check.
	 */
	public void applyNetworkState(boolean network)
	{
	    if(network)
	    {
	    	if(FileSharingSetting.isFileSharingReady(ZZGXApplication.getAppContext()))
	    	{
		        if(uploadTasks!=null && uploadTasks.size()>0)
		        {
		            runNextUpload();
		        }
		        if(downloadTasks!=null && downloadTasks.size()>0)
		        {
		            runNextDownload();
		        }    
	    	}
	       	
	    }
	    else
	    {
	    	SQLiteDatabase sdb=ZZGXApplication.getDatabase();
	    	UploadRecord record=new UploadRecord();
	    	DownloadRecordDao download=DownloadRecordDao.getInstance();
	    	synchronized(SmartHomeDbHelper.lock)
	    	{
	    		sdb.beginTransaction();
		    	try
		    	{
		    		if(uploadTasks!=null && uploadTasks.size()>0)
		    		{
		    			synchronized(UploadBatch.class)
		    			{
		    				for(String key:uploadTasks.keySet())
			    			{
			    				if(uploadTasks.get(key)!=null && uploadTasks.get(key).getAction()==0)
			    				{
			    					uploadTasks.get(key).setAction(5);
			    					record.updateUploadAction(sdb,key,5);
			    				}
			    			}
		    			}		    			
		    		}
		    		if(downloadTasks!=null && downloadTasks.size()>0)
		    		{
	    			synchronized(UploadBatch.class)
	    			{
		    			for(String key:downloadTasks.keySet())
			    			{
			    				if(downloadTasks.get(key)!=null && downloadTasks.get(key).getAction()==0)
			    				{
			    					downloadTasks.get(key).setAction(5);
			    					download.updateAction(sdb, key, 5);
			    				}
			    			}
	    			}
		    			
		    		}
		    		sdb.setTransactionSuccessful();
		    	}
		    	catch(Exception e)
		    	{
		    		e.printStackTrace();
		    	}
		    	finally
		    	{
		    		 sdb.endTransaction();
		    	}
	    	}	    	
	    }
	}
	
	/**
	 * Both conditions are read on every call, so a changed sharing setting takes effect at the
	 * next check.
	 */
	public boolean isNetworkAvailable()
	{
	    return NetUtils.isConnected(ZZGXApplication.getAppContext()) && FileSharingSetting.isFileSharingReady(ZZGXApplication.getAppContext());
	}
    
    public URL toRemoteUrl(String path) throws MalformedURLException
    {
        URL baseUrl = new URL("ftp://" + host);
        return resolveUrl(baseUrl, path);
    }
    
    public URL resolveUrl(URL baseUrl,String name) throws MalformedURLException
    {
        String basePath=baseUrl.getPath();
        if (!basePath.endsWith("/") && !basePath.endsWith("//"))
        {
            basePath = basePath + "/";
        }
        String fullPath = name.replace("//", "/");
        if (fullPath.startsWith("/"))
        {
        	fullPath = fullPath.substring(1);
        }
        fullPath = basePath + fullPath;
        return new URL(baseUrl, fullPath);
    }
    
    /**
     * True unless checkRemoteType reports -1.
     */
    public boolean remoteExists(FTPClient ftpClient,String remote)
    {
    	int type=checkRemoteType(ftpClient, remote);
    	Log.println("==exists===="+(type!=-1));
    	return (checkRemoteType(ftpClient, remote)!=-1);
    }
    
    /*
     * return: -1:not exist
     *          0:file
     *          1:folder
     */
    public int checkRemoteType(FTPClient ftpClient,String remote)
    {
        // Starts as folder, so a listing with several entries keeps 1.
        int type=1; //0:file,1:folder
        FTPFile[] files=null;
        try
        {
            files=ftpClient.list(remote);
        }
        catch(Exception e)
        {
            return -1;
        }
        if(files.length>1)
        {
        }
        else if(files.length==1)
        {
            // One directory entry means a folder. One file entry may be the file itself or a
            // folder holding one file, so remote/name is listed: a failure gives 0, exactly one
            // entry again gives 1, anything else 0.
            FTPFile file=files[0];
            if(file.getType()==FTPFile.TYPE_DIRECTORY)
                type=1;
            else
            {                
                String fullPath=remote+"/"+file.getName();
                try
                {
                    files=ftpClient.list(fullPath);
                }
                catch(Exception e)
                {
                    return 0;
                }
                type=files.length==1?1:0;
            }                
        }
        else
        {
            try
            {
                // An empty listing is either a missing path or an empty folder, and changing into
                // it decides. The client ends in the parent of remote, which is its starting
                // directory only for a one-segment relative path.
                ftpClient.changeDirectory(remote);
                ftpClient.changeDirectoryUp();
                type=1;
            }
            catch(Exception e)
            {
                type=-1;
            }            
        }
        return type;
        
    }
    
    /**
     * percent is the batch's transferred share, where 1.0 or more completes it; result carries the
     * batch action, or 100 with no path from the enqueue methods.
     */
    public interface UploadProgressListener
    {
        void onProgress(int result,String path,String remotePath,float percent,long totalSize,long transferredSize,long finalSize);
    }
    
    /**
     * Same signature and values as UploadProgressListener, fed by DownloadBatch, downloadFolder,
     * downloadDirectory and the download enqueue methods.
     */
    public interface DownloadProgressListener
    {
        void onProgress(int result,String path,String remotePath,float percent,long totalSize,long transferredSize,long finalSize);
    }
    
    /**
     * One queued upload: remotePath holds the key it is stored under in uploadTasks, and pieces
     * maps local file paths to their runnables. runningCount counts submitted pieces for the limit
     * in start; onProgress takes one off when a piece finishes.
     */
    public class UploadBatch
    {
    	String remotePath;
        String localPath;
        long totalSize;
        long transferredSize;
        float progress;
        int action;
        int runningCount;
        boolean isFolder;
        HashMap<String,UploadRunnable> pieces=new HashMap<String,UploadRunnable>();
        
        /**
         * Leaves action at the int default 0.
         */
        public UploadBatch(String localPath,long totalSize,long transferredSize)
        {
            this.remotePath=localPath;
            this.totalSize=totalSize;
            this.transferredSize=transferredSize;
            this.progress=(float)this.transferredSize/this.totalSize;
        }
        
        /**
         * Used by the enqueue methods with action -1 or a stored kind; progress starts at 0 until
         * onProgress computes it.
         */
        public UploadBatch(String localPath,String target,long total,long transferred,boolean isFolder,int action)
        {
            this.remotePath=localPath;
            this.localPath=target;
            this.totalSize=total;
            this.transferredSize=transferred;
            this.isFolder=isFolder;
            this.action=action;
        }
        
        public UploadBatch(String localPath)
        {
            this(localPath,0,0);
        }        
        
        public void setTotalSize(long size)
        {
            this.totalSize=size;
        }
        
        /**
         * The first runnable per path wins and later ones are ignored, so a rescan cannot replace
         * a piece that carries a resume offset.
         */
        public void addSubTask(String localPath,UploadRunnable uRunnable)
        {
        	synchronized(UploadBatch.this)
            {
	        	if(!pieces.containsKey(localPath))
	                pieces.put(localPath, uRunnable);
            }
            
        }
        
        /**
         * Submits pieces not yet started until n, seeded from runningCount, exceeds 3. Example:
         * runningCount 2 submits two more (n reaches 3, then 4 and stops); runningCount above 3
         * submits one through startNext.
         */
        public void start()
        {
        	Log.println("start()===action=-1===="+"action="+action);
        	if(pieces!=null && pieces.size()!=0)
            {
            	if(runningCount>3)
            	{
            		startNext();
            		return;
            	}
            	int n=runningCount;
            	for(String key:pieces.keySet())
            	{
            		Log.println("start()===key======"+key);
            		if(pieces.get(key)!=null)
            		{
            			Log.println("==lists.get(key).started===="+pieces.get(key).started);
            			if(pieces.get(key).started)
                		{
                			continue;
                		}
            			transferService.execute(pieces.get(key));
                		n++;
                		runningCount++;
                		if(n>3)
                			break;
            		}
            	}
            }
        	else
        	{
        		Log.println("start()===lists=0=");
        	}
        }
        
        /**
         * Submits the first piece not marked started and counts it; used when a piece finishes or
         * the limit is already reached.
         */
        public void startNext()
        {
        	Log.println("===start_next====000=next_pos=="+runningCount);
        	for(String key:pieces.keySet())
        	{
        		Log.println("=====lists.get(key)===="+pieces.get(key));
        		if(pieces.get(key)==null)
        			continue;
        		Log.println("=====lists.get(key)=get_action==="+pieces.get(key).getAction());
        		if(!pieces.get(key).started)
        		{
        			runningCount++;
        			transferService.execute(pieces.get(key));
        			break;
        		}
        	}
        }
        
        /**
         * Empties pieces under this batch's monitor; resetSubTasks does the same under
         * UploadBatch.class.
         */
        public void clearSubTasks()
        {
        	synchronized(UploadBatch.this)
            {
	        	for(String key:pieces.keySet())
	            {
	                
	            }
	            pieces.clear();
            }
        }
        
    	public void setAction(int action)
        {
            synchronized(UploadBatch.this)
            {
                this.action=action;
            }
        }
        
        public int getAction()
        {
            return action;
        }
        
        /**
         * Pauses the batch (action 1, as pauseAllUploads writes it); its running pieces see the
         * new action in abortIfNeeded and abort their transfer.
         */
        public void stopTransfer()
        {
            setAction(1);
        }
        
        public void resetSubTasks()
        {
        	synchronized(UploadBatch.class)
            {
                for(String key:pieces.keySet())
                {
                    
                }
                pieces.clear();
            }
        }
        
        /**
         * Handles one piece event. result 2 marks the piece finished: the batch stays at 0, the
         * piece leaves pieces, runningCount drops and the next piece starts; other results become
         * the batch action. Here totalSize is the piece's argument and this.totalSize the batch
         * total. Example: total 1000, transferred 600, a piece reports 400 with result 2: progress
         * 1.0, action 2, the batch is removed and runNextUpload runs unless an action change is
         * busy.
         */
        public void onProgress(int result,String path,long totalSize,long progressSize,long finalSize)
        {
        	int proAction=0;
            synchronized(UploadBatch.this)
            {
            	UploadRecord record=new UploadRecord();
            	 if(result==2)
                 {
                     setAction(0);
                 }
                 else
                 {
                     setAction(result);
                 }
            	 proAction=action;
                 transferredSize+=progressSize;
                 // A batch with total 0 or less counts as complete, since progress is then 1.0.
                 progress=(this.totalSize>0?(float)transferredSize/(float)this.totalSize:1.0f);
                 Log.println("=status=="+result+"on_update_upload=precent=="+progress+"=transfer_size=="+transferredSize+"==total_size=="+this.totalSize);
                 if(progress>=1f)
                 {
                     setAction(2);
                     proAction=2;
                     uploadTasks.remove(remotePath);
                     pieces.remove(path);
                 }
                 else if(result==2)
                 {
                	 proAction=2;
                     pieces.remove(path);
                 }
                 synchronized(SmartHomeDbHelper.lock)
                 {
                 	record.updateUploadProgress(ZZGXApplication.getDatabase(), remotePath, path, this.isFolder, this.action, this.totalSize, this.transferredSize, totalSize, finalSize, proAction);
                 }
                 
                 if(uploadListener!=null)
                 {
                     uploadListener.onProgress(action,remotePath,path,progress,this.totalSize,this.transferredSize,totalSize);
                 }
                 // A batch at 2 or 3 hands over to the next batch; UploadRunnable reports 3 on a
                 // failed transfer.
                 if(this.action==2 || this.action==3)
                 {
                 	if(!uploadActionBusy)
                 		runNextUpload();
                 }
                 else if(result==2)
                 {
                	 runningCount--;
                 	 startNext();
                 }
            }
        }        
    }
    
    /**
     * Download counterpart of UploadBatch; unless a constructor sets it, action starts at -1, so
     * pieces submitted before a scheduler sets 0 return at abortIfNeeded. subTasks is keyed by
     * remote file path when filled by downloadFolder or downloadDirectory and by link target path
     * when restored.
     */
    public class DownloadBatch
    {
    	String remotePath;
        String localPath;
        long totalSize;
        long transferredSize;
        float progress;
        int action=-1;
        int runningCount;
        boolean isFolder;
        HashMap<String,DownloadRunnable> subTasks=new HashMap<String,DownloadRunnable>();
        
        public DownloadBatch(String remote,boolean isFolder)
        {
            this(remote,isFolder,0,0);
        }
        
    	public DownloadBatch(String remote,String localPath,boolean isFolder,long total,long transferred,int action)
        {
            this.remotePath=remote;
            this.localPath=localPath;
            this.isFolder=isFolder;
            this.totalSize=total;
            this.transferredSize=transferred;
            this.progress=(float)this.transferredSize/this.totalSize;
            this.action=action;
        }

        public DownloadBatch(String localPath,boolean isFolder,long totalSize,long transferredSize)
        {
            this.remotePath=localPath;
            this.isFolder=isFolder;
            this.totalSize=totalSize;
            this.transferredSize=transferredSize;
            this.progress=(float)this.transferredSize/this.totalSize;
        }
        
        public void setTotalSize(long size)
        {
            this.totalSize=size;
        }
        
        /**
         * The first runnable per key wins, as in UploadBatch.addSubTask.
         */
        public void addSubTask(String localPath,DownloadRunnable dRunnable)
        {
            synchronized(UploadBatch.class)
            {
		        if(!subTasks.containsKey(localPath))
		            subTasks.put(localPath, dRunnable);
            }
        }
        
        public HashMap<String,DownloadRunnable> getSubTasks()
        {
            return subTasks;
        }
        
        public int subTaskCount()
        {
            return subTasks.size();
        }
        
        public void clearSubTasks()
        {
        	synchronized(DownloadBatch.class)
            {
	        	for(String key:subTasks.keySet())
	            {
	                
	            }
	            subTasks.clear();
            }
        }

		/**
		 * Same limit as UploadBatch.start, but subtasks are skipped by running. running is set at
		 * the start of DownloadRunnable.run while the batch is at 0.
		 */
		public void start()
		{
			synchronized(this)
			{
				if(subTasks==null || subTasks.size()==0)
				{
					Log.println("start()===lists=0=");
					return;
				}
				// Example: runningCount 4 submits one through startNext; runningCount 1 submits up
				// to three more.
				if(runningCount>3)
				{
						startNext();
					return;
				}
				int n=runningCount;
	        	for(String key:subTasks.keySet())
	        	{
	        		Log.println("start()===key======"+key);
	        		if(subTasks.get(key)==null)
	        			continue;
	        		if(subTasks.get(key).running)
	        		{
	        			continue;
	        		}
	        		transferService.execute(subTasks.get(key));
	        		n++;
	        		runningCount++;
	        		if(n>3)
	        			break;
	        	}
			}
		}
        
        /**
         * Submits the first sub-task not marked running and counts it.
         */
        public void startNext()
        {
        	for(String key:subTasks.keySet())
        	{
        		Log.println("=====lists.get(key)===="+subTasks.get(key));
        		if(subTasks.get(key)==null)
        			continue;
        		Log.println("=====lists.get(key)=get_action==="+subTasks.get(key).getAction());
        		if(!subTasks.get(key).running)
        		{
        			runningCount++;
        			transferService.execute(subTasks.get(key));
        			break;
        		}
        	}
        }
        
        public int getAction()
        {
            return action;
        }
        
    	public void setAction(int action)
        {
            synchronized(DownloadBatch.this)
            {
                this.action=action;
            }
        }
            
        /**
         * Same bookkeeping as UploadBatch.onProgress: result 2 finishes one piece and starts the
         * next, other results become the action, progress of 1.0 or more sets 2 and removes the
         * batch, and 2 or 3 hands over to runNextDownload. Progress is stored through
         * DownloadRecordDao and reported to downloadListener.
         */
        public void onProgress(int result,String path,long totalSize,long progressSize,long finalSize)
        {
        	synchronized(UploadBatch.class)
            {
        		int proAction=0;
        		if(result==2)
                {
                    setAction(0);
                }
                else
                {
                    setAction(result);
                }
                proAction=action;
                this.transferredSize+=progressSize;
                this.progress=(this.totalSize>0?(float)this.transferredSize/(float)this.totalSize:1.0f);
                if(progress>=1f)
                {
                    setAction(2);
                    proAction=2;
                    downloadTasks.remove(this.remotePath);
                    subTasks.remove(path);
                }
                else if(result==2)
                {
                    proAction=2;
                    subTasks.remove(path);                    
                }
                DownloadRecordDao download=DownloadRecordDao.getInstance();
                synchronized(DownloadRecordDao.EMPTY_BYTES)
                {
                	download.updateProgress(ZZGXApplication.getDatabase(), remotePath,path, isFolder, action, this.totalSize, this.transferredSize, totalSize, finalSize, proAction);
                }                
                if(downloadListener!=null)
                {
                    downloadListener.onProgress(action,remotePath,path,progress,this.totalSize,this.transferredSize,totalSize);
                }
                if(this.action==2 || this.action==3)
                {
                	if(!downloadActionBusy)
                		runNextDownload();
                }
                else if(result==2)
                {
                	runningCount--;
                	startNext();
                }
                
            }
        }

		/**
		 * Runs the batch now (action 0, as runNextDownload sets it) and submits its pieces.
		 */
		public void startTransfer()
		{
			setAction(0);
			start();
		}

		public void resetSubTasks()
		{
			synchronized(DownloadBatch.class)
            {
	        	for(String key:subTasks.keySet())
	            {
	                
	            }
	            subTasks.clear();
            }
		}
    }
    
    /**
     * One file upload. key names the owning batch in uploadTasks, offset is where the upload
     * resumes and lastOffset its starting value for delta reports, started marks a piece already
     * running, and client is held while connected so abortIfNeeded can interrupt it.
     */
    public class UploadRunnable implements Runnable
    {
        final FtpTransferManager owner=FtpTransferManager.this;
        String remoteDir;
        String key;
        long offset;
        long lastOffset;
        long transferredBytes;
        FTPClient client;
        File localFile;
        int action=-1;
        boolean done;
        boolean started;
        boolean deleteAfter;
        
        /**
         * Used by uploadFiles and uploadDirectory; action stays -1 and the upload starts at byte
         * 0.
         */
        public UploadRunnable(String key,String targetDir,File file)
        {
        	this.key=key;
            this.remoteDir=targetDir;
            this.localFile=file;
            this.offset=0;
            this.lastOffset=0;
            this.started=false;
        }
        
        public UploadRunnable(String key,String targetDir,File file,long offset,int action)
        {
        	this.key=key;
            this.remoteDir=targetDir;
            this.localFile=file;
            this.offset=offset;
            this.action=action;
            this.lastOffset=this.offset;
            this.started=false;
        }
        
        public int getAction()
        {
            return action;
        }
        
        /**
         * Returns false, and marks the piece started, only while the owning batch is running. In
         * any other state, including a batch no longer in uploadTasks, it does four things: copies
         * the batch action if there is one, clears started so start or startNext can resubmit the
         * piece, aborts the data transfer of a live client, and returns true.
         */
        public boolean abortIfNeeded(int action)
        {
        	Log.println("==is_exit=key=="+key);
        	if(uploadTasks!=null && uploadTasks.get(key)!=null && uploadTasks.get(key).action==0)
            {
        		this.action=action;
        		started=true;
            	return false;
            }
        	if(uploadTasks!=null && uploadTasks.get(key)!=null)
        	{
        		this.action=uploadTasks.get(key).action;
        	}
        	started=false;
            try
            {
                if(client!=null)
                {
                	Log.println("====abortCurrentDataTransfer==="+"action==="+this.action);
                    client.abortCurrentDataTransfer(false);
                }
            }
            catch(IOException e)
            {
            	Log.println("====abortCurrentDataTransfer====00000==");
                e.printStackTrace();
            }
            catch(FTPIllegalReplyException e)
            {
            	Log.println("====abortCurrentDataTransfer===111111===");
                e.printStackTrace();
            }
            return true;
        }
        
        /**
         * Holding the runnable's own monitor, a second submission of the same piece waits and then
         * returns while started is set. The body returns at once unless the batch is at 0, then
         * connects, changes to remoteDir, switches to binary and uploads from offset, with
         * UploadListener receiving the transfer events. On an exception a batch that left 0 ends
         * silently; otherwise a failure is reported.
         */
        @Override
        public void run()
        {
            synchronized(UploadRunnable.this)
            {
            	Log.println("upload========run=====00000=======");            	
                if(started)
                	return;
                if (abortIfNeeded(0))
    			{
                	return;
    			}
                try
                {
                	Log.println("upload========run=====11111=======");
                    client=createClient();
                    Log.println("upload========run=====2222222=======");
                    connect(client);
                    Log.println("upload========run=====333333===="+"dir====="+remoteDir);
                    client.changeDirectory(remoteDir);
                    Log.println("upload========run=====4444===="+"dir==="+remoteDir);
                    client.setCharset("cp936");
                    Log.println("upload========run=====555555===="+"dir==="+remoteDir);
                    client.setType(FTPClient.TYPE_BINARY);
                    started=true;
                    Log.println("upload========run=====66666666===="+"tansfer==="+offset+"===len==="+localFile.length());
                    // ftp4j's restart argument resumes the upload at offset instead of byte 0;
                    // deleteAfter removes the local file only after this call returns normally.
                    client.upload(localFile, offset,new UploadListener(UploadRunnable.this));
                    if(deleteAfter)
                        localFile.delete();
                    Log.println("upload========run=====7777777=======");
                }               
                catch(Exception e)
                {
                	Log.println("upload========run=====88888888=======");
                    e.printStackTrace();
                    synchronized(UploadRunnable.this)
                    {
                    	if (abortIfNeeded(action))
                        {
                    		started=false;
                        	return;
                        }                    	
                    	started=false;
	                    // Reports 1 when this piece's action is 1 and 3 otherwise, with the bytes
	                    // since lastOffset; example: offset 3000 and lastOffset 1000 report 2000.
	                    onUploadProgress(action!=1?3:1, key, localFile.getAbsolutePath(), localFile.length(), offset-lastOffset, offset);
                    }                
                }
                finally
                {
                	Log.println("upload========run=====99999999=======");
                    try
                    {
                        disconnect(client);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Cleared so a later abortIfNeeded does not abort a closed client.
                    client=null;
                }
            }
        }
    }

    /**
     * One file download. remotePath names the owning batch in downloadTasks, remoteDir is the
     * remote file and localPath the local one; running marks a piece already under way and is what
     * DownloadBatch.start and startNext test.
     */
    public class DownloadRunnable implements Runnable
    {
        final FtpTransferManager owner=FtpTransferManager.this;
        String remoteDir;
        String localPath;
        long size;
        long transferred;
        long lastTransferred;
        int action=-1;
        boolean running=false;
        String remotePath;

        /**
         * The second argument is stored as remoteDir and the fourth as localPath; downloadBatch
         * and downloadDirectory pass the remote file second and the local file fourth.
         */
        public DownloadRunnable(String remotePath,String localPath,long size,String remote)
        {
        	this.remotePath=remotePath;
        	this.remoteDir=localPath;
            this.localPath=remote;
            this.size=size;            
        }

		public DownloadRunnable(String remotePath, String remoteDir, String localPath, long size, long transferred,int action)
        {
			this.remotePath=remotePath;
            this.remoteDir=remoteDir;
            this.localPath=localPath;
            this.size=size;
            this.transferred=transferred;
            this.action=action;
            lastTransferred=this.transferred;
        }
		
        public int getAction()
        {
            return action;
        }
        
        public void setAction(int action)
        {
            this.action=action;
        }
        
        /**
         * Same rule as UploadRunnable.abortIfNeeded, with the client passed in; before connecting
         * it is null, so only the flags change.
         */
        public boolean abortIfNeeded(FTPClient client,int action)
        {
        	if(downloadTasks!=null && downloadTasks.get(remotePath)!=null && downloadTasks.get(remotePath).getAction()==0)
            {
        		this.action=action;
        		running=true;
            	return false;
            }
        	if(downloadTasks!=null && downloadTasks.get(remotePath)!=null)
        		this.action=downloadTasks.get(remotePath).action;
        	 running=false;
        	if(client!=null)
            try
            {
                    client.abortCurrentDataTransfer(false);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            catch(FTPIllegalReplyException e)
            {
                e.printStackTrace();
            }
            return true;
        }
        
        /**
         * Checks the batch before and after connecting, since the batch can leave 0 while the
         * connection is set up. The parent folder of localPath is created first, and the ftp4j
         * download call takes no restart offset, so the file is written from its start. Failures
         * are reported as 1 when this piece's action is 1 and 3 otherwise, with the bytes since
         * lastTransferred.
         */
        @Override
        public void run()
        {
            synchronized(DownloadRunnable.this)
            {
                FTPClient ftpClient=null;
                if(running)
                	return;
    			if (abortIfNeeded(null,0))
    			{
    				return;
    			}
                try
                {
                    this.action=0;
                	ftpClient=createClient();
                    connect(ftpClient);
                    ftpClient.setCharset("cp936");
                    ftpClient.setType(FTPClient.TYPE_BINARY);
                    if (abortIfNeeded(ftpClient,0))
        			{
        				return;
        			}
                    Log.println("==download_runnable===dir==="+remoteDir+"===="+"localPath==="+localPath);
                    // Example: "/sd/dl/a.txt" gives the folder "/sd/dl".
                    int endIndex=localPath.lastIndexOf("/");
                    String target=localPath;
                    if(endIndex!=-1)
                    	target=localPath.substring(0, endIndex);
                    Log.println("===folder_str==="+target+"===index==="+endIndex);
                    File file=new File(target);
                    if(!file.exists())
                    {
                    	file.mkdirs();
                    }
                    running=true;
                    ftpClient.download(remoteDir, new File(localPath),new DownloadListener(DownloadRunnable.this,ftpClient));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    if (abortIfNeeded(ftpClient,action))
        			{
                    	running=false;
        				return;
        			}
                    running=false;
                    onDownloadProgress(action==1?1:3,
                    		remotePath,remoteDir,size, transferred-lastTransferred, transferred);
                }
                finally
                {
                    try
                    {
                        disconnect(ftpClient);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
        }

    }
  
}
