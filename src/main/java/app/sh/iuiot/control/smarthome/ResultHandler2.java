/*
 * Receives the result LoadDataTask posts and, on the thread of its Looper, hands msg.obj to the
 * task's data source through saveData, dropping it when the task has exited or no longer has a
 * source.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Handler;
import android.os.Message;

class ResultHandler2 extends Handler{
	final LoadDataTask task;

	ResultHandler2(LoadDataTask task){
		this.task = task;
	}


	@Override
	public void handleMessage(Message msg){
		System.out.println("=onPostExecute=isExit()===" );
		if (!task.isExit()){
			System.out.println("===onLoadData="+task.dataSource);
			if (task.dataSource != null){
				task.dataSource.saveData(msg.obj);
			}
		}

	}

}
