/*
 * Keeps the key set of one infrared remote controller: keyMap holds keys by property type, keyList
 * is a lazily sorted view of it, and currentKey is the key that learning, sending and state
 * changes act on. Key lists are fetched from the server through ControllerCallback requests whose
 * results reach netListener, and onKeysReturned or onKeysFetched fill keyMap and report to the
 * SwitchCallback. Learning and sending are done by broadcasting parcels with the router request
 * action, and learning replies are fed back into onStudyResponse. Keys with a non-zero opera flag
 * are written as a JSON array and uploaded, while adding, renaming and deleting single keys each
 * use their own NetClient and listener. After release() the context, map and database helper are
 * gone, so the manager must not be used again.
 */
package app.sh.iuiot.control.smarthome;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import app.sh.iuiot.R;
import app.sh.iuiot.app.smarthome.SwitchCallback;
import app.sh.iuiot.control.net.NetClient;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.table.CProfiles;
import app.sh.iuiot.control.table.CRemoteController;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.model.AppSettings;
import app.sh.iuiot.smarthome.model.table.Key;
import app.sh.iuiot.smarthome.model.table.RemoteController;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 遥控器按键管理
 */
@SuppressWarnings("rawtypes")
public class RemoteKeyManager {

	/**
	 * Passed to the listener objects of requestAddKey, requestDeleteKey and requestUpdateKey,
	 * which report the outcome through it once the network call finishes.
	 */
	public interface ResultCallback {
		void onResult(int result, String msg, Object extra);
	}

	final int maxCount = 256;
	/**
	 * Stays -1 until a constructor sets it; it is sent as rc_id in the list requests and in both
	 * bulk saves.
	 */
	int remoteId = -1;
	int deviceId;
	String keyPrefix;
	byte stateFlag;
	
	/**
	 * Keyed by property type and null until keys are loaded. selectKey and onStudyResponse read it
	 * without a null check, so they need loaded keys.
	 */
	HashMap<Integer,Key> keyMap;
	/**
	 * Filled only while it is empty (see getSortedKeys), so it must be cleared through updateKeys
	 * after keyMap is replaced.
	 */
	ArrayList<Key> keyList = new ArrayList<Key>();
	/**
	 * For a key taken from the map this is the same object as the map entry. A custom key made in
	 * selectKey is a copy, and that copy is the one put into the map.
	 */
	public Key currentKey;
	boolean busy;
	// 请求标示
	final static int REQUEST_KEYS = 1;
	int invalidId = -2000;
	SwitchCallback studyListener;
	NetClient syncClient;
	NetClient keySaveClient;
	NetClient addKeyClient;
	NetClient deleteKeyClient;
	CProfiles profiles;
	/**
	 * Receives the results of requestKeyData and requestUpdateData; release sets it to null.
	 */
	ObjectStore netListener = new ControllerSyncCallback(this);
	NetClient requestClient;
	/**
	 * True from startStudy until requestStopStudy; while it is false, onStudyResponse drops every
	 * reply.
	 */
	boolean studying;
	/**
	 * Filled by loadIrSerial. While it is null or blank, sendCurrentKey and sendKeyWithType return
	 * -2 without sending.
	 */
	String irSerial;
	private byte reservedByte;
	/**
	 * 0 or 1. For a key that has two codes it tells whether the next learned code goes to keyCode
	 * or keyCode2.
	 */
	private byte studyStep;
	/**
	 * 0xe0 until a constructor or loadIrSerial sets it. sendCode reads its low 8 bits to pick the
	 * send command.
	 */
	int irType = 0xe0;
	/** addition_1 of the scene actions built from the selected keys */
	String additionValue = "";
	DbOperator dbHelper;
	RemoteController remoteController;
	ControllerCallback getDataRequest;
	ControllerCallback updateDataRequest;
	CRemoteController remoteTable;
	Context context;
	/**
	 * True while a stop request is pending; onStopStudyResponse clears it.
	 */
	boolean stopStudying;
	Handler handler;
	/**
	 * These URLs are built once when the object is created, so a later change of
	 * AppSettings.serverAddress does not affect this instance.
	 */
	final String getRklistUrl = new StringBuilder().append(AppSettings.serverAddress).append("app-json/app_get_rklist_rfirsn").toString();
	final String setRklistUrl = new StringBuilder().append(AppSettings.serverAddress).append("app-json/app_set_rklist_byrcid").toString();
	final String setCustomKeyUrl = new StringBuilder().append(AppSettings.serverAddress).append("app-json/app_set_custom_key_info").toString();
	final String addCustomKeyUrl = new StringBuilder().append(AppSettings.serverAddress).append("app-json/app_add_rckey_custom").toString();
	final String deleteKeyUrl = new StringBuilder().append(AppSettings.serverAddress).append("app-json/app_del_key").toString();
	/**
	 * fadeIcons and focusIcons each list 20 drawables in the same button order, so one index picks
	 * the faded and the focused icon of the same button.
	 */
	public int[] fadeIcons = new int[]{R.drawable.ic_tv_switcher_fade,R.drawable.ic_tv_mute_fade,R.drawable.ic_tv_source_fade,
			R.drawable.ic_up_fade,R.drawable.ic_down_fade,R.drawable.ic_left_fade,
			R.drawable.ic_rigth_fade,R.drawable.ic_ok_fade,R.drawable.ic_tv_num_1_fade,R.drawable.ic_tv_num_2_fade,
			R.drawable.ic_tv_num_3_fade,R.drawable.ic_tv_num_4_fade,R.drawable.ic_tv_num_5_fade,R.drawable.ic_tv_num_6_fade,
			R.drawable.ic_tv_num_7_fade,R.drawable.ic_tv_num_8_fade,R.drawable.ic_tv_num_9_fade,R.drawable.ic_tv_num_0_fade,
			R.drawable.ic_tv_add_fade,R.drawable.ic_tv_sub_fade};
	public int[] focusIcons = new int[]{R.drawable.ic_tv_switcher_focus,R.drawable.ic_tv_mute_focus,R.drawable.ic_tv_source_focus,
			R.drawable.ic_up_focus,R.drawable.ic_down_focus,R.drawable.ic_left_focus,
			R.drawable.ic_rigth_focus,R.drawable.ic_ok_focus,R.drawable.ic_tv_num_1_focus,R.drawable.ic_tv_num_2_focus,
			R.drawable.ic_tv_num_3_focus,R.drawable.ic_tv_num_4_focus,R.drawable.ic_tv_num_5_focus,R.drawable.ic_tv_num_6_focus,
			R.drawable.ic_tv_num_7_focus,R.drawable.ic_tv_num_8_focus,R.drawable.ic_tv_num_9_focus,R.drawable.ic_tv_num_0_focus,
			R.drawable.ic_tv_add_focus,R.drawable.ic_tv_sub_focus};
	//操作间隔时间（ms）
	final int clickIntervalMs = 300;
	/**
	 * The constructors set this to the current time, so a click within 300 ms of creating the
	 * manager is rejected.
	 */
	long lastClickTime = 0;
	public void setDbHelper(DbOperator dbHelper){
		this.dbHelper = dbHelper;
	}
	public void initHandler(){
		// The handler gets a reference to this manager, and release drops it.
		handler = new ActionHandler(this);
	}
	/** 获取当前按键属性id */
	public int getCurrentPropertyId(){
		// -10000 is the value returned when no key is selected.
		if (currentKey == null) {
			return -10000;
		}else{
			return currentKey.getPropertyType();
		}
	}
	public String getKeyName(int pId){
		// The default name comes from the id. For example, pId -100 gives 自定义1 and -105 gives
		// 自定义6, the same numbering selectKey uses. A stored key's own name wins when the map has
		// one.
		String keyName = "自定义"+(Math.abs(pId)-99);
		if (keyMap != null && keyMap.size()>0) {
			Key k = keyMap.get(pId);
			if (k != null) {
				keyName = k.getKeyName();
			}
		}
		return keyName;
	}
	public Key getCurrentKey(){
		return currentKey;
	}
	/** 获取操作间隔时间（ms） */
	public int getClickInterval(){
		
		return this.clickIntervalMs;
	}
	public int getInvalidId(){
		return invalidId;
	}
	public int getRemoteId(){
		return remoteId;
	}
	public int getRcId(){
		return remoteId;
	}
	public SQLiteDatabase getDatabase(){
		// Needs dbHelper, which exists only when the manager was built with a DbOperator or was
		// given one through setDbHelper.
		return dbHelper.getDatabase3();
	}

	/** 判断点击事件是否符合条件 */
	public boolean isClickAllowed() {
		// Only an accepted click moves lastClickTime, so rejected taps do not extend the window.
		// For example, with an accept at 1000 ms, a tap at 1200 ms is dropped and a tap at 1350 ms
		// is accepted.
		long currentTime = System.currentTimeMillis();
		if((currentTime - lastClickTime)<this.clickIntervalMs){
			return false;
		}
		lastClickTime = currentTime;
		return true;
	}
	/** 设置学习步骤 */
	public void setStudyStep(byte step){
		studyStep = step;
	}
	/** 获取学习步骤 */
	public byte getStudyStep(){
		return studyStep;
	}
	/** 设置当前操作按键的状态标记 */
	public void setCurrentKeyState(byte tag){
		// The tag is written both to currentKey and to the map entry with the same property type.
		// This keeps the state the same when the two are different objects, as they can be for
		// custom keys.
		if(currentKey!=null){
			currentKey.setCodeIndex(tag);
			if (keyMap!=null && keyMap.get(currentKey.getPropertyType())!=null) {
				keyMap.get(currentKey.getPropertyType()).setCodeIndex(tag);
			}
		}
	}
	/** 获取红外转发器的类型编号 */
	public int getIrType(){
		return irType;
	}
	public String getTransmitterSerial(){
		return getIrSerial();
	}
	public int getTransmitterType(){
		return getIrType();
	}
	/** 获取红外转发器的序列号 */
	public String getIrSerial(){
		return irSerial;
	}
	public void loadIrSerial(int deviceId2) {
		// The returned array holds the type at index 0 and the serial at index 1. If it is null or
		// shorter than 2, the old irSerial and irType stay in place.
		String[] sns= remoteTable.getIrTypeAndSn(dbHelper.getDatabase3(),deviceId2);
		if (sns!= null && sns.length>1) {
			irSerial = sns[1];
			// The type is read as decimal and cut to 0..255, so "344" becomes 88. A non-numeric
			// string throws NumberFormatException out of this method.
			irType = Integer.parseInt(sns[0], 10) & 0xff;
			Log.println("==ir_sn==="+irSerial);
		}
	}
	/** 发送请求获取键值列表 */
	public void requestKeyData() {
		Log.println("===request_get_data======rc_id===="+remoteId+"=====device_id===="+deviceId);
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "遥控器界面", "请求获取按键信息和红外转发信息", "function:request_get_data");
		Log.println("=======ir_sn===="+irSerial);
		// Sends rc_id, device_id, user_id and a fixed model_id of 5, tagged REQUEST_KEYS. The
		// request is kept in getDataRequest so release can deactivate it. context must still be
		// set.
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(4);
		BasicNameValuePair rcId = new BasicNameValuePair("rc_id", new StringBuilder().append(remoteId).toString());
		pairs.add(rcId);
		BasicNameValuePair deviceId2 = new BasicNameValuePair("device_id", new StringBuilder().append(deviceId).toString());
		pairs.add(deviceId2);
		BasicNameValuePair userId = new BasicNameValuePair("user_id", new StringBuilder().append(UserInfo.userId).toString());
		pairs.add(userId);
		BasicNameValuePair modelId = new BasicNameValuePair("model_id", "5");
		pairs.add(modelId);
		Log.println("==request_get_data========params====="+pairs);
		// A second call replaces the stored request, so release can then deactivate only the
		// newest one.
		getDataRequest = new ControllerCallback(context, getRklistUrl, pairs, netListener, REQUEST_KEYS);
		getDataRequest.execute(new Object());
		
	}

	/**
	 * Sends the same request as requestKeyData without the upload log. It is tracked in
	 * updateDataRequest so both can be deactivated on their own.
	 */
	public void requestUpdateData() {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>(4);
		BasicNameValuePair rcId = new BasicNameValuePair("rc_id", new StringBuilder().append(remoteId).toString());
		pairs.add(rcId);
		BasicNameValuePair deviceId2 = new BasicNameValuePair("device_id", new StringBuilder().append(deviceId).toString());
		pairs.add(deviceId2);
		BasicNameValuePair userId = new BasicNameValuePair("user_id", new StringBuilder().append(UserInfo.userId).toString());
		pairs.add(userId);
		BasicNameValuePair modelId = new BasicNameValuePair("model_id", "5");
		pairs.add(modelId);
		Log.println("==request_update_data========params====="+pairs);
		updateDataRequest = new ControllerCallback(context, getRklistUrl, pairs, netListener, REQUEST_KEYS);
		updateDataRequest.execute(new Object());
	}

	/** 获取所有按键的副本 */
	public ArrayList<Key> getAllKeys(){
		// Returns copies, so callers can edit them without touching keyMap. The order follows
		// HashMap iteration and is not sorted.
		ArrayList<Key> keys = new ArrayList<Key>();
		if (keyMap !=null && keyMap.size()>0) {
			Key tempK = null;
			for (Integer k : keyMap.keySet()) {
				tempK = keyMap.get(k);
				if (tempK != null) {
					keys.add(tempK.copy());
				}
			}
		}
		return keys;
	}
	public HashMap<Integer,Key> getKeyMap(){
		return keyMap;
	}
	/** getKeyMap under the callers' name */
	public HashMap<Integer,Key> getKeys(){
		return keyMap;
	}
	/** Rebuilds the sorted key list from keyMap after the keys were loaded again. */
	public void updateKeys(){
		// Clearing first is needed because getSortedKeys rebuilds only an empty list.
		keyList.clear();
		getSortedKeys();
	}
	/** A key added by the user has no learned code yet. */
	public String getNewKeyCode(){
		return "";
	}
	public ArrayList<Key> getSortedKeys() {
		// Returns the internal list itself, so later addKey and removeKey calls show up in it.
		// Sorting happens only when the list is rebuilt.
		if (keyList == null || keyList.size()<1) {
			if (keyMap != null) {
				Key tempK = null;
				for (Integer k : keyMap.keySet()) {
					tempK = keyMap.get(k);
					keyList.add(tempK);
				}
				Collections.sort(keyList, new KeyComparator(this));
			}
		}
		return keyList;
	}

	public void clearKeys(){
		// After this, keys must be loaded again before selectKey or learning, because keyMap is
		// null.
		if (keyMap != null) {
			keyMap.clear();
			keyMap = null;
		}
	}
	public void onStart(){
		
	}
	public void onResume(){
		
	}
	public void onStop(){
		
	}
	/**
	 * The list is not sorted again. A key whose property type is already present replaces the map
	 * entry, but the list then holds both the old and the new object.
	 */
	public void addKey(Key k){
		if (keyMap != null) {
			keyMap.put(k.getPropertyType(), k);
		}
		if (keyList != null) {
			keyList.add(k);
		}
	}
	/**
	 * Removes from the map by property type and from the list by equals.
	 */
	public void removeKey(Key key) {
		if (keyMap !=null) {
			keyMap.remove(key.getPropertyType());
		}
		if (keyList != null) {
			keyList.remove(key);
		}
	}
	
	public void selectKey(int keyPropertyType){
		// Ids below -99 are custom key slots, made on demand when missing. For example, -103 gives
		// i = 103 - 100 + 1 = 4 and the name 自定义4. The new key has id and originalId -1 and this
		// remote's id.
		currentKey = keyMap.get(keyPropertyType);
		Log.println("currKey======"+currentKey+"===property_id==="+keyPropertyType);
		if (currentKey == null && keyPropertyType < -99) {
			// 自定义按键尚不存在时新建一个
			int i = Math.abs(keyPropertyType) - 100+1;
			Key temp = new Key();
			temp.setPropertyType(keyPropertyType);
			temp.setKeyName("自定义"+i);
			temp.setOriginalId(-1);
			temp.setId(-1);
			temp.setRcId(remoteId);
			currentKey = temp.copy();
			// The copy, not temp, goes into the map, so currentKey and the map entry are one
			// object and later code and flag changes reach both.
			keyMap.put(keyPropertyType, currentKey);
			Log.println("set_curr_key="+"currKey.property_id=="+currentKey.getPropertyType());
		}
	}

	public void onDetach(){
		
	}
	/**
	 * Puts every type-1 key whose code index is 1 back to 0, so the next sendCurrentKey on it
	 * sends keyCode first.
	 */
	public void onPowerOff() {
		Log.println("==========on_power_off=========");
		if (keyMap != null) {
			Key tempK = null;
			for (Integer k : keyMap.keySet()) {
				tempK = keyMap.get(k);
				if (tempK.getType() == 1 && tempK.getCodeIndex()==1) {
					keyMap.get(k).setCodeIndex((byte) 0);
				}
			}
		}
		if (keyMap != null) {
			Key tempK = null;
			for (Integer k : keyMap.keySet()) {
				tempK = keyMap.get(k);
				if (tempK.getType() == 1 && tempK.getCodeIndex()==1) {
					keyMap.get(k).setCodeIndex((byte) 0);
				}
			}
		}
		// currentKey is reset on its own as well, because it may not be the object stored in the
		// map.
		if (currentKey != null && currentKey.getType()==1 && currentKey.getCodeIndex()==1) {
			currentKey.setCodeIndex((byte) 0);
		}
	}
	
	public int startStudy() {
		// Returns 1 when the learn request was broadcast and -1 when no key is selected. The
		// parcel carries only the transmitter serial, so the reply is applied to whatever
		// currentKey is when it arrives.
		int result = 1;
		Log.println("====currKey==="+currentKey);
		if (currentKey != null) {
			Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "遥控器界面", "发送学习指令,进入学习状态", "红外转发器序列号："+irSerial+";红外转发器类型:"+irType);
			// The flags are set before the broadcast so the reply is not dropped by the studying
			// check in onStudyResponse.
			studying = true;
			stopStudying = false;
			Log.println("====property_type==="+currentKey.getPropertyType()+"==ir_type=="+irType+"==ir_sn=="+irSerial);
			Intent request = new Intent();
			request.setAction("app.sh.iuiot.action_router_request");
			StudyParcel parcel = new StudyParcel('\u1012');
			parcel.setIrSn(irSerial);
			request.putExtra("router_request_parcel", parcel);
			context.sendBroadcast(request);
		}else{
			result = -1;
		}
		return result;
	}
	
	public void onStudyResponse(BaseParcel response) {
		// A reply result of 0 means a code was learned. Opera flag 2 marks the key as changed so
		// the bulk saves include it. Type-0 keys finish after one code. Other types need two
		// replies: step 0 stores keyCode, moves to step 1 and starts learning again without
		// telling the listener, and step 1 stores keyCode2 and resets to step 0. A failed reply
		// resets the step and reports false.
		boolean result = false;
		boolean complete = true;
		Log.println("=on_response_study===is_studing==="+studying+"====="+"is_stop_studying==="+stopStudying);
		if (studying) {
			try {
				// A parcel of another class throws ClassCastException here; it is caught below and
				// reported as failure.
				StudyParcel p = (StudyParcel)response;
				if (p != null && p.getResult() == 0) {
					Log.println("===on_response_study=update_keys="+keyMap+"===currKey="+currentKey);
					Log.println("=====on_response_study=currKey.get_property_type()==="+currentKey.getPropertyType());
					Log.println("=====on_response_study==update_keys.get(currKey.get_property_type())==="+keyMap.get(currentKey.getPropertyType()));
					keyMap.get(currentKey.getPropertyType()).setOperaFlag((byte) 2);
					if (keyMap.get(currentKey.getPropertyType()) .getType() == 0) {
						//点按键学习
						currentKey.setKeyCode(p.getCode());
						keyMap.get(currentKey.getPropertyType()).setKeyCode(currentKey.getKeyCode());
						complete = true;
						result = true;
					}else{
						Log.println("=====study_step==="+studyStep+"==studyParcel.get_code()=="+p.getCode());
						if (studyStep == 0) {
							Log.println("====on====step==0==");
							//逐按键学习的第一步
							studyStep = 1;
							currentKey.setKeyCode(p.getCode());
							keyMap.get(currentKey.getPropertyType()).setKeyCode(currentKey.getKeyCode());
							startStudy();
							complete = false;
						}else if (studyStep == 1) {
							Log.println("====on====step==1==");
							//逐按键学习的第二步
							studyStep = 0;
							currentKey.setKeyCode2(p.getCode());
							keyMap.get(currentKey.getPropertyType()).setKeyCode2(currentKey.getKeyCode2());
							complete = true;
							result = true;
						}else{
							complete = false;
						}
					}
				}else{
					studyStep = 0;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
				complete = true;
			}
			// The learning outcome is reported through onPowerChanged, and only when no second
			// code is still awaited.
			if (complete && studyListener != null) {
				studyListener.onPowerChanged(result);
			}
		}
	}

	public void onStopStudyResponse(BaseParcel response) {
		// stopStudying is cleared first. The catch branch logs and notifies too, so the listener
		// hears a result on every path.
		boolean result = false;
		stopStudying = false;
		try {
			if (response != null && response.getResult() == 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "空调遥控器界面", "停止学习结果", "停止学习："+(result?"成功":"失败"));
			if (studyListener != null) {
				studyListener.onEnabledChanged(result);
			}
			return;
		}
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "空调遥控器界面", "停止学习结果", "停止学习："+(result?"成功":"失败"));
		if (studyListener != null) {
			studyListener.onEnabledChanged(result);
		}
	}

	public void requestStopStudy() {
		Log.println("=on_request_stop_study====currKey==="+currentKey);
		// studying is cleared even when no key is selected, so late learning replies are ignored.
		// The stop request is broadcast only when a key is selected.
		studying = false;
		if (currentKey != null ) {
			stopStudying = true;
			Log.println("=on_request_stop_study====get_property_type==="+currentKey.getPropertyType());
			Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "遥控器界面", "请求停止学习", null);
			
			Intent request = new Intent();
			request.setAction("app.sh.iuiot.action_router_request");
			StudyParcel p = new StudyParcel('\u1014');
			p.setIrSn(irSerial);
			request.putExtra("router_request_parcel", p);
			context.sendBroadcast(request);
		}
	}
	/** setKeyState under the callers' name */
	public void updateKeyState(int keyPty, byte tag){
		setKeyState(keyPty, tag);
	}
	/**
	 * Sets the key's opera flag, not its code index. A non-zero flag makes the bulk saves upload
	 * the key. Unknown property types are ignored.
	 */
	public void setKeyState(int keyPty,byte tag){
		if (keyMap != null && keyMap.size()>0) {
			Key key = keyMap.get(keyPty);
			if (key != null) {
				key.setOperaFlag(tag);
			}
		}
		
	}
	/**
	 * Returns -1 for a null key and otherwise 0 as soon as the client is created. The real outcome
	 * reaches callback through KeyDeleteListener. The server id of the key is sent, not its
	 * property type.
	 */
	public int requestDeleteKey(Key key,ResultCallback callback) {
		int result = 0;
		if (key == null) {
			result = -1;
			return result;
		}
		
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(2);
		BasicNameValuePair userId = new BasicNameValuePair("user_id", new StringBuilder().append(UserInfo.userId).toString());
		pairs.add(userId);
		BasicNameValuePair id = new BasicNameValuePair("id", new StringBuilder().append(key.getId()).toString());
		pairs.add(id);
		
		deleteKeyClient = new NetClient(context, deleteKeyUrl, new KeyDeleteListener(this,key,callback), pairs);  
		return result;
	}
	/** 添加自定义按键 */
	public int requestAddKey(Key key,ResultCallback callback) {
		int result = 0;
		if (key == null) {
			result = -1;
			return result;
		}
		
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(6);
		BasicNameValuePair type = new BasicNameValuePair("type", new StringBuilder().append(key.getType()).toString());
		pairs.add(type);
		BasicNameValuePair ir_keyId = new BasicNameValuePair("zzgx_irkey_id", new StringBuilder().append(key.getOriginalId()).toString());
		pairs.add(ir_keyId);
		BasicNameValuePair userId = new BasicNameValuePair("user_id", new StringBuilder().append(UserInfo.userId).toString());
		pairs.add(userId);
		BasicNameValuePair remoteCId = new BasicNameValuePair("rc_id", new StringBuilder().append(key.getRcId()).toString());
		pairs.add(remoteCId);
		BasicNameValuePair deviceId2 = new BasicNameValuePair("device_id", new StringBuilder().append(deviceId).toString());
		pairs.add(deviceId2);
		BasicNameValuePair name = new BasicNameValuePair("text", new StringBuilder().append(key.getKeyName()).toString());
		pairs.add(name);
		System.out.println("==on_request_add_key==pairs=="+pairs);
		addKeyClient = new NetClient(context, addCustomKeyUrl, new KeyAddResultHandler(this,key,callback), pairs);  
		return result;
	}
	/** 修改自定义按键 */
	public int requestRenameKey(Key key,ResultCallback callback) {
		// Renaming uses the same request as any key update; only the key's fields decide what the
		// server stores.
		return this.requestUpdateKey(1, key, callback );
	}
	/** Saves the keys changed while learning (saveModifiedKeys). */
	public int requestUpdateKey() {
		return saveModifiedKeys();
	}
	/**
	 * Returns -1 for a null key and otherwise 0 at once. The server answer goes to
	 * ChangeKeyNameCallback and then to callback.
	 */
	public int requestUpdateKey(int updateType,Key key,ResultCallback callback) {
		int result = 0;
		if (key == null) {
			result = -1;
			return result;
		}
		Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "遥控器界面", "请求修改按键名称和类型", "按键名称："+key.getKeyName()+";按键类型："+key.getType());
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(6);
		BasicNameValuePair userId = new BasicNameValuePair("user_id", new StringBuilder().append(UserInfo.userId).toString());
		pairs.add(userId);
		BasicNameValuePair remoteCId = new BasicNameValuePair("rc_id", new StringBuilder().append(key.getRcId()).toString());
		pairs.add(remoteCId);
		BasicNameValuePair deviceId2 = new BasicNameValuePair("device_id", new StringBuilder().append(deviceId).toString());
		pairs.add(deviceId2);
		BasicNameValuePair pId = new BasicNameValuePair("property_id", new StringBuilder().append(key.getPropertyType()).toString());
		pairs.add(pId);
		BasicNameValuePair name = new BasicNameValuePair("text", new StringBuilder().append(key.getKeyName()).toString());
		pairs.add(name);
		BasicNameValuePair type = new BasicNameValuePair("type", new StringBuilder().append(key.getType()).toString());
		pairs.add(type);
		BasicNameValuePair ir_keyId = new BasicNameValuePair("zzgx_irkey_id", new StringBuilder().append(key.getOriginalId()).toString());
		pairs.add(ir_keyId);
		keySaveClient = new NetClient(context, setCustomKeyUrl, new ChangeKeyNameCallback(this,key,callback), pairs);  
		return result;
	}
	/** Uploads the changed keys; negative when nothing was changed (uploadModifiedKeys). */
	public int getSaveState(){
		return uploadModifiedKeys();
	}
	/** 上传修改过的Key */
	public int  uploadModifiedKeys(){
		// Builds a JSON array by hand from every key with a non-zero opera flag. For example, two
		// changed keys give [{...},{...}]. It returns -1 when nothing changed and 0 otherwise, and
		// it also returns 0 when no keys are loaded, so 0 does not prove an upload started.
		int result = 0;
		if (keyMap !=null && keyMap.size()>0) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			Key tempK = null;
			int modifyCount = 0;
			for (Integer k : keyMap.keySet()) {
				Log.println("=====update_keys.get(k).property_id==="+keyMap.get(k).getPropertyType()+"====operflag=="+keyMap.get(k).getOperaFlag());
				if (keyMap.get(k).getOperaFlag() != 0) {
					//如果有改动
					sb.append("{");
					tempK = keyMap.get(k);
					Log.println("=======tempK==get_original_id==="+tempK.getOriginalId());
					// A key with original id 0 gets flag 1 and its own id as original id before it
					// is written, so the server receives a non-zero zzgx_irkey_id for it.
					if ((tempK).getOriginalId() == 0) {
						tempK.setOperaFlag((byte) 1);
						tempK.setOriginalId(tempK.getId());
					}
					sb.append("\"id\":\""+tempK.getId()+"\",");
					// Only the name is escaped through JSONObject.quote. The codes and numbers are
					// placed between quotes as they are.
					sb.append("\"text\":" + JSONObject.quote(String.valueOf(tempK.getKeyName())) + ",");
					sb.append("\"ir_code\":\"" + tempK.getKeyCode() + "\",");
					sb.append("\"ir_code2\":\"" + tempK.getKeyCode2() + "\",");
					sb.append("\"type\":\"" + tempK.getType() + "\",");
					sb.append("\"zzgx_irkey_id\":\""+tempK.getOriginalId()+"\",");
					sb.append("\"property_id\":\"" + tempK.getPropertyType() + "\"");
					sb.append("},");
					modifyCount++;
				}
			}
			if (modifyCount > 0) {
				// With at least one entry the builder ends in "},", so this removes the comma
				// after the last object.
				if (sb.lastIndexOf(",")>-1) {
					sb = new StringBuilder(sb.subSequence(0, sb.length()-1));
				}
				sb.append("]");
				this.saveKeyList(sb.toString().trim());
			}else{
				result = -1;
			}
			Log.println(sb.toString());
			
		}
		return result;
	}
	/**
	 * Posts rc_id, device_id, user_id and the list to the bulk custom-key endpoint, and
	 * SaveKeysCallback handles the answer. Nothing happens once release has cleared context.
	 */
	public void saveKeyList(String list) {
		if (context != null) {
			Log.uploadLog(context.getApplicationContext(), context.getClass().getName(), "遥控器界面", "保存按键信息", "设备id:"+deviceId+";按键列表："+list);
			ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair rcId = new BasicNameValuePair(
					"rc_id", new StringBuilder().append(remoteId).toString());
			pairs.add(rcId);
			BasicNameValuePair deviceId2 = new BasicNameValuePair(
					"device_id", new StringBuilder().append(deviceId).toString());
			pairs.add(deviceId2);
			BasicNameValuePair userId = new BasicNameValuePair(
					"user_id", new StringBuilder().append(UserInfo.userId).toString());
			pairs.add(userId);
			BasicNameValuePair urlBNVP = new BasicNameValuePair("list", list);
			pairs.add(urlBNVP);
			Log.println("=====do_save==params===" + pairs);
			String url = new StringBuilder().append(AppSettings.serverAddress).append("app-json/app_set_custom_key_all_more").toString();
			keySaveClient = new NetClient(context, url, new SaveKeysCallback(this), pairs);
		}
	}
	/**
	 * Same entry format as uploadModifiedKeys plus opera_flag, sent through saveRemoteKeys to the
	 * per-remote list endpoint. It returns -1 on every path, whether or not something was sent.
	 */
	public int saveModifiedKeys(){
		int result = -1;
		if (keyMap !=null && keyMap.size()>0) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			Key tempK = null;
			int modifyCount = 0;
			for (Integer k : keyMap.keySet()) {
				if (keyMap.get(k).getOperaFlag() != 0) {
					//如果有改动
					sb.append("{");
					tempK = keyMap.get(k);
					Log.println("=======tempK==get_original_id==="+tempK.getOriginalId());
					if ((tempK).getOriginalId() == 0) {
						tempK.setOperaFlag((byte) 1);
						tempK.setOriginalId(tempK.getId());
					}
					sb.append("\"id\":\""+tempK.getId()+"\",");
					sb.append("\"text\":" + JSONObject.quote(String.valueOf(tempK.getKeyName())) + ",");
					sb.append("\"ir_code\":\"" + tempK.getKeyCode() + "\",");
					sb.append("\"ir_code2\":\"" + tempK.getKeyCode2() + "\",");
					sb.append("\"type\":\"" + tempK.getType() + "\",");
					sb.append("\"zzgx_irkey_id\":\""+tempK.getOriginalId()+"\",");
					sb.append("\"property_id\":\"" + tempK.getPropertyType() + "\",");
					sb.append("\"opera_flag\":\"" + tempK.getOperaFlag() + "\"");
					sb.append("},");
					modifyCount++;
				}
			}
			// With no changed key the builder holds only "[", which has no comma, so it becomes
			// "[]" and is not sent.
			if (sb.lastIndexOf(",")>-1) {
				sb = new StringBuilder(sb.subSequence(0, sb.length()-1));
			}
			sb.append("]");
			if (modifyCount > 0) {
				this.saveRemoteKeys(sb.toString().trim());
			}
			Log.println(sb.toString());
			return -1;
		}
		return result;
	}
	
	/**
	 * Despite the name, this looks up by property type, the map key, and returns null when no keys
	 * are loaded.
	 */
	public Key getKeyById(int pId) {
		if (keyMap == null || keyMap.size() == 0) {
			return null;
		}
		return keyMap.get(pId);
	}
	
	/**
	 * Searches by Key.getId, and the last match in iteration order wins. dataKeys must not be
	 * null.
	 */
	public Key findKeyById(HashMap<Integer, Key> dataKeys, int pId) {
		Key k = null;
		for (Integer i : dataKeys.keySet()) {
			if (dataKeys.get(i).getId() == pId) {
				k = dataKeys.get(i);
			}
		}
		return k;
	}
	
	/**
	 * Only rc_id and the list are sent, and SyncKeysCallback handles the answer. keySaveClient is
	 * replaced, so release cancels only the newest save.
	 */
	public void saveRemoteKeys(String list){
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair rcId = new BasicNameValuePair(
				"rc_id", new StringBuilder().append(remoteId).toString());
		pairs.add(rcId);
		BasicNameValuePair urlBNVP = new BasicNameValuePair("list", list);
		pairs.add(urlBNVP);
		Log.println("=====do_save==params===" + pairs);
		keySaveClient = new NetClient(context,
				setRklistUrl, new SyncKeysCallback(this), pairs);
	}
	
	public void onSyncDone(boolean done, String errorMsg) {
		
	}
	/**
	 * After this, calls that use context, such as startStudy, sendCode and the requests, cannot
	 * work. onKeysReturned and onKeysFetched ignore late results because context is null.
	 */
	public void release(){
		if (getDataRequest != null) {
			getDataRequest.deactivate(true);
			getDataRequest = null;
		}
		if (updateDataRequest != null) {
			updateDataRequest.deactivate(true);
			updateDataRequest = null;
		}
		if (syncClient != null) {
			syncClient.cancel();
		}
		if (keySaveClient != null) {
			keySaveClient.cancel();
		}
		if (addKeyClient != null) {
			addKeyClient.cancel();
		}
		if (deleteKeyClient!=null) {
			deleteKeyClient.cancel();
		}
		handler = null;
		if (requestClient != null) {
			requestClient.cancel();
			requestClient = null;
		}
		
		netListener = null;
		studyListener = null;
		context = null;
		if (keyMap != null) {
			keyMap.clear();
		}
		keyMap = null;
		currentKey = null;
		remoteController = null;
		// The helper is closed even when it came from setDbHelper, so a shared helper is closed
		// for its other users too.
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		if (remoteTable != null) {
			remoteTable = null;
		}
		
	}
	public boolean isBlank(String str){
		// Whitespace-only strings count as blank.
		return str == null || str.trim().length() == 0;
	}
	/** getKeyLabel under the callers' name */
	public String getActionName(int roler, Key key) {
		return getKeyLabel(roler, key);
	}
	/**
	 * A null key gives "". For the listed roler values, type-1 keys with property type 1, 30, 200
	 * or 300 show 开机 or 关机 from isOn. Every other case shows the key name.
	 */
	public String getKeyLabel(int roler, Key key) {
		String label = "";
		if (key != null) {
			switch (roler) {
			default:
				// 默认逻辑
				label = key.getKeyName();
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 15:
				System.out.println("===code_type=="+key.getType()+"===property_id=="+key.getPropertyType());
				if (key.getType() == 1) {
					//开关
					if (key.getPropertyType() > 0 && (key.getPropertyType() == 30 || 
							key.getPropertyType() == 1 || key.getPropertyType() == 300 || 
							key.getPropertyType() == 200)) {
					//开机和关机处理
						if (key.isOn()) {
							label = "开机";
						}else{
							label = "关机";
						}
					}else{
						label = key.getKeyName();
					}
				}else{
					label = key.getKeyName();
				}
				break;
			}
		}
		
		return label;
	}
	
	/**
	 * Without initTable, dbHelper stays null until setDbHelper is called. irType keeps its default
	 * 0xe0.
	 */
	public RemoteKeyManager(Context context,int rId,int dId,String dName,SwitchCallback l,boolean initTable) {

		this.context = context;
		initHandler();
		this.remoteId = rId;
		this.deviceId = dId;
	
		studyListener = l;
		if (initTable) {
			dbHelper = new DbOperator(context);
		}
		remoteTable = new CRemoteController();
		lastClickTime = System.currentTimeMillis();
	}
	
	/**
	 * This form always creates its own DbOperator.
	 */
	public RemoteKeyManager(Context context,int rId,int dId,String dName,SwitchCallback l) {

		this.context = context;
		initHandler();
		this.remoteId = rId;
		this.deviceId = dId;
	
		studyListener = l;
		dbHelper = new DbOperator(context);
		remoteTable = new CRemoteController();
		lastClickTime = System.currentTimeMillis();
	}
	/**
	 * 
	 * @param context
	 * @param rId 遥控器id
	 * @param dId 设备id
	 * @param dName 设备名称
	 * @param irType 转发器类型
	 * @param l
	 * @param initTable 是否创建数据库操作对象
	 */
	public RemoteKeyManager(Context context,int rId,int dId,String dName,int irType,SwitchCallback l,boolean initTable) {

		this.context = context;
		initHandler();
		this.remoteId = rId;
		this.deviceId = dId;
		// This irType is used until loadIrSerial replaces it.
		this.irType = irType;
		studyListener = l;
		if (initTable) {
			dbHelper = new DbOperator(context);
		}
		remoteTable = new CRemoteController();
		lastClickTime = System.currentTimeMillis();
	}
	/**
	 * Creates an empty map if needed. When the empty flag is set and remoteController is present,
	 * its keys are copied in. If it has none, the result becomes -1 with a no-keys message. The
	 * outcome goes to onStatusChanged, and keyList is not rebuilt, so updateKeys is needed.
	 */
	public void onKeysReturned(boolean empty, int result,String errorMsg) {
		String message = errorMsg;
		if (context != null) {
			if (keyMap == null) {
				keyMap = new HashMap<Integer, Key>();
			}
			if (empty) {
				if (remoteController != null) {
					HashMap<Integer, Key> k = remoteController.getKeyMap();
					message = null;
					if (k != null && k.size() !=0) {
						// 移除操作
						if (keyMap != null) {
							keyMap.clear();
							// The old map object is cleared before being replaced, so anyone still
							// holding it from getKeyMap sees it empty.
							keyMap = new HashMap<Integer, Key>(k.size());
						}
						for (Integer i : k.keySet()) {
							// Entries are stored again under each key's own property type rather
							// than under the source map's key.
							keyMap.put(k.get(i).getPropertyType(), k.get(i));
						}
					}else{
						// 通知用户 当前遥控器没有按键数据
						keyMap = new HashMap<Integer, Key>(0);
						result = -1;
						message = "当前遥控器没有按键信息";
					}
				}
				if (studyListener != null) {
					studyListener.onStatusChanged(result,message);
				}
			}else{
				if (studyListener != null) {
					studyListener.onStatusChanged(result,message);
				}
			}
		}
	}

	public int sendCurrentKeyCode() {
		return sendCurrentKey();
	}
	/**
	 * Returns -2 without a serial, -1 with no key or only blank codes, and 1 after sending. Type 2
	 * sends keyCode and then keyCode2, whichever are present. Type 0 sends keyCode, or keyCode2
	 * when keyCode is blank. Other types pick by code index, and type 1 also flips it: with index
	 * 0 it sends keyCode and moves to 1, and the next press sends keyCode2 and moves back to 0.
	 */
	public int sendCurrentKey() {
		int result = -1;
		if (irSerial ==null ||  irSerial.trim().length() == 0) {
			result = -2;
			return result;
		}
		if (currentKey != null) {
			Log.println("==currKey.get_code_type()=="+currentKey.getType()+"===send_code_step=="+currentKey.getCodeIndex());
			Log.println("=======code==="+currentKey.getKeyCode());
			Log.println("=======code2==="+currentKey.getKeyCode());
			if (currentKey.getType() == 2) {
				currentKey.setCodeIndex((byte) 0);
				if (TextUtils.isEmpty(currentKey.getKeyCode())) {
					// code为空
					if (!TextUtils.isEmpty(currentKey.getKeyCode2())) {
						sendCode(currentKey.getKeyCode2());
						result = 1;
					}
				}else{
					// code不为空直接发送code
					sendCode(currentKey.getKeyCode());
					if (!TextUtils.isEmpty(currentKey.getKeyCode2())) {
						sendCode(currentKey.getKeyCode2());
					}
					result = 1;
				}
				return result;
			}
			String code;
			if (currentKey.getType() == 0) {
				//一般响应按键 单击
				code = currentKey.getKeyCode();
				if (isBlank(code)) {
					code = currentKey.getKeyCode2();
				}
			}else if (currentKey.getCodeIndex() == 0) {
				code = currentKey.getKeyCode();
			}else{
				code = currentKey.getKeyCode2();
			}
			if (!isBlank(code)) {
				if (currentKey.getType() == 1) {
					//切换按键：改变当前按键的状态
					if (currentKey.getCodeIndex() == 0) {
						setCurrentKeyState((byte) 1);
					}else{
						setCurrentKeyState((byte) 0);
					}
				}
				//通知红外转发器发送编码
				sendCode(code);
				result = 1;
			}
		}
		return result;
	}
	/**
	 * Like sendCurrentKey, but for types other than 0 and 2 the caller's codeType sets the state
	 * before the code is chosen, and nothing is toggled. For example, codeType 1 sends keyCode2.
	 * The type argument is not read.
	 */
	public int sendKeyWithType(int type,byte codeType) {
		int result = -1;
		if (irSerial ==null ||  irSerial.trim().length() == 0) {
			result = -2;
			return result;
		}
		if (currentKey != null) {
			Log.println("==currKey.get_code_type()=="+currentKey.getType()+"===send_code_step=="+currentKey.getCodeIndex()+"==code_type=="+codeType);
			String code = "";
			Log.println("=======code==="+currentKey.getKeyCode());
			Log.println("=======code2==="+currentKey.getKeyCode2());
			if (currentKey.getType() == Integer.parseInt("02", 16)) {
				currentKey.setCodeIndex((byte) 0);
				if (TextUtils.isEmpty(currentKey.getKeyCode())) {
					// code为空
					if (TextUtils.isEmpty(currentKey.getKeyCode2())) {
					}else{
						sendCode(currentKey.getKeyCode2());
						result = 1;
					}
				}else{
					// code不为空直接发送code
					sendCode(currentKey.getKeyCode());
					if (!TextUtils.isEmpty(currentKey.getKeyCode2())) {
						sendCode(currentKey.getKeyCode2());
					}
					result = 1;
				}
				return result;
				
			}else if (currentKey.getType() == Integer.parseInt("00", 16)) {
				//一般响应按键 单击
				code = currentKey.getKeyCode();
				if (isBlank(code)) {
					code = currentKey.getKeyCode2();
				}
			}else{
				//先设置按键状态，再按状态选择code或code2
				setCurrentKeyState(codeType);
				if (currentKey.getCodeIndex() == Integer.parseInt("00", 16)) {
					code = currentKey.getKeyCode();
				}else{
					code = currentKey.getKeyCode2();
				}
				
			}
			if (!isBlank(code)) {
				//通知红外转发器发送编码
				sendCode(code);
				result = 1;
			}
		}
		return result;
	}
	/**
	 * Each call makes its own broadcast, so type-2 keys send two. Transmitters whose low type byte
	 * is 71, 88 or 92 get a different command char. context must still be set.
	 */
	public void sendCode(String code){
		Intent request = new Intent();
		request.setAction("app.sh.iuiot.action_router_request");
		SendCodeParcel parcel = new SendCodeParcel('\u1016');
		if ((irType&0xff) == 71 || (irType&0xff) == 88 || (irType&0xff) == 92) {
			parcel = new SendCodeParcel('\u1018');
		}
		parcel.setIrSn(irSerial);
		parcel.setCode(code);
		request.putExtra("router_request_parcel", parcel);
		context.sendBroadcast(request);
	}
	public void onKeysReturnedPlaceholder() {
		
	}

	public void onError(int result, String errorMsg) {
		
	}

	/**
	 * Works like onKeysReturned, but success and failure are both reported through onError. On the
	 * remoteController path the incoming errorMsg is kept instead of being set to null.
	 */
	public void onKeysFetched(boolean empty, int result, String errorMsg) {
		String message = errorMsg;
		if (context != null) {
			if (keyMap == null) {
				keyMap = new HashMap<Integer, Key>();
			}
			if (empty) {
				if (remoteController != null) {
					HashMap<Integer, Key> k = remoteController.getKeyMap();
					if (k != null && k.size() !=0) {
						// 移除操作
						if (keyMap != null) {
							keyMap.clear();
							keyMap = new HashMap<Integer, Key>(k.size());
						}
						for (Integer i : k.keySet()) {
							keyMap.put(k.get(i).getPropertyType(), k.get(i));
						}
					}else{
						// 通知用户 当前遥控器没有按键数据
						keyMap = new HashMap<Integer, Key>();
						result = -1;
						message = "遥控器没有按键信息";
					}
				}
				if (studyListener != null) {
					studyListener.onError(result,message);
				}
			}else{
				if (studyListener != null) {
					studyListener.onError(result,message);
				}
			}
		}
	}
	/**
	 * Each call starts a new ProfileActionThread with these values. No reference to it is kept, so
	 * release cannot stop it.
	 */
	public void startWorker(final int relativeTime, final String deviceName, final int profileId,
            final Class targetActivity, final String deviceSn, final int actionValue, final int routePos,
            final String time1, final String time2, final int week) {
    	ProfileActionThread t = new ProfileActionThread(this, relativeTime, deviceName, profileId, targetActivity, deviceSn, actionValue, routePos, time1,
                time2, week);
    	t.start();
    }
}
