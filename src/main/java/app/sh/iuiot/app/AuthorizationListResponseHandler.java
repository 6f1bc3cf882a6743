/*
 * Parses the server's list of accounts already granted authorisation and reports the outcome to
 * the activity's handler as message 257. A reply that fails to parse, or has no authlist array,
 * becomes status -1 with a generic failure message; an empty array becomes status 0 with a "no
 * authorisations yet" message. A non-empty array is turned into items that are merged into the
 * activity's list on the UI thread, and the final status goes out as arg1, where 1 tells the
 * handler the data changed.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AuthorizationListResponseHandler implements NetClient.ResultCallback{
	final AthorizationActivity activity;
	AuthorizationListResponseHandler(AthorizationActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onResult(int status, String msg) {
		System.out.println("status=="+status+"==msg=="+msg);
		AuthorizatedItem item=null;
		if(status==1){
			JSONObject jsonObj=null;
			try {
				jsonObj=new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonObj!=null){
				status=JSON.getInt(jsonObj, "status");
				if(status==1){
					JSONArray list=null;
					try {
						list=jsonObj.getJSONArray("authlist");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(list!=null){
						int len=list.length();
						if(len==0){
							// Status 0 with this text makes the handler hide the list and show the
							// text as a page message when no items are held.
							msg="你还没有授权给其他账号";
							status=0;
						}
						else{
							ArrayList<AuthorizatedItem> items=new ArrayList<AuthorizatedItem>(len);
							for (int i = 0; i < len; i++) {
								JSONObject dataJson=null;
								try {
									dataJson=list.getJSONObject(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(dataJson!=null){
									item=new AuthorizatedItem();
									item.setUserId(JSON.getInt(dataJson, "id"));
									// Every entry the server lists is currently authorised, so
									// each one is enabled. The id is stored as the user id.
									item.setEnabled(true);
									item.setAvatarUrl(JSON.getString(dataJson, "head_ico"));
									item.setAccount(JSON.getString(dataJson, "username"));
									item.setNickname(JSON.getString(dataJson, "notes"));
									items.add(item);
								}
							}
							// Only entries that parsed as objects are merged, on the main thread
							// ahead of the result message below.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									activity.mergeItems(items,true);
								}
							});
						}
					}else{
						status=-1;
					}
				}
			}else{
				status=-1;
			}
		}
		
		// Any -1 replaces the text, so a server's own failure text is not shown; other non-1 codes
		// keep msg, which on a network failure is whatever the net client passed.
		if(status==-1){
			msg="获取已授权数据失败";
		}
		if(TextUtils.isEmpty(msg)){
			msg="获取已授权数据失败";
		}
		System.out.println("===msg==="+msg+"=mHandler="+activity.authorizationHandler);
		if(activity.authorizationHandler!=null){
			Message toSend=activity.authorizationHandler.obtainMessage();
			toSend.arg1=status;
			toSend.obj=msg;
			toSend.what=257;
			if(activity.authorizationHandler!=null){
				activity.authorizationHandler.sendMessage(toSend);
			}
		}
	}
}
