/*
 * Receives JPush broadcasts and acts only on custom messages; registration, notification, open,
 * rich push and connection events are just logged. A custom message is parsed on a
 * PushProcessThread. If it belongs to the signed-in family, it becomes a system notification and a
 * stored information row, and is rebroadcast inside the app through the handler. The handler is
 * created in handlePushMessage before any worker starts, and broadcastPushInfo needs it to be set.
 * The information table is opened lazily and closed after each insert.
 */
package app.sh.iuiot.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.sh.iuiot.R;
import app.sh.iuiot.app.InformationActivity2;
import app.sh.iuiot.control.table.CInformation;
import app.sh.iuiot.control.table.DbOperator;
import app.sh.iuiot.smarthome.model.table.Information;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.JSON;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	
	final String logTag = "JPush";
	/**
	 * Same code that PushHandler's switch handles, so relayed intents are broadcast.
	 */
	final byte messageType = 100;
	CInformation informationTable;
	Handler handler;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();		
		// Without extras there is nothing to log or process, so every action is ignored.
		if (bundle == null) {
			return;
		}
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(logTag, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(logTag, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
			handlePushMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(logTag, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(logTag, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(logTag, "[MyReceiver] 用户点击打开了通知");		
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(logTag, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Connection state is read from the intent itself, with false if the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(logTag, "[MyReceiver]" + intent.getAction() +" connected:" + connected);	
		} else {
			Log.d(logTag, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// The notification id is stored as an int, so it is read with getInt; every other key is
		// read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	// process the custom message on a worker thread
	public void handlePushMessage(Context context, Bundle bundle) {
		// Created on the calling thread, normally the main thread in onReceive, so later sends
		// from the worker are handled there.
		if (handler == null) {
			handler = new PushHandler(this, context);
		}
		// A new thread per message; several messages can be processed at once, all sharing this
		// receiver's fields.
		new PushProcessThread(this, context, bundle).start();
	}
	
	public String toHex(byte intByte) {
		// Masking to 0..255 stops negative bytes from sign-extending: (byte)-1 gives "ff", not
		// "ffffffff".
		String s = Integer.toHexString(intByte & 0xff);
		if (s.length() < 2) {
			// A single digit gets a leading zero: 10 gives "a", which becomes "0a".
			s = "0" + s;
		}
		return s;
	}
	
	public String padTwoDigits(int intNumber) {
		String s = "" + intNumber;
		// Any value below 10 is prefixed with a zero: 7 gives "07", while 12 stays "12".
		if (intNumber < 10) {
			s  = "0" + intNumber;
		}
		return s;
	}
	final void processCustomMessage(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		System.out.println("==json===" + json);
		// An empty extra or JSON that fails to parse leaves jsonObject null, so nothing else
		// happens.
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (jsonObject != null) {
				short cmd_type = (short) JSON.getInt(jsonObject, "cmd_type");
				// Only the low byte is kept: 0x1A3 becomes 0xA3, stored as byte -93.
				byte device_type = (byte)(JSON.getInt(jsonObject, "device_type") & 0xff);
				byte cmd = (byte)(JSON.getInt(jsonObject, "cmd") & 0xff);
				String id_str = JSON.getString(jsonObject, "id_str");
				String value_str = JSON.getString(jsonObject, "value_str");
				String date_time = JSON.getString(jsonObject, "time");
				String family_id = JSON.getString(jsonObject, "family_id");
				String family_name = JSON.getString(jsonObject, "family_name");
				
				app.sh.iuiot.utils.Log.println("====push------from family_id===" + family_id + "===title===" + title + "===content=" + content);
				
				JSON.getString(jsonObject, "door_name");
				
				app.sh.iuiot.utils.Log.println("=processCustomMessage()==cmd_type=" + Integer.toHexString((int)cmd_type & 0xFFFF)
						+ "=device_type=" + Integer.toHexString((int)device_type) + "==cmd==" + Integer.toHexString((int)cmd)
						+ "==id_str=="+ id_str + "=value_str=" + value_str);				
				
				// make sn key
				if (id_str == null || id_str.length() == 0) {
					// Without a device id no key can be built, so no notification or row is made.
					return;
				}
				// The key is two hex digits of device type followed by the id: device_type 0x0A
				// and id_str "123" give "0a123".
				String sn = toHex(device_type) + id_str;
				System.out.println("jpush sn=" + sn + ";id_str==" + id_str);
				
				// A cmd byte of 0xff, which reads as -1, produces no notification.
				if (cmd != -1) {
					int new_family_id = 0;
					try {
						// An empty family_id becomes 0, which fails showNotification's check of at
						// least 1; non-numeric text ends processing here.
						new_family_id = TextUtils.isEmpty(family_id) ? 0 : Integer.parseInt(family_id, 10);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// device_type is passed again as group_id and cmd as child_id, widened with
					// sign: cmd 0x85 gives child_id -123.
					showNotification(context, sn, cmd_type, device_type, cmd, id_str, value_str, device_type, cmd, title, content, date_time, new_family_id, family_name, bundle);					
				}				
			}
		}		
	}
	
	public void showNotification(Context context, String sn, short cmd_type, byte device_type, byte cmd, String id_str, String value_str,
			int group_id, int child_id, String title, String content, String date_time, int family_id, String family_name, 
				Bundle bundle) {
		// Family ids below 1 produce nothing at all.
		if (family_id >= 1) {
			
			System.out.println("==UserInfo.family_id=" + UserInfo.familyId);
			
			// 从数据库查询当前登录家庭id
			UserInfo user_info = new UserInfo(context);
			DbOperator dbHelper = new DbOperator(context);
			// The current user is loaded only if the database opened; otherwise the default
			// UserInfo decides the auto-login test.
			if (dbHelper != null && dbHelper.getDatabase3().isOpen()) {
				user_info.loadCurrentUser(dbHelper.getDatabase3());
			}
			// Pushes are shown only while auto-login is on; the helper is closed on both paths.
			if (!user_info.isAutoLogin()) {
				dbHelper.close();
				return;
			}
			
			System.out.println("==userInfo.is_auto_login()=" + user_info.isAutoLogin());
			dbHelper.close();
			
			user_info.getFamilyId();
			user_info.releasePrefs();
			
			Log.d("JPush", "UserInfo.family_id===" + UserInfo.familyId);
			// The shared familyId, not the loaded instance, decides whether a family is signed in.
			if (UserInfo.familyId < 1) {
				return;
			}
			
			// A non-empty family_name alone is enough to accept a push from another family.
			boolean isFamilyName = TextUtils.isEmpty(family_name) ? false : true;
			
			// 推送信息中的family_id是本家庭或者授权家庭，才能处理数据
			if (family_id == UserInfo.familyId || isFamilyName) {
				Log.d("JPush", "Jpush is my push message");
				NotificationManager manager;
				Notification notif;
				manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				notif = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
				Intent resultIntent = new Intent(context, InformationActivity2.class);
				// InformationActivity2 receives action 100, the child id and the whole original
				// push bundle.
				resultIntent.putExtra("action", 100);
				resultIntent.putExtra("notification_id", child_id);
				resultIntent.putExtra("push_data", bundle);
				resultIntent.setData(Uri.parse("custom://" + System.currentTimeMillis())); // unique data per notification intent
				// Request code 0 with FLAG_UPDATE_CURRENT would otherwise reuse one PendingIntent
				// and overwrite older extras; the unique data set above keeps each notification's
				// intent separate.
				PendingIntent appIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notif.setLatestEventInfo(context, title, content, appIntent);
				
				// An empty custom sound falls back to the default sound.
				if (TextUtils.isEmpty(UserInfo.getCustomPushSound())) {
					notif.defaults = Notification.DEFAULT_SOUND;
				} else {
					System.out.println("==UserInfo.get_custome_push_sound()==" + UserInfo.getCustomPushSound());
					if (UserInfo.getCustomPushSound().indexOf("/") == 0) {
						Uri uri = null;
						if (new File(UserInfo.getCustomPushSound()).exists()) {
							try {
								uri = Uri.parse("file://" + UserInfo.getCustomPushSound());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (uri == null) {
							System.out.println("=====uri===00==");
							notif.defaults = Notification.DEFAULT_SOUND;
						} else {
							System.out.println("=====uri===11==" + uri.toString());
							notif.sound = Uri.parse("file://" + UserInfo.getCustomPushSound());
						}
					} else {
						// Any other value is taken as a URI string as it is.
						Uri uri = Uri.parse(UserInfo.getCustomPushSound());
						if (uri != null) {
							System.out.println("=====uri===22==" + uri.toString());
							notif.sound = uri;
						} else {
							System.out.println("=====uri===33==");
							notif.defaults = Notification.DEFAULT_SOUND;
						}
					}
				}
				
				// Assigned rather than OR'd, so it replaces any earlier flags; the notification is
				// dismissed when tapped.
				notif.flags = Notification.FLAG_AUTO_CANCEL;
				// child_id is the notification id, so a later push with the same cmd replaces the
				// earlier one.
				manager.notify(child_id, notif);
				
				// group_id, which holds the device type, is stored in the row's cmd_type slot; a
				// failed insert yields -1.
				int new_id = saveInformation(context, sn, group_id, title, content, date_time, family_id, family_name);
				if (family_id == UserInfo.familyId || isFamilyName) {
					broadcastPushInfo(context, sn, new_id, cmd_type, device_type, cmd, id_str, value_str, title, content, date_time);
				} 
			} else {
				System.out.println("非本家庭信息和授权信息，不能处理：family_id=" + family_id + "===UserInfo.family_id==" + UserInfo.familyId + "===family_name===" + family_name);
			}
		}
	}
	
	public void broadcastPushInfo(Context context, String sn, int new_id, short cmd_type, byte device_type, byte cmd, String id_str, 
			String value_str, String title, String content, String date_time) {
		Intent pushDataIntent = new Intent();
		pushDataIntent.setAction("app.sh.iuiot.zzgx.action_push_information");
		// Limiting the intent to this package keeps the relay inside the app.
		pushDataIntent.setPackage(context.getPackageName());
		pushDataIntent.putExtra("sn", sn);
		pushDataIntent.putExtra("new_id", new_id);
		
		// Short and byte extras keep their types, so receivers must read them with the matching
		// getters.
		pushDataIntent.putExtra("cmd_type", cmd_type);	// short
		pushDataIntent.putExtra("device_type", device_type);
		pushDataIntent.putExtra("cmd", cmd);
		pushDataIntent.putExtra("id_str", id_str);
		pushDataIntent.putExtra("value_str", value_str);
		pushDataIntent.putExtra("date_time", date_time);
		pushDataIntent.putExtra("title", title);
		pushDataIntent.putExtra("content", content);	
		// Fails if handlePushMessage has not run first, since handler would still be null.
		Message msg = handler.obtainMessage();
		msg.obj = pushDataIntent;
		msg.what = messageType;
		handler.sendMessage(msg);
	}
	
	public int saveInformation(Context context, String sn, int cmd_type, String title, String content, String date_time, int family_id,
			String family_name) {
		if (informationTable == null) {
			// Reopened on each call after the previous call closed it.
			informationTable = new CInformation(context);
		}
		int new_id = -1;
		try {
			Information info = new Information(-1, sn, cmd_type, title, content, date_time, (byte)0, family_id, -1, "", UserInfo.familyId, family_name);
			// The row id is a long, cut to int here; on any exception the result stays -1.
			new_id = (int)informationTable.insertInformation(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (informationTable != null) {
			// Always closed after the insert, whether it succeeded or not.
			informationTable.close();
		}
		return new_id;
	}
}
