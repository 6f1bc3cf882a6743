package app.sh.iuiot.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.sh.iuiot.control.smarthome.ProtocolConstants;

import com.evbedor.network.ServerDefine;

public class AppSettings {
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public static String serverUrl = "http://app.example";

	public static String serverPort = "8280";

	public static String serverAddress = serverUrl + ":" + serverPort+"/";

	/** The same server address, under the name some screens read. */
	public static String baseUrl = serverAddress;

	/** The smart-home relay SmartHomeSocket connects to when the login gives no address, and its port. */
	public static String smartHomeHost = ProtocolConstants.SERVER_IP;
	public static int smartHomePort = ProtocolConstants.SERVER_PORT;

	/** The camera relay DeviceConnection asks for a device address; ServerDefine holds the default. */
	public static String relayHost = ServerDefine.SERVER_IP;
	public static int relayPort = ServerDefine.SERVER_PORT;

	/** The camera IPCVideoView dials in direct mode until the server or the router gives an address. */
	public static String ipcHost = "192.168.8.134";
	public static int ipcControlPort = 9999;
	public static int ipcDataPort = 8888;

	/** The port of the control centre's FTP storage (file sharing); its host comes from the login (UserInfo.routerAddr). */
	public static int ftpPort = 21;

	public static void setServerUrl(String newUrl) {
		serverUrl = newUrl;
		serverAddress = serverUrl + ":" + serverPort+"/";
		baseUrl = serverAddress;
		ServerConfig.serverAddress = serverAddress;
	}

	public static void setServer(String newUrl, String newPort) {
		serverUrl = newUrl;
		serverPort = newPort;
		serverAddress = serverUrl + ":" + serverPort+"/";
		baseUrl = serverAddress;
		ServerConfig.serverAddress = serverAddress;
	}

	SharedPreferences prefs;

	SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	@SuppressWarnings("deprecation")
	public AppSettings(Context context) {
		prefs = context.getSharedPreferences("zzgx.db.appLightDB",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public boolean isFirstLaunch(boolean isFirst) {
		return prefs.getBoolean("zzgx_is_frist_use", isFirst);
	}

	public void setFirstLaunch(boolean isFirst) {
		editor.putBoolean("zzgx_is_frist_use", isFirst);
		editor.commit();
	}
	
	public void setAirconLastMode(int mode) {
		editor.putInt("zzgx_rc_aircon_last_mode", mode);
		editor.commit();
	}
	
	public int getAirconLastMode() {
		return prefs.getInt("zzgx_rc_aircon_last_mode", 0);
	}
	
	public int getAirconLastModeOr(int mode) {
		return prefs.getInt("zzgx_rc_aircon_last_mode", mode);
	}

	/**
	 * Clear loaded prefs
	 */
	public void clearPrefs() {
		this.prefs = null;
		this.editor = null;
	}

	public void release() {
		clearPrefs();
	}

}
