package app.sh.iuiot.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.util.Xml;

import app.sh.iuiot.R;
import app.sh.iuiot.app.InformationActivity2;
import app.sh.iuiot.control.net.ConfigStore;
import app.sh.iuiot.control.router.BaseMessage;
import app.sh.iuiot.control.router.BaseParcel;
import app.sh.iuiot.control.router.LoginParcel;
import app.sh.iuiot.control.router.RouterController;
import app.sh.iuiot.control.router.WifiParcel;
import app.sh.iuiot.control.smarthome.DoorParcel;
import app.sh.iuiot.control.smarthome.ResponseListener;
import app.sh.iuiot.control.smarthome.SmartHomeSocket;
import app.sh.iuiot.control.utils.RouterConnection;
import app.sh.iuiot.custom.MessageDialog;
import app.sh.iuiot.smarthome.model.table.UserInfo;
import app.sh.iuiot.utils.Log;
import app.sh.iuiot.utils.NetUtils;
import app.sh.iuiot.utils.NumberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainService extends Service {
	public static volatile int previousState = 0;
	public static volatile int state = 0;
	private ConfigStore netConfig;
	RouterController routerClient;
	SmartHomeSocket smarthomeClient;
	Handler handler;
	private MainReceiver receiver;
	private String gatewayIp;
	private String routerName;
	private String routerPwd;
	final int MSG_SMARTHOME_RESPONSE = 110;
	final int MSG_LISTENER_RESPONSE = 111;
	final int MSG_RECONNECT_SMARTHOME = 258;
	RouterConnection routerManager;
	static Object LOCK = new Object();
	public static  LinkedHashMap<String, ValueCallback> listeners=new LinkedHashMap<String, ValueCallback>();
	volatile boolean connectRequested=false;
	volatile boolean loginPage=false;
	public static void addListener(String key, ValueCallback listener) {
		synchronized (LOCK) {
			listeners.put(key, listener);
		}
	}

	public static void removeListener(String key) {
		synchronized (LOCK) {
			listeners.remove(key);
		}
	}

	/** Screens register themselves under their class name (the listener map). */
	public static void addActivity(String key, ValueCallback listener) {
		addListener(key, listener);
	}

	public static void removeActivity(String key) {
		removeListener(key);
	}

	ResponseListener smarthomeListener=new MainSocketListener(this);

	NetUtils.NetworkCallback networkListener=new NetworkStateListener(this); 

	@Override
	public IBinder onBind(Intent intent) {

		Log.println("service onBind()===" + intent);
		return null;
	}
	public void startSocketThread(){
		ServiceReleaseThread workThread = new ServiceReleaseThread(this);
		workThread.start();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.println("service onStart()");
		if (intent != null) {
			boolean is_request = intent.getBooleanExtra("is_request_connet_socket", false);
			boolean login_page_req = intent.getBooleanExtra("is_login_page", false);
			boolean is_exchange_count=intent.getBooleanExtra("is_exchange_count",false);
			if(is_exchange_count){
				synchronized (MainService.class) {
					connectRequested = is_request;
					loginPage=login_page_req;
				}
				startSocketThread();
			}else{
			Log.println("==onBind==is_request====" + is_request + "==login_page==" + login_page_req);
			synchronized (MainService.class) {
				connectRequested = is_request;
				loginPage=login_page_req;
				if (connectRequested) {
					beginSmarthomeSocket();
				}
			}
			}
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		/**设置service为前台服务，提高优先级**/
		try {
			startForeground(Integer.MAX_VALUE, new Notification());//Notification为空
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZZGXApplication app = (ZZGXApplication) getApplication();
		if (app != null) {
			app.setExiting(false);
		}
		Log.println("service onCreate()");
		netConfig = ConfigStore.getInstance(this);
		loadGatewayIp();
		receiver = new MainReceiver();
		handler = new ServiceHandler(this);
		routerClient = RouterController.getInstance();
		routerName = netConfig.getRouterName();
		routerPwd = netConfig.getRouterPwd();
		Log.println("routerName===" + routerName);
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.sh.iuiot.ACTION_ROUTER_LOGIN_START");
		filter.addAction("app.sh.iuiot.action_router_request");
		filter.addAction("app.sh.iuiot.action_router_request_login");
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("app.sh.iuiot.action_router_request_change_account");
		filter.addAction("app.sh.iuiot.actioin_router_lan_change_ip");
		filter.addAction("app.sh.iuiot.zzgx.action_request_smarthome");
		filter.addAction("app.sh.iuiot.zzgx.action_reponse_bind_success");
		filter.addAction("app.sh.iuiot.zzgx.action_request_get_ir");
		filter.addAction("app.sh.iuiot.zzgx.action_request_connect_smarthome");
		// Only senders holding the app's own signature permission (the app itself; the system's broadcasts pass
		// too) reach the router and smart-home requests.
		registerReceiver(receiver, filter, "app.sh.iuiot.permission.MAIN_SERVICE", null);
	}
	public void beginSmarthomeSocket() {
		if (UserInfo.isLoggedIn()) {
			if (smarthomeClient == null) {
				smarthomeClient = SmartHomeSocket.getInstance(smarthomeListener, this);
			}
			Log.println("====begin_smarthome_socket====");
			smarthomeClient.setReleasedAsync(false);
			smarthomeClient.beginConnect(connectRequested);
		} else {
			Log.println("==begin_smarthome_socket==is_binded====");
			BaseParcel loginPacket = new BaseParcel('\u1002');
			loginPacket.result = -1;
			Intent intent = new Intent();
			intent.putExtra("login_status", loginPacket.getResult());
			intent.setAction("app.sh.iuiot.zzgx.action_has_login");
			sendBroadcast(intent);
		}
	}
	public void restartSmarthome(){
		if (UserInfo.isLoggedIn()) {
			if (smarthomeClient == null) {
				smarthomeClient = SmartHomeSocket.getInstance(smarthomeListener, this);
			}
			smarthomeClient.setReleasedAsync(false);
			smarthomeClient.restartPingTask();
		}
	}
	public void runSmarthomeCommand(byte servertype,byte cmdtype,byte opendegree) {
			new SendCommandThread(this, servertype, cmdtype, opendegree).start();
	}

	public void sendSystemMessage(BaseMessage hint) {
		synchronized (this) {
			MessageDialog.MessageDialogBuilder.showing = false;
			Intent intent = new Intent();
			intent.setAction("app.sh.iuiot.action_system_message");
			System.out.println("==(BaseMessage)msg.obj=" + hint);
			intent.putExtra("system_message", hint);
			if (routerClient != null) {
				sendBroadcast(intent);
			}
		}
	}
	public void dispatchMessage(Message msg) {
		Intent intent = null;
		switch (msg.what) {
		case -1000:
			intent = new Intent();
			intent.setAction("app.sh.iuiot.action_router_response");
			intent.putExtra("router_response_parcel", (BaseParcel) msg.obj);
			sendBroadcast(intent);
			break;
		case MSG_SMARTHOME_RESPONSE:
			if (msg.obj != null) {
				intent = new Intent();
				intent.setAction("app.sh.iuiot.action_router_response");
				intent.putExtra("router_response_parcel", (BaseParcel) msg.obj);
				Log.println("========mainservi====send smarthome=");
				sendBroadcast(intent);
			}
			break;
		case MSG_LISTENER_RESPONSE:
			if (listeners != null && msg.obj != null) {
				ValueCallback callback = listeners.get((String) msg.obj);
				if (callback != null) {
					try {
						System.out.println("=====arg1==" + msg.arg1 + "=====msg.arg2==" + msg.arg2);
						callback.onValuesChanged(msg.arg1, msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 1000:
			runSmarthomeCommand((byte)msg.arg1,(byte)msg.arg2,(Byte)msg.obj);
			break;
		case MSG_RECONNECT_SMARTHOME:
			synchronized (MainService.class) {
				if(connectRequested){
					beginSmarthomeSocket();
				}
			}
			break;
		default:
			break;
		}
	}

	public void loadGatewayIp() {
		gatewayIp = UserInfo.routerAddr;
		if (gatewayIp == null || gatewayIp.trim().length() == 0) {
			WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			wifimanager.getConnectionInfo();
			DhcpInfo dhcpInfo = wifimanager.getDhcpInfo();
			int average = dhcpInfo.gateway;
			gatewayIp = Formatter.formatIpAddress(average);
		}
	}
	public void setGatewayIp(String gatewayIp) {
		this.gatewayIp=gatewayIp;
		netConfig.setRouterSocketIp(gatewayIp);
		if(this.routerManager!=null){
			routerManager.setHost(gatewayIp);
		}
	}
	public String getRouterName() {
		return routerName;
	}

	public String getRouterPwd() {
		return routerPwd;
	}

	public boolean isRouterRemembered() {
		return netConfig.getRememberRouter();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.println("=====MainService====onDestroy=======");
		StopServiceThread closeWorkThread = new StopServiceThread(this);
		closeWorkThread.start();
		state=0;
		if (listeners != null) {
			synchronized (LOCK) {
				listeners.clear();
			}
		}
		if (routerClient != null) {
			routerClient = null;
		}
		if (netConfig != null) {
			netConfig = null;
		}
		if (handler != null) {
			handler = null;
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void handleRouterRequest(final Context c, final Intent intent) {
		if (smarthomeClient != null && smarthomeClient.isSocketConnected()) {
			ServiceStartThread workThread = new ServiceStartThread(this, c, intent);
			workThread.start();
		} else {
			beginSmarthomeSocket();
		}
	}

	public void doRouterRequest(final Context c, final Intent intent) {
		BaseParcel param = (BaseParcel) intent.getParcelableExtra("router_request_parcel");
		char cmdType = param.getCmdType();
		Log.println("=doRouterRequest==param==" + param + "===cmdType===" + cmdType);
		if (cmdType == -1) {
			return;
		}
		// routerCommand.xml maps each command type to the parcel class that builds its socket data
		InputStream in = MainService.class.getClassLoader().getResourceAsStream("routerCommand.xml");
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(in, "UTF-8");
			int eventType = pullParser.getEventType();
			boolean isContinue = true;
			String className = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = pullParser.getName();
					if (name.equals("command")) {
						short value = (short) NumberUtil.parseHexInt(pullParser.getAttributeValue(null, "type"));
						if (value == cmdType) {
							className = pullParser.getAttributeValue(null, "className");
							if (className != null && !"".equals(className)) {
								isContinue = false;
							} else {
								return;
							}
						}
					}
					break;
				default:
					break;
				}
				if (isContinue) {
					eventType = pullParser.next();
				} else {
					break;
				}
			}
			if (className != null) {
				Class<?> clazz = Class.forName(className);
				BaseParcel baseParcel = (BaseParcel) clazz.newInstance();
				if (baseParcel != null) {
					baseParcel.setCmdType(cmdType);
				} else {
					return;
				}
				byte[] socketData = baseParcel.buildSocketData(param);
				Log.println("socketData===" + Arrays.toString(socketData));
				if (cmdType == 0x37) {
					routerManager.wifiParcel = (WifiParcel) param;
					Log.println("router.wifiParcel==" + routerManager.wifiParcel.ssidList[routerManager.wifiParcel.selectedPosition]);
				}
				routerManager.sendPacket(cmdType, socketData);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void changeRouterAccount(String name, String passwd) {
		this.routerName = name;
		this.routerPwd = passwd;
		netConfig.setRouterName(name);
		if (netConfig.getRememberRouter()) {
			netConfig.setRouterPwd(passwd);
		}
		if (routerManager != null) {
			routerManager.setCredentials(routerName, routerPwd);
		}
	}

	public void handleNetworkLost() {
		if (UserInfo.isLoggedIn()) {
			if (smarthomeClient != null) {
				Log.println("=====network is not ok====");
				smarthomeClient.setAutoReconnect(false);
				smarthomeClient.closeAndRetry(false);
			}
		} else {
			if (smarthomeClient != null) {
				Log.println("=====network is not ok====");
				smarthomeClient.setAutoReconnect(false);
				smarthomeClient.closeAndRetry(false);
			}
		}
	}

	public static boolean isServiceAlive() {
		return true;
	}

	public static void setState(int state) {
		if (MainService.state == 2) {
			previousState = 2;
		}
		MainService.state = state;
	}

	class MainReceiver extends BroadcastReceiver {
		final MainService service = MainService.this;

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			Log.println("======on Service Receive====" + action);
			try {
				if (action.equals("app.sh.iuiot.action_router_request")) {
					intent.putExtra("request_parcel", (Parcelable) intent.getParcelableExtra("router_request_parcel"));
					handleRouterRequest(context, intent);
				} else if (action.equals("app.sh.iuiot.action_router_request_change_account")) {
					String name = intent.getStringExtra("routerName");
					String passwd = intent.getStringExtra("routerPwd");
					changeRouterAccount(name, passwd);
				} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					NetUtils.checkNetworkState(context, networkListener);
				} else if (action.equals("app.sh.iuiot.action_router_request_login")) {
					String name = intent.getStringExtra("router_name");
					String cipher = intent.getStringExtra("router_pwd");
					boolean rememberPwd = intent.getBooleanExtra("router_isRemember", false);
					MainService.this.routerName = name;
					MainService.this.routerPwd = cipher;
					netConfig.setRouterName(name);
					netConfig.setRememberRouter(rememberPwd);
					if (netConfig.getRememberRouter()) {
						netConfig.setRouterPwd(cipher);
					}
					LoginParcel loginParcel = new LoginParcel('\u0001');
					loginParcel.setUsername(name);
					loginParcel.setPassword(cipher);
					intent.putExtra("request_parcel", loginParcel);
					handleRouterRequest(context, intent);
				} else if (action.equals("app.sh.iuiot.actioin_router_lan_change_ip")) {
					// LAN IP changes are ignored here
				} else if (action.equals("app.sh.iuiot.zzgx.action_request_smarthome")) {
					intent.putExtra("request_parcel",
								(Parcelable) intent.getParcelableExtra("request_smarthome_parcel"));	
					handleRouterRequest(context, intent);
				}else if(action.equals("app.sh.iuiot.zzgx.action_request_connect_smarthome")){
					synchronized (MainService.class) {
						connectRequested=true;
					}
					beginSmarthomeSocket();
				}else if(action.equals("app.sh.iuiot.zzgx.action_request_connect_smarthome")){
					synchronized (MainService.class) {
						connectRequested=true;
					}
					beginSmarthomeSocket();
				}else if (action.equals("app.sh.iuiot.zzgx.action_reponse_bind_success")) {
					boolean result = intent.getBooleanExtra("is_binded", true);
					if (result) {
						synchronized (MainService.class) {
						}						
						beginSmarthomeSocket();
					} else {
						new RetryConnectThread(this).start();
					}

				}else if(action.equals("app.sh.iuiot.zzgx.action_request_get_ir")){
					restartSmarthome();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void showDoorNotification(BaseParcel baseParcel) {
		DoorParcel door = new DoorParcel(Character.valueOf('\u1107'));
		door.result = baseParcel.protocolType;
		Intent intent = new Intent();
		intent.setAction("app.sh.iuiot.action_router_request");
		intent.putExtra("router_request_parcel", door);
		sendBroadcast(intent);
		try {
			DoorParcel doorParcel = (DoorParcel) baseParcel;
			String title = null;
			String content = null;
			int notification_id = 0;
			switch (doorParcel.getRepeatFlag()) {
			case 9:
				notification_id = 9;
				title = "守门者电池电量警报";
				content = "你家的守门者电池的电量已经很低，请及时更换！";
				break;
			case 1:
				notification_id = 1;
				title = "守门者普通警报";
				content = "你家的门被打开了，请谨慎防盗！";
				break;
			case 3:
				notification_id = 1;
				title = "守门者普通警报已经解除";
				content = "你家的门关上了，请谨慎防盗！";
				break;
			case 5:
				notification_id = 5;
				title = "守门者防拆警报";
				content = "你家的守门者正在被拆除警报，请谨慎防盗！";
				break;
			case 7:
				notification_id = 5;
				title = "守门者防拆报警已经解除";
				content = "你家的守门者被拆除已经解除警报，请谨慎防盗！";
				break;
			default:
				break;
			}
			Log.println("=doorParcel.get_notification_val()==" + (int) doorParcel.getRepeatFlag());
			Log.println("=title==" + title + "==content==" + content);
			if (title != null && content!=null) {
				Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
				notification.flags=Notification.FLAG_AUTO_CANCEL;
				notification.defaults=Notification.DEFAULT_SOUND;
				Intent notificationIntent = new Intent(MainService.this, InformationActivity2.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				notification.setLatestEventInfo(MainService.this, title, content, PendingIntent.getActivity(MainService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManger.notify(notification_id, notification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized void postSmarthomeCommand(byte servertype,byte cmdtype,byte opendegree){
		handler.removeMessages(1000);
		Message msg = handler.obtainMessage();
		msg.what = 1000;
		msg.arg1=servertype;
		msg.arg2=cmdtype;
		msg.obj=opendegree;
		handler.sendMessage(msg);
	}
}
