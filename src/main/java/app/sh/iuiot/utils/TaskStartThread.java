/*
 * Calls startTransfer off the calling thread on every task in the owner's downloadTasks when the
 * name is null, or otherwise only on the task stored under that name.
 */
package app.sh.iuiot.utils;

import java.util.Iterator;

class TaskStartThread extends Thread{
	
	final FtpTransferManager owner;
	private final String taskName;

	TaskStartThread(FtpTransferManager owner,String name)
	{
		this.owner = owner;
		taskName = name;
	}

	@Override
	public void run(){
	  
		  //未指定任务名时处理全部任务
		  if(taskName == null){
			  
			  Iterator<String> it = owner.downloadTasks.keySet().iterator();
			  while (it.hasNext()) {
			        
				   String key = it.next();
				   
				   owner.downloadTasks.get(key).startTransfer();
			  }
			  
		  }else{
	    	 owner.downloadTasks.get(taskName).startTransfer();
	      }
	        
	        
	      
	}

}
