/*
 * Main-thread handler through which the authorisation screen's network callbacks report back,
 * keyed by what codes 256 to 259. 256 marks sync started and cancels any sync task; 257 ends the
 * list load; 258 ends an add request, clearing the name field on success; 259 only refreshes and
 * shows its message.
 */
package app.sh.iuiot.app;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.sh.iuiot.R;

class AuthorizationHandler extends Handler{
final AthorizationActivity activity;

AuthorizationHandler(AthorizationActivity activity) {
	super();
	this.activity=activity;
}

@Override
public void handleMessage(Message msg) {
	switch (msg.what) {
	case 256:
		activity.syncStarted=true;
        if(activity.syncTask!=null){
        	activity.syncTask.cancel();
        }
        activity.syncTask=null;
        activity.onCreateHook();
		break;
	case 257:
	{
		activity.initialized=true;
		activity.dismissLoading();
		if(msg.arg1==1){
			//数据已改变
			activity.onCreateHook();
		}else{
			//没有改变时，如果没有数据才取提示信息,有数据，则显示数据
			if(activity.items==null||activity.items.size()<=0){
				String message=null;
				if(msg.obj!=null){
					message=(String) msg.obj;
				}

				System.out.println("====msg_str=="+message);
				if(TextUtils.isEmpty(message)){
					message=activity.getString(R.string.request_data_faild);
				}
				activity.listView.setVisibility(View.GONE);
				// With no change and an empty list, arg1 picks the page message: below 100 it is
				// shown with style 2 (e.g. status 0 or -1 from the list handler), 100 to 199
				// resets initialized and uses style 1, and 200 and up uses style 2.
				if(msg.arg1<100){
					activity.showPageInfo("Error:"+msg.arg1+","+message,2);
				}else if(msg.arg1<200){
					activity.initialized=false;
					if(TextUtils.isEmpty(message)){
						message="Error:"+msg.arg1+","+activity.getString(R.string.network_not_so_good);
					}
					activity.showPageInfo(message,1);
				}else{
					activity.showPageInfo(message,2);
				}
			}
		}
	}
		break;
	case 258:
	{
		activity.dismissLoading();
		activity.onCreateHook();
		if(msg.arg1==1){
			//授权成功，清除内容
			EditText editText=(EditText) activity.findViewById(R.id.edit_name);
			editText.setText("");
		}
		if(msg.obj!=null){
			activity.showToast((String)msg.obj);
		}
	}
		break;
	case 259:{
		activity.dismissLoading();
		activity.onCreateHook();
		if(msg.obj!=null){
			activity.showToast((String)msg.obj);
		}
	 
	} 
		break;
	default:
		break;
	}
}




}
