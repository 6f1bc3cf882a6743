/*
 * Calls stopTransfer off the calling thread on every task in the owner's uploadTasks when the name
 * is null, or otherwise only on the task stored under that name.
 */
package app.sh.iuiot.utils;

import java.util.Iterator;

class TaskStopThread extends Thread{
	
	final FtpTransferManager owner;
	private final String taskName;

	TaskStopThread(FtpTransferManager owner,String name)
	{
		this.owner = owner;
		taskName = name;
	}

	@Override
	public void run(){
		//未指定任务名时处理全部任务
	     if(taskName == null){
	    	 Iterator<String> it = owner.uploadTasks.keySet().iterator();
			  while (it.hasNext()){
				   
				   String key = it.next();
				   
				   owner.uploadTasks.get(key).stopTransfer();
			  }
	    	    
	     }else{
	    	 owner.uploadTasks.get(taskName).stopTransfer();
	     }
	        
	        
	      
	}

}
