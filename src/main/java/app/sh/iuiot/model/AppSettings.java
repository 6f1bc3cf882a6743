package app.sh.iuiot.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public static String serverUrl = "http://app.example";

	public static String serverPort = "8280";

	public static String serverAddress = serverUrl + ":" + serverPort+"/";

	public static void setServerUrl(String newUrl) {
		serverUrl = newUrl;
		serverAddress = serverUrl + ":" + serverPort+"/";
	}

	public static void setServer(String newUrl, String newPort) {
		serverUrl = newUrl;
		serverPort = newPort;
		serverAddress = serverUrl + ":" + serverPort+"/";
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

	public boolean isFirstUse(boolean isFirst) {
		return prefs.getBoolean("zzgx_is_frist_use", isFirst);
	}

	public void setFirstUse(boolean isFirst) {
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

}
