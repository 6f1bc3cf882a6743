/*
 * Turns the server's reply to an add-authorisation request into a status code and a message,
 * updates the activity's list of authorised accounts, clears busy and posts message 258 to the
 * activity's handler. When the body parses, the network status is replaced by its "status" field;
 * an unparsable body or a non-positive user_id becomes -1. On success a null item means the
 * account came from the text field, so a matching list entry is re-enabled or a new one appended,
 * and the list is then re-sorted.
 */
package app.sh.iuiot.app;

import android.os.Message;
import android.text.TextUtils;

import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.utils.JSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class AddAuthorizationResponseHandler implements NetClient.ResultCallback{	
	final AthorizationActivity activity;
	private final AuthorizatedItem item;
	private final String itemName;
	AddAuthorizationResponseHandler(AthorizationActivity activity,AuthorizatedItem item,String itemName) {
		this.activity=activity;
		this.item=item;
		this.itemName=itemName;
	}

	@Override
	public void onResult(int status, String msg) {
		
		System.out.println("==on_add==status=="+status+"===msg==="+msg);
		JSONObject jsonObj;
		String notes=null,iconUrl=null;
		int id=-1;
		if(status==1){
			jsonObj=null;
			try {
				jsonObj=new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonObj!=null){
				status=JSON.getInt(jsonObj, "status");
				if(status==1){
					id=JSON.getInt(jsonObj, "user_id");
					iconUrl=JSON.getString(jsonObj, "head_ico");
					notes=JSON.getString(jsonObj, "notes");
					// A success without a positive user_id counts as a failure: user_id 0 gives
					// status -1 and the -1 message.
					if(id<=0){
						status=-1;
					}
				}
			}else{
				status=-1;
			}
		}
		switch (status) {
		case 1:{
			msg="授权成功";
			
			//新增授权用户如果不存在已有用户列表，则加入已有用户列表中
			if(item==null){
				int len=activity.items==null?0:activity.items.size();
				boolean found=false;
				for (int i = 0; i < len; i++) {
					AuthorizatedItem existing=activity.items.get(i);
					if(existing!=null&&existing.getAccount()!=null&&existing.getAccount().equals(itemName)){
						existing.setEnabled(true);
						found=true;
						break;
					}
				}
				
				if(!found){
					AuthorizatedItem newItem=new AuthorizatedItem();
					newItem.setUserId(id);
					newItem.setEnabled(true);
					newItem.setAvatarUrl(iconUrl);
					newItem.setNickname(notes);
					newItem.setAccount(itemName);
					if(activity.items==null){
						activity.items=new ArrayList<AuthorizatedItem>(1);
					}
					// A copy is stored, not newItem itself.
					activity.items.add(newItem.copy());
				}
			}else{
				item.setEnabled(true);
			}
			activity.sortItems();
		}
			break;
		case -2:{
			msg="status:"+status+"，授权账号不存在";
		}
			break;
		case -3:{
			msg="status:"+status+"，授权账号同属一个家庭，不需要授权";
		}
		
			break;
		case -4:{
			msg="status:"+status+"，授权账号是经销商账号，不能授权";
		}
		
			break;
		case -6:{
			msg="status:"+status+",授权失败，对方不允许授权";
		}
			break;
		case -8:{
			msg="status:"+status+"，授权失败，你对同一账号操作次数超过了今天额度";
		}
			break;
		case -1:{
			msg="status:"+status+"，授权失败";
		}
			break;
		// Other codes, such as a network status that was never 1, keep the incoming msg; if that
		// is empty, the fallback below supplies a generic failure text.
		default:
			break;
		}
		
		// Repeats the enable done above for a non-null item and, on any failure, clears the row
		// the user had just ticked.
		if(status==1){
			//授权成功
			if(item!=null){
				item.setEnabled(true);
			}
		}else{
			//授权失败
			if(item!=null){
				item.setEnabled(false);
			}
		}
		
		if(TextUtils.isEmpty(msg)){
			msg="status:"+status+"，授权失败";
		}
		activity.busy=false;
		if(activity.authorizationHandler!=null){
			Message toSend=activity.authorizationHandler.obtainMessage();
			
			toSend.what=258;
			toSend.arg1=status;
			toSend.obj=msg;
			if(activity.authorizationHandler!=null){
				activity.authorizationHandler.sendMessage(toSend);
			}
		}
	}
}
