/*
 * Drives the scene profile screen. Profiles come from the server through HttpDataLoader and
 * SceneProfilesLoader, or from the local CProfiles table, and are shown through a
 * CheckedItemAdapter on a ListView, with list state reported through SceneCallback. Commands go to
 * one of two targets: server requests sent as name-value pairs with NetClient, or SceneParcel
 * objects broadcast with action app.sh.iuiot.action_router_request under the extra
 * router_request_parcel. A profile's status bits, or the model id, together with the state
 * argument decide which target a toggle or delete uses. Each request client is kept in a field so
 * that release can cancel it. Release also closes the database and drops the context, which the
 * other methods need.
 */
package app.sh.iuiot.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sh.iuiot.R;
import app.sh.iuiot.adapter2.CheckedItemAdapter;
import app.sh.iuiot.adapter.GridPager;
import app.sh.iuiot.adapter.PageCallback;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.GenericDataSource;
import app.sh.iuiot.control.smarthome.HttpDataLoader;
import app.sh.iuiot.control.smarthome.SceneParcel;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Profiles;
import app.sh.iuiot.smarthome.model.table.ProfilesAction;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.ImageUtils;
import app.sh.iuiot.utils.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SceneProfilesController {
	/**
	 * Cells per grid page; SceneGridListener multiplies the page number by it to get an absolute
	 * profile index.
	 */
	final int columnCount = 8;	
	final int enabledBit = 0x02;	
	final int stateBit = 0x04;	
	int invalidIndex = -100;
	
	final String getSceneProfilesUrl = AppSettings.serverAddress + "app-json/get_scene_profiles";
	final String addSceneProfilesUrl = AppSettings.serverAddress + "app-json/add_scene_profiles";
	final String updateSceneProfilesUrl = AppSettings.serverAddress + "app-json/update_scene_profiles";
	final String setProfileActionUrl = AppSettings.serverAddress + "app-json/set_profile_action_value";
	final String deleteSceneProfilesUrl = AppSettings.serverAddress + "app-json/delete_scene_profiles";
	final String getProfileActionListUrl = AppSettings.serverAddress + "app-json/get_paction_list";
	
	/**
	 * Grid state written by SceneGridListener: the current page and the cell last clicked or
	 * long-clicked within it.
	 */
	int page;
	int selectedPosition;
	boolean loading;
	
	SceneActivity.ResultCallback sceneListener;
	Context context;
	LayoutInflater inflater;
	DbOperator database;
	CProfiles profilesTable;
	
	ArrayList<Profiles> profiles;
		
	CheckedItemAdapter<Profiles> listAdapter;
	/**
	 * Each outgoing request is kept here so release can cancel it; a new request of the same kind
	 * replaces the reference to the earlier one.
	 */
	NetClient addClient;
	NetClient updateClient;
	NetClient statusClient;
	NetClient deleteClient;
	NetClient queryClient;
	GenericDataSource<Profiles> requestCallback;
	HttpDataLoader<Profiles> requestTask;
	
	GridPager dataObserver;
	SceneCallback callback;
	PageCallback adapterListener;
	    
	Drawable statusDrawable;
	Drawable tintedStatusDrawable;
	Drawable powerDrawable;
	Drawable powerFadeDrawable;
	
	/**
	 * This constructor sets no ListView, SceneCallback or inflater; building the list through
	 * refreshAdapter needs a ListView, which it leaves unset, while the inflater is created lazily
	 * there.
	 */
	public SceneProfilesController(Context appContext) {
		this.adapterListener = new SceneGridListener(this);
		this.requestCallback = new SceneProfilesLoader(this);
		this.context = appContext;		
		this.database = new DbOperator(appContext);
		this.profilesTable = new CProfiles();
		
		loadDrawables();
	}
	
	public SceneProfilesController(Context appContext, ListView listView, SceneCallback callback) {
		this.adapterListener = new SceneGridListener(this);
		this.requestCallback = new SceneProfilesLoader(this);
		this.context = appContext;
		this.listView = listView;
		this.callback = callback;
		this.inflater = LayoutInflater.from(this.context);
		this.database = new DbOperator(appContext);
		this.profilesTable = new CProfiles();
		
		loadDrawables();
	}
	
	public void setSceneListener(SceneActivity.ResultCallback sceneListener) {
		this.sceneListener = sceneListener;
	}
	
	/**
	 * Loads the status, power and faded power icons once; the second status copy comes from its
	 * own getDrawable call before ImageUtils.convertDrawable processes it.
	 */
	public void loadDrawables() {
		this.statusDrawable = context.getResources().getDrawable(R.drawable.ic_scene_status);
		this.tintedStatusDrawable = ImageUtils.convertDrawable(context.getResources().getDrawable(R.drawable.ic_scene_status));
		this.powerDrawable = context.getResources().getDrawable(R.drawable.ic_power);
		this.powerFadeDrawable = context.getResources().getDrawable(R.drawable.ic_power_fade);
	}
	
	public Profiles getProfile(int id) {
		return profilesTable.findProfile(database.getDatabase3(), id);
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}
	
	/**
	 * Clamps the index into the list, e.g. with three profiles index -1 reads entry 0 and index 5
	 * reads entry 2; a null list or a null entry yields an empty string.
	 */
	public String getProfileName(int index) {
		if(profiles == null)
			return "";
		if(index < 0) {
			index = 0;
		}
		if(index >= profiles.size()) {
			index = profiles.size() - 1;
		}
		return profiles.get(index) == null ? "" : profiles.get(index).getName();
	}
	
	/**
	 * With a GridPager attached the items go to it; otherwise the ListView adapter is built or
	 * refilled. Nothing happens until profiles has been loaded.
	 */
	public void refreshData() {
		if(profiles == null)
			return;
		if(dataObserver == null) {
			refreshAdapter();
			return;
		}
		dataObserver.setItems(profiles);
	}
	
	public void refreshAdapter() {
		if(profiles == null) {
			profiles = new ArrayList<Profiles>(0);
		}
		
    	Log.println("=====datas.size()======"+profiles.size());
    	// Tells the callback whether the list has entries before the adapter is touched: task id
    	// 1001 when non-empty, 1000 when empty.
    	if(profiles.size() > 0) {
    		if(callback != null)
    			callback.onSuccessWithMessage(1001, null, null);    		
    	} else {
    		if(callback != null)
    			callback.onSuccessWithMessage(1000, null, null);
    	}
    	
    	// The first call builds the adapter with SceneItemViewFactory and wires the ListView,
    	// including the long-click listener; later calls only swap the items, so the listeners are
    	// set once.
    	if(listAdapter == null) {
    		Log.println("==listAdapter======================="+listAdapter + "===size==="+profiles.size());
    		if(inflater == null) {
    			inflater = LayoutInflater.from(context);
    		}
    		Log.println("==listAdapter============="+"11111111111=========="+listAdapter);
    		this.listAdapter = new CheckedItemAdapter<Profiles>(context, profiles, new SceneItemViewFactory(this));
    		Log.println("==listAdapter============="+"222222222=========="+listAdapter);
        	listView.setVisibility(View.VISIBLE);
        	Log.println("==listAdapter============="+"33333333333=========="+listAdapter);
        	listView.setAdapter(listAdapter);
        	listView.setSelector(android.R.color.transparent);
        	listView.setOnItemLongClickListener(new SceneLongClickListener(this));
        	Log.println("==listAdapter============="+"444444444=========="+listAdapter);
    	} else {
    		listAdapter.replaceItems(profiles);
    	}
	}
	
	/**
	 * Results arrive at requestCallback, and cache is passed unchanged to HttpDataLoader; the task
	 * is kept in requestTask so release can cancel it.
	 */
	public void loadProfiles(boolean cache) {
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求获取情景模式信息", null);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
		params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
		params.add(new BasicNameValuePair("family_id", UserInfo.familyId+""));
		params.add(new BasicNameValuePair("model_id", "18"));
		Log.println("=======params===="+params);
		this.requestTask = new HttpDataLoader<Profiles>(context, requestCallback, getSceneProfilesUrl, cache, params);
		this.requestTask.startLoad(new Object[0]);
	}
	
	public void addProfile(String newName, String iconName) {
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "添加情景模式", "ico："+iconName+";情景模式名称:"+newName);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    	params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
    	params.add(new BasicNameValuePair("family_id", UserInfo.familyId +""));
    	params.add(new BasicNameValuePair("profile_name", newName));
		params.add(new BasicNameValuePair("ico", iconName));
		// The callback is given the name and icon that were sent in the request.
		addClient = new NetClient(context, addSceneProfilesUrl, new AddSceneCallback2(this,newName,iconName), params);
	}
	
	public void renameProfile(String newName, String iconName, Profiles selectedProfile) {
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "修改情景模式名称", "ico："+iconName+";情景模式名称:"+newName);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
		params.add(new BasicNameValuePair("profile_id", selectedProfile.getId()+""));
		params.add(new BasicNameValuePair("profile_name", newName));
		params.add(new BasicNameValuePair("ico", iconName));
		Log.println("==on_change_name===params==="+params);
		// RenameSceneCallback receives the profile object with the requested name and icon; this
		// request carries user_id and profile_id but no family_id.
		updateClient = new NetClient(context, updateSceneProfilesUrl, new RenameSceneCallback(this,selectedProfile,newName,iconName), params);
	}
	
	public void sendProfileActions(Profiles selectedProfile) {
		sendOrFetchProfileActions(selectedProfile);
	}
	
	/**
	 * Broadcasts a SceneParcel with action code 0 for the given profile id; the logged label is
	 * chosen from that code.
	 */
	public void sendProfileCancel(int id) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		SceneParcel cmd = new SceneParcel('\u2001');
		cmd.setAction((byte)0);
		cmd.setProfileId(id);
		intent.putExtra("router_request_parcel", cmd);
		context.sendBroadcast(intent);
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求中控机取消情景模式", "profile:"+id+";"+(cmd.getAction()==1?"启用":"取消启用"));
	}

	public void saveProfileStatus(Profiles selectedProfile) {
		profilesTable.updateProfileStatus(database.getDatabase3(), selectedProfile.getId(), selectedProfile.getStatus());
	}
	
	/**
	 * With state 0 the command is broadcast to the router. Any other state sends the profile's
	 * status value to the server as type 2, and ChangeStatusCallback handles the reply. For state
	 * 0, status 3 (bits 0x02 and 0x01) broadcasts action 1 and status 2 broadcasts action 0.
	 * Status 1 sends the stored action list via sendProfileActions, and status 0 broadcasts the
	 * cancel parcel.
	 */
	public void toggleProfile(Profiles selectedProfile, int state) {
		if(state == 0) {
			// status bit 0x02: the router is asked to switch the profile by itself
			if((selectedProfile.getStatus() & 0x02) == 0x02) {
				Intent intent = new Intent();
				intent.setAction("app.sh.iuiot.action_router_request");
				SceneParcel sceneToggle = new SceneParcel('\u2001');
				sceneToggle.setAction((byte)((selectedProfile.getStatus() & 0x01) == 0x01 ? 1 : 0));
				sceneToggle.setProfileId(selectedProfile.getId());
				intent.putExtra("router_request_parcel", sceneToggle);
				context.sendBroadcast(intent);
				Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求中控机启用或取消情景模式", "profile:"+selectedProfile.getId()+";"+(sceneToggle.getAction()==1?"启用":"取消启用"));
			} else {
				
				// Without bit 0x02, bit 0x01 chooses between sending the full action list and
				// cancelling.
				if((selectedProfile.getStatus() & 0x01) == 0x01) {
					sendProfileActions(selectedProfile);
				} else {
					
					sendProfileCancel(selectedProfile.getId());
				}
			}
		} else {
			
			Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求修改情景模式状态", "profile:"+selectedProfile.getId()+";type:2;val:"+(int)selectedProfile.getStatus());
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
			params.add(new BasicNameValuePair("profile_id", selectedProfile.getId()+""));
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("value", selectedProfile.getStatus()+""));
			Log.println("====change_status===params=="+params);
			statusClient = new NetClient(context, setProfileActionUrl, new ChangeStatusCallback(this, selectedProfile), params);
		}
	}
	
	/**
	 * Same broadcast shape as sendProfileCancel, with action code 2.
	 */
	public void executeProfileNow(int id) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		SceneParcel sceneTrigger = new SceneParcel('\u2001');
		sceneTrigger.setAction((byte)2);
		sceneTrigger.setProfileId(id);
		intent.putExtra("router_request_parcel", sceneTrigger);
		context.sendBroadcast(intent);
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求中控机立即执行情景模式", "profile:"+id);
	}
	
	/**
	 * Broadcasts action code 3 for the given profile id.
	 */
	public void sendDeleteProfile(int id) {
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		SceneParcel sceneDelete = new SceneParcel('\u2001');
		sceneDelete.setAction((byte)3);
		sceneDelete.setProfileId(id);
		intent.putExtra("router_request_parcel", sceneDelete);
		context.sendBroadcast(intent);
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求删除中控机的情景模式", "action:"+(int)sceneDelete.getAction()+";profile:"+id);
	}
	
	public void deleteProfile(int id, int state, byte modelId) {
		// The deletion is broadcast only when state is 0 and modelId has bit 0x02, e.g. modelId 2
		// or 3. ModelId 1, or any nonzero state, deletes on the server instead, with
		// DeleteSceneCallback handling the reply.
		if(state == 0 && (modelId & 0x02) == 0x02) {
			
			sendDeleteProfile(id);
		} else {
			Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求删除服务器的情景模式", "profile:"+id);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
			params.add(new BasicNameValuePair("profile_id", id+""));
			deleteClient = new NetClient(context, deleteSceneProfilesUrl, new DeleteSceneCallback(this, id), params);
		}
	}
	
	/**
	 * Joins channel count, device id, address, value and sequence with commas and ends with a
	 * semicolon, e.g. 2, 7, address, 3 and 1 give "2,7,<address>,3,1;".
	 */
	public String formatActionString(ProfilesAction action) {
		return new StringBuilder(action.getChannelCount()+"").append(",").append(action.getDeviceId()+"").append(",")
				.append(action.getAddress()).append(",").append(action.getValue()+"").append(",")
				.append(action.getSequence()+"").append(";").toString();
	}
	
	/**
	 * Each entry has the form "channelCount,sequence,payload;". The payload is the DoorParcel
	 * encoding, turned into a String with ISO-8859-1 so each byte maps to one character.
	 */
	public String encodeActionData(ProfilesAction action) {
		StringBuilder data = new StringBuilder();
		
		// One parcel and one two-byte buffer serve every entry; each entry is encoded before the
		// buffer changes again, so entries do not share data.
		DoorParcel doorParcel = new DoorParcel();
		byte[] val = new byte[2];
		byte rels = (byte)action.getChannelCount();
		doorParcel.setAddress(action.getAddress());
		doorParcel.setChannelCount(rels);
		doorParcel.setMode((byte)0x01);
		if(action.getValue() == 0) { 
			// no bit set: a single entry with channel 0xFF and state 0
			val[0] = (byte)0xFF;
			val[1] = 0;
			doorParcel.setData(val);
			
			data.append(rels+"").append(",").append(action.getSequence()+"")
				.append(",").append(new String(doorParcel.encode(doorParcel), Charset.forName("ISO-8859-1")))
				.append(";");
		} else {
			// one entry per channel, the state taken from the matching bit of the value
			for(int i=0;i<rels;i++) {
				// Channels are numbered from 1, and bit i of the value sets channel i+1, e.g.
				// value 5 with three channels gives channel 1 on, 2 off and 3 on. Bits at or above
				// the channel count are ignored, and a count of 0 returns an empty string.
				val[0] = (byte)(i + 1 & 0xFF);
				
				data.append(rels+"").append(",").append(action.getSequence()+"")
					.append(",");
				
				if(((action.getValue() >> i) & 0x01) == 1) {
					val[1] = 0x01;
				} else {
					val[1] = 0;
				}
				doorParcel.setData(val);
				byte[] temp = doorParcel.encode(doorParcel);
				for(int x = 0; x<temp.length;x++)
					Log.println("protocol data["+i+"]===="+temp[x]);
				data.append(new String(temp, Charset.forName("ISO-8859-1"))).append(";");
			}
		}
		
		return data.toString();
	}
	
	public void closeDatabase() {
		if(database != null) {
			database.close();
		}
	}
		
	/**
	 * Returns true only when stored actions were found and broadcast; a null profile or a started
	 * server fetch both return false.
	 */
	public boolean sendOrFetchProfileActions(Profiles selectedProfile) {
		boolean success = false;
		if(selectedProfile != null) {
			ArrayList<ProfilesAction> actions = profilesTable.findActionsByProfilesId(database.getDatabase3(), selectedProfile.getId());
			if(actions == null || actions.size() == 0) {
				// no actions stored locally yet: ask the server for them
				Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "请求获取情景模式所有动作的信息", "profile:"+selectedProfile.getId());
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("user_id", UserInfo.userId+""));
				params.add(new BasicNameValuePair("family_id", UserInfo.familyId +""));
				params.add(new BasicNameValuePair("profile_id", selectedProfile.getId()+""));
				Log.println("==params==="+params);
				// LoadActionsCallback receives the profile, so the reply is handled for the
				// profile the request was made for.
				queryClient = new NetClient(context, getProfileActionListUrl, new LoadActionsCallback(this, selectedProfile), params);
			} else {
				
		    	
				// The parcel name packs id, week and time, each followed by a comma, e.g. id 12
				// with a blank time becomes "12,<week>,00:00,".
				SceneParcel sceneSet = new SceneParcel('\u2000');
    			StringBuilder date = new StringBuilder(selectedProfile.getId()+"").append(",")
    					.append(selectedProfile.getWeek()).append(",");
    			String time = selectedProfile.getTime();
    			if(time == null || time.trim().length() == 0) {
    				time = "00:00";
    			}
    			date.append(time).append(",");
    			sceneSet.setName(date.toString());
    			sceneSet.setActions(actions);
		    	
		    	Intent intent = new Intent();
				intent.setAction("app.sh.iuiot.action_router_request");
				intent.putExtra("router_request_parcel", sceneSet);
				context.sendBroadcast(intent);
				Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "情景模式界面", "启用：设置情景模式所有动作到中控", "profile:"+selectedProfile.getId()+";week:"+selectedProfile.getWeek()+";time:"+time);
				success = true;
			}
		}
		return success;
	}

	/**
	 * Replaces the list with the current family's rows from the local table and redraws; profiles
	 * must be non-null, because the old list is cleared first.
	 */
	public void reloadProfiles() {
		profiles.clear();
		profiles = profilesTable.findProfilesByFamilyId(database.getDatabase3(), UserInfo.familyId);
		refreshAdapter();
	}
	
	/**
	 * The list and the database are released first, then every pending client and the loader are
	 * cancelled, and the context is dropped last; methods that use the context or the database
	 * need a new controller afterwards.
	 */
	public void release() {
		if(this.profiles != null) {
			this.profiles.clear();
			this.profiles = null;
		}
		if(this.dataObserver != null) {
			this.dataObserver.release();
		}
		if(this.profilesTable != null) {
			this.profilesTable = null;
		}
		if(this.database != null) {
			this.database.close();
			this.database = null;
		}
		if(this.addClient != null) {
			this.addClient.cancel();
		}
		if(this.updateClient != null) {
			this.updateClient.cancel();
		}
		if(this.statusClient != null) {
			this.statusClient.cancel();
		}
		if(this.deleteClient != null) {
			this.deleteClient.cancel();
		}
		if(this.requestTask != null) {
			this.requestTask.cancel(true);
		}
		if(this.queryClient != null) {
			this.queryClient.cancel();
		}
		this.context = null;
	}
	
	/**
	 * refreshAdapter reports its list-state code through onSuccessWithMessage, and
	 * SceneGridListener reports item taps through onItemRemoved with an absolute grid index.
	 */
	public static interface SceneCallback {
		public void onStart(int taskId, Object object);
		public void onFinish(int taskId, Object object);
		public void onFailure(int taskId, Object object);
		public void onError(String message);
	    public void onSuccess(int taskId, Object object);
	    
		public void onSuccessWithMessage(int taskId, String message, Object object);
		public void onFailureWithMessage(int toggleStatus, String message, Object object);
		public void onProfileChanged(Profiles selectedProfile, int toggleStatus, String message);
		public void onItemRemoved(Object object, int position);
		public void onItemChanged(Object object, int position);	
	}

	public class ProfileItemHolder {
		TextView statusView;
		TextView nameView;
		TextView runButton;
		ImageView iconView;
		ImageView arrowView;
		LinearLayout container;
	}

	/**
	 * Views of one grid cell, stored as the view tag by SceneGridListener.createView.
	 */
	class ProfileViewHolder {
		ImageView icon;
		TextView nameView;
		RelativeLayout itemLayout;
	}
	ListView listView;
}
