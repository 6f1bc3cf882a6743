/*
 * Runs one load off the caller's thread. In local mode it first takes the data source's items, and
 * only when there are none does it call load for a network request. Found items become a success
 * result. Either way the shared result is posted to the loader's handler as message 110.
 */
package app.sh.iuiot.control.smarthome;

import android.os.Message;

import app.sh.iuiot.utils.Log;

import java.util.ArrayList;

class LoadThread extends Thread{
	final HttpDataLoader owner;
    LoadThread(HttpDataLoader owner){
    	super();
    	this.owner = owner;
    }
    public void run(){
		ArrayList list=null;
		if (owner.dataSource!=null) {
			list=new ArrayList(0);
			if (owner.loadLocal) {//加载本地数据
				Log.println("=====begin----------load location data=======");
				list=owner.dataSource.getItems();
			}
			if (list==null||list.size()<=0) {
				// Marks the data as fetched, which tells setResult to append it.
				owner.result.success=false;
				owner.load();
				Log.println("===status==="+ owner.result.code +"===msg==="+ owner.result.message);
			}else {
				Log.println("===size===="+list.size());
				owner.result.code = 1;
				owner.result.items=list;
				owner.result.success=true;
			}
			Log.println("===RequestLoaddata==execute===mHandler==="+ owner.handler);
			if (owner.handler!=null) {
				Message msg= owner.handler.obtainMessage();
				msg.obj= owner.result;
				msg.what=110;
	            owner.handler.sendMessage(msg);
			}
		}
    }
}
