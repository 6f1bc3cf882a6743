/*
 * Turns ftp4j events for one FtpTransferManager.UploadRunnable into onUploadProgress calls keyed
 * by task.key, keeping the state in task.action: 0 progress, 1 aborted, 2 done, 3 failed.
 * Progress, completion and failure lock the task and act only when abortIfNeeded, given the state
 * they would report, returns false. The aborted event reports without the lock or that check.
 */
package app.sh.iuiot.utils;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

class UploadListener implements FTPDataTransferListener {
	
	final FtpTransferManager.UploadRunnable task;
	
	UploadListener(FtpTransferManager.UploadRunnable task)
	{
		this.task = task;
	}

	@Override
	public void started() {
        task.action = 0;
        task.started = true;
      	
    }

    @Override
    public void transferred(int length) {
    	synchronized(task){
    		if(!task.abortIfNeeded(0)){
	    		task.action = 0;
	    		task.started = true;
	    		task.lastOffset = task.offset;
	            // offset is the running byte count and lastOffset keeps its previous value, so the
	            // delta sent is this chunk alone; for example, 8192 and then 2048 reports a delta
	            // of 2048 and an offset of 10240.
	            task.offset += length;
	               
	            task.owner.onUploadProgress(0, task.key,task. localFile.getAbsolutePath(), task.localFile.length(), task.offset - task.lastOffset, task.offset);
	            task.lastOffset = task.offset;
    		}
    	}

    }

    @Override
    public void completed() {
    	synchronized(task){
    		if(!task.abortIfNeeded(2)){
        		task.action = 2;
        		task.lastOffset = task.offset;
    		    // The final offset is set to the local file's length, so the last delta covers any
    		    // bytes not yet counted.
    		    task.offset = task.localFile.length();
                task.started = false;
                   
    		    task.owner.onUploadProgress(2, task.key, task.localFile.getAbsolutePath(), task.localFile.length(), task.offset - task.lastOffset, task.offset);
        	}
    	}
    }

    @Override
    public void aborted() {
    	task.action = 1;
    	task.started = false;
    	
    	task.owner.onUploadProgress(1, task.key,task. localFile.getAbsolutePath(), task.localFile.length(),task. offset - task.lastOffset, task.offset);
    }

    @Override
    public void failed() {
    	synchronized(task){
    		if(!task.abortIfNeeded(3)){
        		task.action = 3;
        		task.started = false;      	
        		
        		task.owner.onUploadProgress(3, task.key, task.localFile.getAbsolutePath(), task.localFile.length(), task.offset - task.lastOffset, task.offset);
        	} 
    	}
    	
    }
	
}
