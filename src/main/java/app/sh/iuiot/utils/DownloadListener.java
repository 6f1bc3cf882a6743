/*
 * Turns ftp4j events for one FtpTransferManager.DownloadRunnable into onDownloadProgress calls on
 * its owner, with state 0 for progress, 2 for done and 3 for failed. Progress, completion and
 * failure lock the task and update the counters only when abortIfNeeded returns false.
 */
package app.sh.iuiot.utils;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

class DownloadListener implements FTPDataTransferListener {
	
	final FtpTransferManager.DownloadRunnable task;
	private final FTPClient client;
	
	DownloadListener(FtpTransferManager.DownloadRunnable task,FTPClient client)
	{
		this.task = task;
		this.client = client;
	}

	@Override
	public void started() {
        task.running = true;
    }

    @Override
    public void transferred(int length) {
    	synchronized(task){
    		if(!task.abortIfNeeded(client, 0)){
	    		task.running = true;
	    		task.lastTransferred = task.transferred;
	            // lastTransferred keeps the previous total, so the reported delta is this chunk
	            // alone; for example, 4096 and then 1024 reports a delta of 1024 and a total of
	            // 5120.
	            task.transferred += length;
	               
	            task.owner.onDownloadProgress(0, task.remotePath,task. remoteDir, task.size, task.transferred - task.lastTransferred, task.transferred);
	            task.lastTransferred = task.transferred;
    		}
    	}

    }

    @Override
    public void completed() {
    	synchronized(task){
    		if(!task.abortIfNeeded(client, 0)){
        		task.running = false;
        		task.lastTransferred = task.transferred;
    		    // Setting the total to the full size makes the final delta cover any bytes not yet
    		    // reported.
    		    task.transferred = task.size;
                   
    		    task.owner.onDownloadProgress(2, task.remotePath, task.remoteDir, task.size, task.transferred - task.lastTransferred, task.transferred);
        	}
    	}
    }

    @Override
    public void aborted() {
    	task.running = false;
    }

    @Override
    public void failed() {
    	synchronized(task){
    		if(!task.abortIfNeeded(client, 0)){
        		task.running = false;      	
        		
        		task.owner.onDownloadProgress(3, task.remotePath, task.remoteDir, task.size, task.transferred - task.lastTransferred,task. transferred);
        	} 
    	}
    	
    }
	
}
